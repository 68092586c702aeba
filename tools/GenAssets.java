import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Writes the game's placeholder art and particle effects under src/main/assets from
 * tools/assets.txt. Run from the project root: {@code java tools/GenAssets.java} (tools/gen.sh).
 * <p>
 * assets.txt, one item a line ({@code #} starts a comment):
 * <ul>
 * <li>{@code atlas NAME} starts an atlas: textureAtlas/NAME.pack and its one page NAME.png; the
 * region lines that follow, {@code REGION WxH SHAPE COLOUR [WORD]} or
 * {@code REGION digits GWxGH SYMBOLS COLOUR}, are written in their order.</li>
 * <li>{@code png PATH WxH SHAPE COLOUR [WORD]} or {@code png PATH digits GWxGH SYMBOLS COLOUR}: one
 * image file; {@code + X Y W H SHAPE COLOUR [WORD]} lines after it draw cells on it.</li>
 * <li>{@code fx PATH IMAGE MODE [SPREAD]}: particle/PATH with one emitter drawing IMAGE (a file
 * beside it, or a region of the atlas the code passes); MODE {@code o} once, {@code c} continuous;
 * SPREAD {@code h} a row, {@code v} a column, {@code l} a 100 px line, else a point.</li>
 * </ul>
 * SHAPE: R rect, O rounded rect, E ellipse, S star, D diamond, H heart, F frame, M mask with a
 * round hole, B + t/b/l/r/tl/tr/bl/br an edge bar or corner, - nothing; {@code :N} after it insets
 * it N px; {@code /X,Y,W,H} after that leaves the rectangle X,Y,W,H of the image open (a frame over a
 * clip area). COLOUR: a name or #RRGGBB[AA]. WORD lines are split at {@code |}. A digit strip holds
 * 0-9 then each SYMBOLS character ({@code _} for none), GW wide.
 */
public class GenAssets {
    static final File OUT = new File("src/main/assets");
    static final Map<String, String> COLOURS = new HashMap<>();
    static Font wordFont, digitFont;

    static {
        String[] c = {"red", "E53935", "dred", "B71C1C", "orange", "FB8C00", "yellow", "FDD835",
            "gold", "FFB300", "green", "43A047", "dgreen", "2E7D32", "lgreen", "AED581", "teal", "00897B",
            "cyan", "00ACC1", "blue", "1E88E5", "navy", "283593", "lblue", "90CAF9", "purple", "8E24AA",
            "pink", "EC407A", "lpink", "F8BBD0", "brown", "8D6E63", "grey", "9E9E9E", "dgrey", "616161",
            "white", "FAFAFA", "cream", "FFF1D0", "dark", "37474F", "silver", "CFD8DC", "bronze", "C77B30"};
        for (int i = 0; i < c.length; i += 2) {
            COLOURS.put(c[i], c[i + 1]);
        }
    }

    static class Region {
        String name;
        BufferedImage image;
        int x, y;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        wordFont = new Font(Font.SANS_SERIF, Font.BOLD, 12);
        digitFont = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));
        String atlas = null;
        List<Region> regions = new ArrayList<>();
        BufferedImage sheet = null;
        File sheetFile = null;
        for (String line : Files.readAllLines(new File("tools/assets.txt").toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+");
            if (f[0].equals("+")) {
                int[] r = {Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4])};
                Graphics2D g = sheet.createGraphics();
                g.drawImage(image(r[2], r[3], Arrays.copyOfRange(f, 5, f.length)), r[0], r[1], null);
                g.dispose();
                ImageIO.write(sheet, "png", sheetFile);
                continue;
            }
            if (f[0].equals("atlas") || f[0].equals("png") || f[0].equals("fx")) {
                if (atlas != null) {
                    writeAtlas(atlas, regions);
                    atlas = null;
                }
            }
            if (f[0].equals("atlas")) {
                atlas = f[1];
                regions.clear();
            } else if (f[0].equals("png")) {
                sheetFile = new File(OUT, f[1]);
                sheetFile.getParentFile().mkdirs();
                sheet = image(f, 2);
                if (f[1].endsWith(".jpg")) {
                    BufferedImage rgb = new BufferedImage(sheet.getWidth(), sheet.getHeight(), BufferedImage.TYPE_INT_RGB);
                    rgb.createGraphics().drawImage(sheet, 0, 0, null);
                    ImageIO.write(rgb, "jpg", sheetFile);
                } else {
                    ImageIO.write(sheet, "png", sheetFile);
                }
            } else if (f[0].equals("fx")) {
                writeEffect(f);
            } else {
                Region region = new Region();
                region.name = f[0];
                region.image = image(f, 1);
                regions.add(region);
            }
        }
        if (atlas != null) {
            writeAtlas(atlas, regions);
        }
    }

    static BufferedImage image(String[] f, int at) {
        if (f[at].equals("digits")) {
            int[] size = size(f[at + 1]);
            return digits(size[0], size[1], f[at + 2].equals("_") ? "" : f[at + 2], colour(f[at + 3]));
        }
        int[] size = size(f[at]);
        return image(size[0], size[1], Arrays.copyOfRange(f, at + 1, f.length));
    }

    static int[] size(String wxh) {
        String[] p = wxh.split("x");
        return new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[1])};
    }

    static Color colour(String name) {
        String hex = name.startsWith("#") ? name.substring(1) : COLOURS.get(name);
        if (hex == null) {
            throw new IllegalArgumentException("no colour " + name);
        }
        int rgb = Integer.parseInt(hex.substring(0, 6), 16);
        return new Color(rgb >> 16, rgb >> 8 & 255, rgb & 255, hex.length() > 6 ? Integer.parseInt(hex.substring(6), 16) : 255);
    }

    static Graphics2D graphics(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    /** One solid shape filling w x h, with the word (the rest of the fields) centred on it. */
    static BufferedImage image(int w, int h, String[] f) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(image);
        String[] cut = f[0].split("/");
        String shape = cut[0];
        Color c = colour(f[1]);
        g.setColor(c);
        int inset = shape.contains(":") ? Integer.parseInt(shape.substring(shape.indexOf(':') + 1)) : 0;
        g.translate(inset, inset);
        w -= 2 * inset;
        h -= 2 * inset;
        int m = Math.min(w, h);
        switch (shape.charAt(0)) {
            case 'R':
                g.fillRect(0, 0, w, h);
                break;
            case 'O':
                g.fill(new RoundRectangle2D.Float(0, 0, w, h, m / 2f, m / 2f));
                break;
            case 'E':
                g.fill(new Ellipse2D.Float(0, 0, w, h));
                break;
            case 'S':
                Path2D star = new Path2D.Float();
                for (int i = 0; i < 10; i++) {
                    double a = Math.PI * i / 5 - Math.PI / 2, r = i % 2 == 0 ? 0.5 : 0.2;
                    double x = w / 2.0 + Math.cos(a) * r * w, y = h * 0.55 + Math.sin(a) * r * h;
                    if (i == 0) {
                        star.moveTo(x, y);
                    } else {
                        star.lineTo(x, y);
                    }
                }
                g.fill(star);
                break;
            case 'D':
                g.fillPolygon(new int[] {w / 2, w, w / 2, 0}, new int[] {0, h / 2, h, h / 2}, 4);
                break;
            case 'H':
                Path2D heart = new Path2D.Float();
                heart.moveTo(w / 2.0, h);
                heart.curveTo(-w * 0.1, h * 0.5, w * 0.05, -h * 0.1, w / 2.0, h * 0.25);
                heart.curveTo(w * 0.95, -h * 0.1, w * 1.1, h * 0.5, w / 2.0, h);
                g.fill(heart);
                break;
            case 'F':
                float t = Math.max(4, m / 12f);
                g.setStroke(new BasicStroke(t));
                g.draw(new RoundRectangle2D.Float(t / 2, t / 2, w - t, h - t, m / 4f, m / 4f));
                break;
            case 'M':
                Area mask = new Area(new java.awt.Rectangle(0, 0, w, h));
                mask.subtract(new Area(new Ellipse2D.Float(w / 2f - 60, h / 2f - 60, 120, 120)));
                g.fill(mask);
                break;
            case 'B':
                int b = 8;
                String side = shape.substring(1);
                int x = side.contains("l") ? 0 : side.contains("r") ? w - b : 0;
                int y = side.contains("t") ? 0 : side.contains("b") ? h - b : 0;
                int bw = side.contains("l") || side.contains("r") ? b : w;
                int bh = side.contains("t") || side.contains("b") ? b : h;
                g.fillRect(x, y, bw, bh);
                break;
            default:
                break;
        }
        if (cut.length > 1) {
            String[] r = cut[1].split(",");
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(Integer.parseInt(r[0]) - inset, Integer.parseInt(r[1]) - inset, Integer.parseInt(r[2]), Integer.parseInt(r[3]));
            g.setComposite(AlphaComposite.SrcOver);
        }
        if (f.length > 2) {
            g.translate(-inset, -inset);
            w += 2 * inset;
            h += 2 * inset;
            String[] lines = String.join(" ", Arrays.copyOfRange(f, 2, f.length)).split("\\|");
            boolean light = c.getAlpha() > 0 && (c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114) / 1000 > 170;
            float size = h * 0.6f / lines.length;
            FontMetrics fm;
            int widest;
            do {
                g.setFont(wordFont.deriveFont(size));
                fm = g.getFontMetrics();
                widest = 0;
                for (String line : lines) {
                    widest = Math.max(widest, fm.stringWidth(line));
                }
                size -= 1;
            } while (widest > w * 0.86 && size > 8);
            int top = (h - fm.getHeight() * lines.length) / 2 + fm.getAscent();
            for (int i = 0; i < lines.length; i++) {
                text(g, lines[i], (w - fm.stringWidth(lines[i])) / 2, top + i * fm.getHeight(),
                        light ? new Color(0x212121) : Color.WHITE, light ? null : new Color(0, 0, 0, 160));
            }
        }
        g.dispose();
        return image;
    }

    static void text(Graphics2D g, String s, int x, int y, Color fill, Color outline) {
        if (outline != null) {
            g.setColor(outline);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    g.drawString(s, x + dx, y + dy);
                }
            }
        }
        g.setColor(fill);
        g.drawString(s, x, y);
    }

    /** A strip of equal glyph cells, gw x gh each: 0-9, then each symbol, outlined in dark. */
    static BufferedImage digits(int gw, int gh, String symbols, Color c) {
        String glyphs = "0123456789" + symbols;
        BufferedImage image = new BufferedImage(gw * glyphs.length(), gh, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(image);
        g.setFont(digitFont.deriveFont(gh * 0.8f));
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < glyphs.length(); i++) {
            String s = glyphs.substring(i, i + 1);
            text(g, s, i * gw + (gw - fm.stringWidth(s)) / 2, (gh + fm.getAscent() - fm.getDescent()) / 2,
                    c, new Color(0x263238));
        }
        g.dispose();
        return image;
    }

    /** Shelf-packs the regions on one page (2 px apart) and writes NAME.png and NAME.pack. */
    static void writeAtlas(String name, List<Region> regions) throws IOException {
        List<Region> sorted = new ArrayList<>(regions);
        sorted.sort((a, b) -> b.image.getHeight() - a.image.getHeight());
        long best = Long.MAX_VALUE;
        int bestW = 0;
        for (int w = 128; w <= 2048; w *= 2) {
            int h = pack(sorted, w);
            long cost = (long) w * h * 4096 + Math.abs(w - h);
            if (h > 0 && cost < best) {
                best = cost;
                bestW = w;
            }
        }
        int h = pack(sorted, bestW);
        String base = name.substring(0, name.lastIndexOf('.'));
        BufferedImage page = new BufferedImage(bestW, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = page.createGraphics();
        StringBuilder pack = new StringBuilder(base + ".png\nsize:" + bestW + "," + h + "\nfilter:Linear,Linear\n");
        for (Region r : regions) {
            g.drawImage(r.image, r.x, r.y, null);
            pack.append(r.name).append("\nbounds:").append(r.x).append(',').append(r.y).append(',')
                    .append(r.image.getWidth()).append(',').append(r.image.getHeight()).append('\n');
        }
        g.dispose();
        File dir = new File(OUT, "textureAtlas");
        dir.mkdirs();
        ImageIO.write(page, "png", new File(dir, base + ".png"));
        Files.write(new File(dir, name).toPath(), pack.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Places the regions in rows across width w; the power-of-two page height, or 0 if too tall. */
    static int pack(List<Region> sorted, int w) {
        int x = 0, y = 0, row = 0;
        for (Region r : sorted) {
            if (r.image.getWidth() > w) {
                return 0;
            }
            if (x + r.image.getWidth() > w) {
                x = 0;
                y += row + 2;
                row = 0;
            }
            r.x = x;
            r.y = y;
            x += r.image.getWidth() + 2;
            row = Math.max(row, r.image.getHeight());
        }
        int h = 1;
        while (h < y + row) {
            h *= 2;
        }
        return h > 2048 ? 0 : h;
    }

    /** One emitter in libGDX's ParticleEmitter text format: fading sparks over an area, no motion. */
    static void writeEffect(String[] f) throws IOException {
        boolean once = f[3].equals("o");
        String spread = f.length > 4 ? f[4] : "";
        int width = spread.equals("h") ? 66 : spread.equals("l") ? 100 : spread.equals("v") ? 16 : 40;
        int height = spread.equals("v") ? 66 : spread.equals("l") ? 8 : spread.equals("h") ? 16 : 40;
        File file = new File(OUT, "particle/" + f[1]);
        file.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.print(f[1].substring(f[1].lastIndexOf('/') + 1, f[1].length() - 2) + "\n- Delay -\nactive: false\n"
                    + "- Duration -\nlowMin: " + (once ? 300 : 1000) + "\nlowMax: " + (once ? 300 : 1000) + "\n"
                    + "- Count -\nmin: 0\nmax: 30\n"
                    + "- Emission -\n" + scaled(once ? 80 : 20, once ? 80 : 20, "1")
                    + "- Life -\n" + scaled(once ? 400 : 600, once ? 600 : 900, "1")
                    + "- Life Offset -\nactive: false\n- X Offset -\nactive: false\n- Y Offset -\nactive: false\n"
                    + "- Spawn Shape -\nshape: square\n"
                    + "- Spawn Width -\n" + scaled(width, width, "1") + "- Spawn Height -\n" + scaled(height, height, "1")
                    + "- Scale -\n" + scaled(10, 18, "1")
                    + "- Velocity -\nactive: false\n- Angle -\nactive: false\n- Rotation -\nactive: false\n"
                    + "- Wind -\nactive: false\n- Gravity -\nactive: false\n"
                    + "- Tint -\ncolorsCount: 3\ncolors0: 1\ncolors1: 1\ncolors2: 1\ntimelineCount: 1\ntimeline0: 0\n"
                    + "- Transparency -\n" + scaled(1, 1, "2\nscaling0: 1\nscaling1: 0\ntimelineCount: 2\ntimeline0: 0\ntimeline1: 1")
                    + "- Options -\nattached: false\ncontinuous: " + !once + "\naligned: false\nadditive: false\nbehind: false\n"
                    + "- Image Paths -\n" + f[2] + "\n");
        }
    }

    /** A scaled value: a random min..max, times the scaling points over the life (their count first). */
    static String scaled(int min, int max, String scaling) {
        String points = scaling.equals("1") ? "1\nscaling0: 1\ntimelineCount: 1\ntimeline0: 0" : scaling;
        return "lowMin: 0\nlowMax: 0\nhighMin: " + min + "\nhighMax: " + max + "\nrelative: false\nscalingCount: " + points + "\n";
    }
}
