package com.jalleno.happyCrash.gameLogic.define;

import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GSound;

/**
 * The game's sound sets, by where they play: the public set (map, menus and popups of both
 * screens, loaded for the whole run), the level set (only in a level) and the opening's set. Each
 * set is queued (load), fetched once loaded (init) and released (unload) through GAssetsManager;
 * GSound plays them, and loads on the spot any sound it is asked for that no set holds.
 */
public final class UseSound {

    private static final String[] PUBLIC_SOUNDS = {"button.mp3", "buttonstart.ogg", "buttonother.ogg",
            "menuin.ogg", "menuout.ogg", "buy.ogg", "itemget.ogg", "paopao.ogg", "uknock.ogg",
            "threestars.ogg", "teach.ogg", "luckjewel.ogg", "luckspinget.ogg", "boxget.ogg", "boxshake.ogg",
            "paimingup.ogg", "shake.ogg", "footsteps.ogg", "dianbaoshi.ogg"};

    private static final String[] RANK_SOUNDS = {"1.ogg", "2.ogg", "3.ogg", "4.ogg", "5.ogg", "6.ogg",
            "33bomb.ogg", "33bombdie.ogg", "colourbomb.ogg", "colourcolour.ogg", "colourline.ogg",
            "hengshubomb.ogg", "ladybugfly.ogg", "ladybugkill.ogg", "row.ogg", "windmill.ogg", "fruit.ogg",
            "hammer.ogg", "levelup.ogg", "tip.ogg", "win.ogg", "lose.ogg", "lock.ogg"};

    /**
     * The opening's own sounds. Which sounds the opening plays is up to the "cast" orders of its
     * animation data; list here those that are not in the public set.
     */
    private static final String[] CG_SOUNDS = {};

    private UseSound() {
    }

    private static void load(String[] names) {
        for (String name : names) {
            GAssetsManager.loadSound(name);
        }
    }

    private static void init(String[] names) {
        for (String name : names) {
            GAssetsManager.getSound(name);
        }
    }

    private static void unload(String[] names) {
        for (String name : names) {
            GAssetsManager.unloadSound(name);
        }
    }

    public static void loadPublicSound() {
        load(PUBLIC_SOUNDS);
    }

    public static void initPublicSound() {
        init(PUBLIC_SOUNDS);
    }

    public static void loadGameRankSound() {
        load(RANK_SOUNDS);
    }

    public static void initGameRankSound() {
        init(RANK_SOUNDS);
    }

    public static void unloadGameRankSound() {
        unload(RANK_SOUNDS);
    }

    public static void loadCGSound() {
        load(CG_SOUNDS);
    }

    public static void initCGSound() {
        init(CG_SOUNDS);
    }

    public static void unloadCGSound() {
        unload(CG_SOUNDS);
    }

    /** Music on or off (the saved setting applied as it is). */
    public static void changeMusic(boolean on) {
        GSound.setMusicSilence(!on);
    }

    /** Sounds on or off. */
    public static void changeSound(boolean on) {
        GSound.setSoundSilence(!on);
    }
}
