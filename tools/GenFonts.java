import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

/**
 * Writes the game's two bitmap fonts, src/main/assets/font/teach.fnt and name.fnt (AngelCode
 * BMFont text format, one page image each, white glyphs), from the machine's CJK font, Debian's
 * fonts-droid-fallback. That font has no Latin letters, so ASCII and the few marks it lacks come
 * from DejaVu Sans, on its baseline. Run from the project root: {@code java tools/GenFonts.java}
 * (tools/gen.sh).
 * <p>
 * The glyphs are printable ASCII and every other character found in the string literals under
 * src/main/java and in the files under src/main/assets/script and src/main/assets/data, so a rerun
 * after new text is added picks it up.
 */
public class GenFonts {
    static final int SIZE = 24, PAGE_WIDTH = 1024;
    static final File CJK = new File("/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf");
    static final File LATIN = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        TreeSet<Character> chars = new TreeSet<>();
        for (char c = ' '; c < 127; c++) {
            chars.add(c);
        }
        for (Path file : files("src/main/java")) {
            literals(Files.readString(file), chars);
        }
        for (Path file : files("src/main/assets/script", "src/main/assets/data")) {
            for (char c : Files.readString(file).toCharArray()) {
                if (c > 126) {
                    chars.add(c);
                }
            }
        }
        Font cjk = Font.createFont(Font.TRUETYPE_FONT, CJK).deriveFont((float) SIZE);
        Font latin = Font.createFont(Font.TRUETYPE_FONT, LATIN).deriveFont((float) SIZE);
        FontRenderContext frc = new FontRenderContext(null, true, false);
        LineMetrics metrics = cjk.getLineMetrics("交", frc);
        int base = Math.round(metrics.getAscent()), lineHeight = Math.round(metrics.getAscent() + metrics.getDescent());
        // Shelf packing in character order; each glyph keeps a clear pixel on every side.
        List<String> lines = new ArrayList<>();
        List<GlyphVector> vectors = new ArrayList<>();
        List<int[]> places = new ArrayList<>();
        int x = 0, y = 0, rowHeight = 0;
        for (char c : chars) {
            Font font = cjk.canDisplay(c) ? cjk : latin.canDisplay(c) ? latin : null;
            if (font == null) {
                System.err.println("GenFonts: no glyph for U+" + Integer.toHexString(c));
                continue;
            }
            GlyphVector vector = font.createGlyphVector(frc, String.valueOf(c));
            Rectangle b = vector.getPixelBounds(frc, 0, 0);
            int w = b.isEmpty() ? 0 : b.width + 2, h = b.isEmpty() ? 0 : b.height + 2;
            if (x + w > PAGE_WIDTH) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            lines.add("char id=" + (int) c + " x=" + x + " y=" + y + " width=" + w + " height=" + h
                    + " xoffset=" + (w == 0 ? 0 : b.x - 1) + " yoffset=" + (h == 0 ? 0 : base + b.y - 1)
                    + " xadvance=" + Math.round(vector.getGlyphMetrics(0).getAdvance()) + " page=0 chnl=0");
            vectors.add(vector);
            places.add(new int[] {x + 1 - b.x, y + 1 - b.y});
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        int pageHeight = Integer.highestOneBit(Math.max(1, y + rowHeight - 1)) * 2;
        BufferedImage page = new BufferedImage(PAGE_WIDTH, pageHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = page.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        for (int i = 0; i < vectors.size(); i++) {
            g.drawGlyphVector(vectors.get(i), places.get(i)[0], places.get(i)[1]);
        }
        g.dispose();
        File dir = new File("src/main/assets/font");
        dir.mkdirs();
        for (String name : new String[] {"teach", "name"}) {
            ImageIO.write(page, "png", new File(dir, name + ".png"));
            try (PrintWriter out = new PrintWriter(new File(dir, name + ".fnt"), StandardCharsets.UTF_8)) {
                out.println("info face=\"Droid Sans Fallback\" size=" + SIZE + " bold=0 italic=0 charset=\"\" unicode=1"
                        + " stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=0,0");
                out.println("common lineHeight=" + lineHeight + " base=" + base + " scaleW=" + PAGE_WIDTH
                        + " scaleH=" + pageHeight + " pages=1 packed=0");
                out.println("page id=0 file=\"" + name + ".png\"");
                out.println("chars count=" + lines.size());
                lines.forEach(out::println);
            }
        }
    }

    /** The regular files under the folders, in path order. */
    static List<Path> files(String... dirs) throws Exception {
        List<Path> files = new ArrayList<>();
        for (String dir : dirs) {
            try (Stream<Path> walk = Files.walk(Paths.get(dir))) {
                files.addAll(walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList()));
            }
        }
        return files;
    }

    /** Adds the characters past ASCII in the Java source's string and char literals (not comments). */
    static void literals(String src, TreeSet<Character> chars) {
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (src.startsWith("//", i)) {
                i = src.indexOf('\n', i);
            } else if (src.startsWith("/*", i)) {
                i = src.indexOf("*/", i + 2) + 1;
            } else if (c == '"' || c == '\'') {
                for (i++; i < src.length() && src.charAt(i) != c; i++) {
                    if (src.charAt(i) == '\\') {
                        i++;
                    } else if (src.charAt(i) > 126) {
                        chars.add(src.charAt(i));
                    }
                }
            }
            if (i < 0) {
                return;
            }
        }
    }
}
