/*
 * Cross-checks the main Java sources against the asset folders under ROOT. readSource joins every
 * .java file into one string, and find pulls literal asset names out of it with regular
 * expressions. Each test then adds the names the code builds at run time, such as numbered series
 * and data-table entries, and resolves them through GAssetsManager inside GdxTestHost.run or
 * checks the files on disk. Other tests load each animation in a fixed list, look for script and
 * data characters missing from teach.fnt, run each script through a recording parser, and compare
 * sound file headers with their extensions. Because ROOT is relative, the tests must run from a
 * directory two levels below the one holding src.
 */
package com.jalleno.happyCrash.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.animation.GAnimationManager;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.script.GEvent;
import com.jalleno.happyCrash.core.script.GParser;
import com.jalleno.happyCrash.core.script.GScript;
import com.jalleno.happyCrash.gameLogic.base.Data;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every asset name the code and its data hold, as a literal or in a computed set, resolves to a
 * shipped file or atlas region through GAssetsManager; every animation and script the code plays
 * reads and shows.
 */
public class ShippedAssetsTest {
    private static final String ROOT = "../../src/main/";
    /**
     * Filled once by readSource before any test; every find scans this whole string.
     */
    private static String source = "";

    @BeforeClass
    public static void readSource() throws IOException {
        try (Stream<Path> files = Files.walk(Paths.get(ROOT + "java"))) {
            // Casting the method reference to Iterable allows a for-each loop, so the IOException
            // from readAllBytes can pass straight out, which a forEach lambda would not allow.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                source += new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            }
        }
    }

    /** The first groups of every match of the pattern in the main sources, joined by '|'. */
    private static List<String> find(String regex) {
        List<String> found = new ArrayList<String>();
        Matcher m = Pattern.compile(regex).matcher(source);
        while (m.find()) {
            // A pattern with two groups yields "first|second", such as "ui.pack|btn", which the
            // tests later split at '|'; a one-group pattern yields the group alone.
            found.add(m.groupCount() == 1 ? m.group(1) : m.group(1) + "|" + m.group(2));
        }
        // A pattern that matches nothing fails here, so a regex that no longer fits the source
        // cannot pass by checking an empty set.
        assertTrue(regex, !found.isEmpty());
        return found;
    }

    /**
     * Both ends are inclusive: from 0 to 13 with prefix "mainui.pack|qj" adds qj0 through qj13,
     * which is 14 names.
     */
    private static void addSeries(Set<String> names, String prefix, int from, int to, String suffix) {
        for (int i = from; i <= to; i++) {
            names.add(prefix + i + suffix);
        }
    }

    @Test
    public void everyRegionTextureAndFontTheCodeNamesLoads() throws Exception {
        final Set<String> regions = new TreeSet<String>(find("getAtlasRegion\\(\\s*\"([^\"]+)\"\\s*,\\s*\"([^\"]+)\"\\s*\\)"));
        for (String found : find("(uiAtlas|lodingAtlas|tileAtlas)\\.findRegion\\(\"([^\"]+)\"\\)")) {
            // The atlas field's name gives the pack: "tileAtlas|x" becomes "tile.pack|x".
            regions.add(found.replace("Atlas|", ".pack|"));
        }
        // Names the code puts together from a prefix and a number, which no literal in the source
        // shows.
        addSeries(regions, "mainui.pack|qj", 0, 13, "");
        addSeries(regions, "mainui.pack|baby", 1, 3, "");
        for (String fruit : new String[] {"bl", "pg", "tz", "xg", "yz"}) {
            addSeries(regions, "deck.pack|" + fruit, 0, 2, "");
        }
        for (int id : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 13, 14}) {
            // Each listed id needs both its "d" and "dgrey" region.
            regions.add("marketRecive.pack|item" + id + "d");
            regions.add("marketRecive.pack|item" + id + "dgrey");
        }
        for (int id : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 12}) {
            regions.add("ui.pack|item" + id);
            regions.add("ui.pack|grayitem" + id);
        }
        addSeries(regions, "ui.pack|jixu", 1, 5, "");
        addSeries(regions, "ui.pack|zi00", 2, 3, "");
        addSeries(regions, "marketRecive.pack|lihe", 1, 12, "");
        addSeries(regions, "marketRecive.pack|jiang", 1, 8, "");
        // The number sits before the suffix here, giving "7zhe" through "9zhe".
        addSeries(regions, "marketRecive.pack|", 7, 9, "zhe");
        addSeries(regions, "marketRecive.pack|coin", 1, 6, "");
        addSeries(regions, "task.pack|day", 1, 7, "");
        final Set<String> textures = new TreeSet<String>(find("(?:getTextureRegion|loadTexture)\\(\"([^\"]+)\"\\)"));
        textures.add("logo1.png");
        textures.add("bg1.jpg");
        addSeries(textures, "bg", 1, 6, ".png");
        final Set<String> fonts = new TreeSet<String>(find("(?:getBitmapFont|loadFont)\\(\"([^\"]+)\"\\)"));
        GdxTestHost.run(() -> {
            // Runs inside the host because the Data loaders read through Gdx.
            addDataNames(regions);
            for (String region : regions) {
                String[] name = region.split("\\|");
                // The bar is escaped because String.split takes a regex.
                assertNotNull(region, GAssetsManager.getAtlasRegion(name[0], name[1]));
            }
            // No region of autoTile.pack is named anywhere, so the atlas only has to hold at least
            // 10 regions.
            assertTrue(GAssetsManager.getTextureAtlas("autoTile.pack").getRegions().size >= 10);
            for (String texture : textures) {
                assertNotNull(texture, GAssetsManager.getTextureRegion(texture));
            }
            for (String font : fonts) {
                // Asking for the glyph '0' checks that the font's glyph data was read, not just
                // that a font object came back.
                assertNotNull(font, GAssetsManager.getBitmapFont(font).getData().getGlyph('0'));
            }
        });
    }

    /**
     * Adds the regions the data tables name: tile images, item icons, task icons and map points;
     * checks on the way that the map holds 212 points over 19560 px, challenge points where
     * Global expects them, and the levels of the points the code pairs with them (StartUI, the
     * tutorial chain, the ending): point 8 level 9, 13 the boss level 201, 15 level 15, 133 level
     * 126, the last level 200.
     */
    private static void addDataNames(Set<String> regions) {
        Data.loadTile();
        Data.loadItemData();
        Data.loadRankData();
        for (Data.TileData tile : Data.tileDatas) {
            // The tile table can hold null entries and tiles without an image, and these add no
            // name.
            if (tile != null && tile.img != null) {
                regions.add("tile.pack|" + tile.img);
            }
        }
        for (Data.ItemData item : Data.itemDatas) {
            regions.add("ui.pack|" + item.icon);
            // Each item icon needs its plain form and its "a" and "c" forms.
            regions.add("ui.pack|" + item.icon + "a");
            regions.add("ui.pack|" + item.icon + "c");
        }
        // Ranks are read from 1 upward until getRankData returns null.
        for (int rank = 1; Data.getRankData(rank) != null; rank++) {
            // Each comma-separated task is "name:..."; only the name before the colon is used.
            for (String task : Data.getRankData(rank).task.split(",")) {
                String name = task.split(":")[0];
                regions.add("ui.pack|" + name);
                // "star" has no "a" form, so it adds "star" a second time, which the set absorbs.
                regions.add("ui.pack|" + name + (name.equals("star") ? "" : "a"));
            }
        }
        Data.MapObjDef[] defs = Data.loadMapObjDef("data/objDef.json");
        for (Data.MapObjDef def : defs) {
            regions.add("deck.pack|" + def.imgID);
        }
        int height = 0, point = 0;
        List<Integer> levels = new ArrayList<Integer>();
        // Map slices EmptyMap_0, EmptyMap_1, and so on are read until one fails to load; the
        // heights of all slices must add up to 19560.
        for (int n = 0; Data.loadMapObjData("data/EmptyMap_" + n + ".json") != null; n++) {
            Data.MapDecData slice = Data.loadMapObjData("data/EmptyMap_" + n + ".json");
            height += slice.mapH;
            for (Data.MapObjData object : slice.data) {
                // Points 36, 52, 68 and every 16th after them must use the def whose id is 6 and
                // carry three extra values; no other point may use that def.
                boolean challenge = point >= 36 && (point - 36) % 16 == 0;
                assertEquals("point " + point, challenge, defs[object.id].id == 6);
                assertTrue("point " + point, !challenge || object.exDat.length == 3);
                // The first extra value is the point's level, which the check below reads back by
                // point index.
                levels.add(object.exDat[0]);
                point++;
            }
        }
        assertEquals(19560, height);
        assertEquals(212, point);
        // Index 211 is the last of the 212 points.
        assertEquals(Arrays.asList(9, 201, 15, 126, 200),
                Arrays.asList(levels.get(8), levels.get(13), levels.get(15), levels.get(133), levels.get(211)));
    }

    @Test
    public void everyAnimationActionTheCodePlaysShowsItsFrames() throws Exception {
        // Each entry is "animation atlas action...", where "-" means no atlas is set; entries with
        // no actions are only loaded.
        final String[] uses = {"hand panda.pack g_0", "panda panda.pack g_0 g_1 g_3 g_4",
            "i006 animationAtlas.pack g_1 g_4 g_7 g_10 g_13 g_16", "i008 animationAtlas.pack g_0 g_1",
            "i013 ui.pack g_0 g_1 g_2", "i018 - g_1", "i025 - g_0", "i028 yun.pack g_0 g_1", "key key.pack g_1 g_2",
            "bxdk - g_3", "CG - g_1 g_2 g_3", "rabbit -", "i002 -", "i004 -", "i005 -", "i007 -", "i009 -",
            "i010 -", "i011 -", "i022 -", "i026 -", "i030 -"};
        GdxTestHost.run(() -> {
            // The frame parser sees every order of each loaded animation: a "cast" order must name
            // a sound file on disk, and any other order must name a particle effect in
            // effect.pack.
            GAnimationManager.setFrameParser((animation, orders) -> {
                for (String[] order : orders) {
                    // The name is the first comma field of the order's second element.
                    String name = order[1].split(",")[0];
                    assertTrue(name, order[0].equals("cast") ? new File(ROOT + "assets/sound/" + name).isFile()
                            : GAssetsManager.getParticleEffect(name + ".p", "effect.pack") != null);
                }
            });
            for (String use : uses) {
                String[] f = use.split(" ");
                GAnimationManager.load(f[0]);
                for (int i = 2; i < f.length; i++) {
                    GSimpleAnimation animation = new GSimpleAnimation();
                    if (!f[1].equals("-")) {
                        animation.setAtlas(GAssetsManager.getTextureAtlas(f[1]));
                    }
                    animation.changeAnimation(f[0], f[i]);
                    // After advancing the animation by 60, a width above 0 shows that a frame
                    // region was found for the action.
                    animation.act(60);
                    assertTrue(use, animation.getWidth() > 0);
                }
            }
            // Setting the parser back to null keeps the hook out of other tests.
            GAnimationManager.setFrameParser(null);
        });
    }

    /**
     * Every character of the scripts and data files (their texts, and the ASCII around them) has
     * a glyph in teach.fnt, the font that draws those texts.
     */
    @Test
    public void everyCharacterOfTheScriptsAndDataHasAGlyphInTheTeachFont() throws Exception {
        GdxTestHost.run(() -> {
            BitmapFont.BitmapFontData font = GAssetsManager.getBitmapFont("teach.fnt").getData();
            for (String dir : new String[] {"script", "data"}) {
                // listFiles is not recursive, so only files directly inside each folder are
                // checked.
                for (File file : new File(ROOT + "assets/" + dir).listFiles()) {
                    for (char c : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).toCharArray()) {
                        // Control characters such as line breaks and tabs need no glyph.
                        assertTrue(file.getName() + " " + c, c < ' ' || font.getGlyph(c) != null);
                    }
                }
            }
        });
    }

    /**
     * Every script reads, names only commands its screen's parser handles, runs its "run" (rank)
     * or "init" (icon) event to the end, and names pictures and sounds that are shipped.
     */
    @Test
    public void everyScriptParsesAndNamesOnlyHandledCommands() throws Exception {
        final Map<String, String> handled = new HashMap<String, String>();
        // Each list is padded with spaces so that contains(" cmd ") matches whole command names
        // only; "isWait" does not match inside a longer name.
        handled.put("rank", " showDialog showItemDialog showHand showInfo hideDialog hideItemDialog showGameMask"
                + " showGameMaskCircle showCircle hideMask hideCircle waitForSwap waitForTouch showHead gameOver isSwap"
                + " isWait skip showItemMask showItemCircle ");
        handled.put("map", " showText rankTouch showChallenge startRank showMapCircle ");
        handled.put("icon", " isNext showIconCicle showXS showYY isWait ");
        handled.put("tv", " showTv actionGroup clearGroup isWait showDang hideTv ");
        final File[] files = new File(ROOT + "assets/script").listFiles();
        GdxTestHost.run(() -> {
            // Every variable reads as 0 and writes are dropped, so script conditions see fixed
            // values.
            GScript.setVarResolver(new GScript.VarResolver() {
                public int get(String name) {
                    return 0;
                }

                public void set(String name, int value) {
                }
            });
            for (File file : files) {
                // The kind is the file name without its digits and ".json": "rank12.json" gives
                // "rank".
                final String kind = file.getName().replaceAll("\\d*\\.json", "");
                final List<String> commands = new ArrayList<String>();
                GScript script = new GScript(file.getName(), 1, new GParser() {
                    @Override
                    protected boolean checkIn(Object tag, GScript script, GEvent event) {
                        return true;
                    }

                    @Override
                    protected void parse(Object tag, GScript script, GEvent.SOrder order) {
                        commands.add(order.getCommand());
                        assertTrue(kind + " " + order.getCommand(), handled.get(kind).contains(" " + order.getCommand() + " "));
                        checkAssets(order);
                    }
                });
                // Rank scripts start at "run" and icon scripts at "init"; the other kinds have no
                // main event and only get the runs below.
                String main = kind.equals("rank") ? "run" : kind.equals("icon") ? "init" : null;
                if (main != null) {
                    script.run(null, main, 0);
                    assertTrue(file.getName(), script.checkEventStatus(main, 2));
                }
                // Twenty more runs with no event named, after which at least one command must have
                // reached parse.
                for (int i = 0; i < 20; i++) {
                    script.run(null, null, 10);
                }
                assertTrue(file.getName(), !commands.isEmpty());
            }
        });
    }

    /** Loads the pictures, sounds and animations an order names. */
    private static void checkAssets(GEvent.SOrder order) {
        String[] a = order.getOrder();
        if (a[0].equals("skip") || a[0].equals("showHead")) {
            // skip names its teach picture in field 1 and showHead in field 3.
            GAssetsManager.getTextureRegion("teach/" + a[a[0].equals("skip") ? 1 : 3] + ".png");
        } else if (a[0].equals("showTv")) {
            GAssetsManager.getTextureRegion("tv/" + a[2] + ".png");
            GAssetsManager.getTextureRegion("tv/" + a[3] + ".png");
            // Field 12 is the sound: "button" is shipped as .mp3 and any other name as .ogg.
            assertTrue(a[12], new File(ROOT + "assets/sound/" + a[12] + (a[12].equals("button") ? ".mp3" : ".ogg")).isFile());
        } else if (a[0].equals("showIconCicle")) {
            String[] cont = a[7].split("@");
            // Field 7 splits at '@' into records whose length depends on the type code: "0" and
            // "3" take 4 fields, "1" takes 5, anything else 6. For example, "1@x@y@ui@btn" is type
            // 1 with the region "btn" in ui.pack.
            for (int i = 0; i < cont.length; i += cont[i].equals("0") || cont[i].equals("3") ? 4 : cont[i].equals("1") ? 5 : 6) {
                if (cont[i].equals("1")) {
                    assertNotNull(cont[i + 4], GAssetsManager.getAtlasRegion(cont[i + 3] + ".pack", cont[i + 4]));
                } else if (cont[i].equals("2")) {
                    GSimpleAnimation animation = new GSimpleAnimation();
                    animation.setAtlas(GAssetsManager.getTextureAtlas(cont[i + 3] + ".pack"));
                    // Type 2 builds an animation from the atlas in field 3, with the animation
                    // name in field 4 and the action in field 5.
                    animation.changeAnimation(cont[i + 4], cont[i + 5]);
                } else if (cont[i].equals("3")) {
                    GAssetsManager.getTextureRegion("teach/" + cont[i + 3] + ".png");
                }
            }
        }
    }

    /** Every level of GameRank's tutorial chain (isShowTaskTip: 1-7, then in the order of vars[0]) has its script. */
    @Test
    public void everyLevelOfTheTutorialChainHasItsScript() {
        for (int level : new int[] {1, 2, 3, 4, 5, 6, 7, 9, 11, 201, 15, 17, 19, 21, 25, 51, 66, 81, 96, 111, 156, 186}) {
            assertTrue("rank" + level, new File(ROOT + "assets/script/rank" + level + ".json").isFile());
        }
    }

    @Test
    public void everyParticleEffectTheCodeNamesLoadsWithItsImages() throws Exception {
        // These files are loaded by path alone, without an atlas.
        final Set<String> files = new TreeSet<String>(find("new GParticleSystem\\(\\s*\"([^\"]+)\""));
        files.addAll(find("loadParticleEffect\\(\"([^\"]+)\"\\)"));
        final Set<String> named = new TreeSet<String>();
        for (String found : find("(?:XparticleActor|XParticle|XparticleGroup)\\.getInstance\\(\\s*\"(\\w+)\"\\s*,\\s*(\\w+)")) {
            // "name|taskAtlas" becomes "name.p|task.pack" and any other atlas variable becomes
            // "name.p|effect.pack". The first replacement must run first: its result ends in
            // "|task.pack", whose dot stops the second pattern from matching.
            named.add(found.replaceFirst("\\|taskAtlas$", ".p|task.pack").replaceFirst("\\|\\w+$", ".p|effect.pack"));
        }
        // The lookahead skips names followed by "+", since those are prefixes joined to a number;
        // those series are added below.
        for (String name : find("(?:addEffect\\([^;\"]*|addParticle\\()\"(\\w+)\"(?!\\s*\\+)")) {
            named.add(name + ".p|effect.pack");
        }
        named.addAll(find("loadParticleEffectAsTextureAtlas\\(\\s*\"([^\"]+)\"\\s*,\\s*\"([^\"]+)\"\\)"));
        addSeries(named, "unlock", 1, 4, ".p|effect.pack");
        for (String line : new String[] {"heng", "hengbig", "shu", "shubig"}) {
            addSeries(named, line, 0, 5, ".p|effect.pack");
        }
        GdxTestHost.run(() -> {
            for (String file : files) {
                // Each effect must load with exactly one emitter.
                assertTrue(file, GAssetsManager.getParticleEffect(file).getEmitters().size == 1);
            }
            for (String effect : named) {
                String[] name = effect.split("\\|");
                assertTrue(effect, GAssetsManager.getParticleEffect(name[0], name[1]).getEmitters().size == 1);
            }
        });
    }

    @Test
    public void everySoundTheCodeNamesIsShippedInTheFormatItsNameGives() throws IOException {
        Set<String> sounds = new TreeSet<String>(find("\"(\\w+\\.(?:ogg|mp3))\""));
        // Adds "1.ogg" through "6.ogg".
        addSeries(sounds, "", 1, 6, ".ogg");
        sounds.add("cg11.ogg");
        sounds.add("cg22.ogg");
        sounds.add("cg33.ogg");
        for (String sound : sounds) {
            File file = new File(ROOT + "assets/sound/" + sound);
            assertTrue(sound, file.isFile());
            // copyOf pads with zeros when a file is shorter than 4 bytes, so the checks below
            // still have four bytes to read.
            byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), 4);
            // Ogg files start with the capture pattern "OggS".
            boolean ogg = new String(head, StandardCharsets.ISO_8859_1).equals("OggS");
            // An MP3 is accepted when it starts with an ID3 tag or with a 0xFF byte, the start of
            // a frame sync.
            boolean mp3 = new String(head, 0, 3, StandardCharsets.ISO_8859_1).equals("ID3") || (head[0] & 0xFF) == 0xFF;
            assertTrue(sound, sound.endsWith(".ogg") ? ogg : mp3);
        }
    }
}
