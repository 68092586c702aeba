package com.jalleno.happyCrash.core.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GdxTestHost;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every asset name the code holds, as a literal or in a computed set, resolves to a shipped file
 * or atlas region through GAssetsManager.
 */
public class ShippedAssetsTest {
    private static final String ROOT = "../../src/main/";
    private static String source = "";

    @BeforeClass
    public static void readSource() throws IOException {
        try (Stream<Path> files = Files.walk(Paths.get(ROOT + "java"))) {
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
            found.add(m.groupCount() == 1 ? m.group(1) : m.group(1) + "|" + m.group(2));
        }
        assertTrue(regex, !found.isEmpty());
        return found;
    }

    private static void addSeries(Set<String> names, String prefix, int from, int to, String suffix) {
        for (int i = from; i <= to; i++) {
            names.add(prefix + i + suffix);
        }
    }

    @Test
    public void everyRegionTextureAndFontTheCodeNamesLoads() throws Exception {
        final Set<String> regions = new TreeSet<String>(find("getAtlasRegion\\(\\s*\"([^\"]+)\"\\s*,\\s*\"([^\"]+)\"\\s*\\)"));
        for (String found : find("(uiAtlas|lodingAtlas|tileAtlas)\\.findRegion\\(\"([^\"]+)\"\\)")) {
            regions.add(found.replace("Atlas|", ".pack|"));
        }
        addSeries(regions, "mainui.pack|qj", 0, 13, "");
        addSeries(regions, "mainui.pack|baby", 1, 3, "");
        for (String fruit : new String[] {"bl", "pg", "tz", "xg", "yz"}) {
            addSeries(regions, "deck.pack|" + fruit, 0, 2, "");
        }
        for (int id : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 13, 14}) {
            regions.add("ui.pack|dj" + id);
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
        addSeries(regions, "marketRecive.pack|", 7, 9, "zhe");
        addSeries(regions, "marketRecive.pack|coin", 1, 6, "");
        addSeries(regions, "task.pack|day", 1, 7, "");
        final Set<String> textures = new TreeSet<String>(find("(?:getTextureRegion|loadTexture)\\(\"([^\"]+)\"\\)"));
        textures.add("logo1.png");
        textures.add("bg1.jpg");
        addSeries(textures, "bg", 1, 6, ".png");
        final Set<String> fonts = new TreeSet<String>(find("(?:getBitmapFont|loadFont)\\(\"([^\"]+)\"\\)"));
        GdxTestHost.run(() -> {
            for (String region : regions) {
                String[] name = region.split("\\|");
                assertNotNull(region, GAssetsManager.getAtlasRegion(name[0], name[1]));
            }
            assertTrue(GAssetsManager.getTextureAtlas("autoTile.pack").getRegions().size >= 10);
            for (String texture : textures) {
                assertNotNull(texture, GAssetsManager.getTextureRegion(texture));
            }
            for (String font : fonts) {
                assertNotNull(font, GAssetsManager.getBitmapFont(font).getData().getGlyph('0'));
            }
        });
    }

    @Test
    public void everyParticleEffectTheCodeNamesLoadsWithItsImages() throws Exception {
        final Set<String> files = new TreeSet<String>(find("new GParticleSystem\\(\\s*\"([^\"]+)\""));
        files.addAll(find("loadParticleEffect\\(\"([^\"]+)\"\\)"));
        final Set<String> named = new TreeSet<String>();
        for (String found : find("(?:XparticleActor|XParticle|XparticleGroup)\\.getInstance\\(\\s*\"(\\w+)\"\\s*,\\s*(\\w+)")) {
            named.add(found.replaceFirst("\\|taskAtlas$", ".p|task.pack").replaceFirst("\\|\\w+$", ".p|effect.pack"));
        }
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
        addSeries(sounds, "", 1, 6, ".ogg");
        sounds.add("cg11.ogg");
        sounds.add("cg22.ogg");
        sounds.add("cg33.ogg");
        for (String sound : sounds) {
            File file = new File(ROOT + "assets/sound/" + sound);
            assertTrue(sound, file.isFile());
            byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), 4);
            boolean ogg = new String(head, StandardCharsets.ISO_8859_1).equals("OggS");
            boolean mp3 = new String(head, 0, 3, StandardCharsets.ISO_8859_1).equals("ID3") || (head[0] & 0xFF) == 0xFF;
            assertTrue(sound, sound.endsWith(".ogg") ? ogg : mp3);
        }
    }
}
