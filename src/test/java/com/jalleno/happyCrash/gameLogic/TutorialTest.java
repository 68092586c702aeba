package com.jalleno.happyCrash.gameLogic;

import static com.jalleno.happyCrash.GameHost.back;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.screen;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.define.CustomVar;
import com.jalleno.happyCrash.gameLogic.net.Ranking;
import com.jalleno.happyCrash.gameLogic.tile.CandyTile;
import com.jalleno.happyCrash.gameLogic.ui.StartUI;

import org.junit.Before;
import org.junit.Test;

/**
 * A new player: the map's spotlight on level 1 (at 309,481), and level 1's tutorial
 * (script/rank1.json), which shows the swap of (5,4) with (4,4) and waits for it. Then the chain
 * of tutorials (vars[0]): level 9's, level 11's, the boss level's on the 14th point; and the map's
 * spotlight on an icon (script/icon3.json).
 */
public class TutorialTest {
    /** Each test starts the program as a new process would: the map is built anew. */
    @Before
    public void newProcess() {
        RankChoose.me = null;
    }

    @Test
    public void theFirstLevelWaitsForTheShownSwap() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.open(() -> Global.myRank = 0);
            GameHost.frames(2);
            tap(309, 481);
            assertTrue("the spotlight opens level 1", until(StartUI::isShow, 2));
            GameHost.frames(1.5f);
            tap(275, 809);
            // The start hides the spotlight with the dialog: its dark picture (placed 612,1128
            // before the point 309+18,481) and its touch circle go before the map fades out.
            assertTrue(until(() -> !StartUI.isShow(), 3));
            assertNull(GameHost.at(GStage.getLayer(GLayer.ui), 327 - 612, 481 - 1128));
            assertNull(GameHost.at(GStage.getLayer(GLayer.additive), 327 - 50, 481 - 50));
            assertTrue(until(() -> screen() instanceof GameRank && GameMap.isCtrl(), 15));
            // (2,0) with (2,1) would make a line too, but not the one shown.
            CandyTile other = GameMap.getCandyTile(2, 0);
            LevelPlay.swap(2, 0, 2, 1);
            GameHost.frames(0.5f);
            assertSame("another swap is refused", other, GameMap.getCandyTile(2, 0));
            assertEquals(20, GameRank.stepCount);
            Actor hand = (Actor) MapStart.field(Tutorial.class, "handGame");
            assertNotNull("a hand shows the swap", hand.getStage());
            LevelPlay.swap(5, 4, 4, 4);
            assertTrue(until(() -> GameRank.stepCount == 19, 2));
            assertNull("and goes once it is made", hand.getStage());
            assertTrue("the tutorial is done", until(() -> CustomVar.vars[0] == 1, 10));
        });
    }

    /** Starts the level from its start dialog; its tutorial starts: play begins with no goal card. */
    private static void startTutorial() {
        tap(275, 809);
        assertTrue(until(() -> screen() instanceof GameRank && GameRank.me.script != null && !GameRank.isPaused, 8));
    }

    /** Gives the level up and goes back to the map from the fail panel. */
    private static void leave() {
        LevelPlay.giveUp();
        back();
        assertTrue(until(() -> screen() instanceof RankChoose, 5) && MapStart.ready());
    }

    @Test
    public void theIconSpotlightGoesOnceTapped() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.open(() -> {
                Global.myRank = 3;
                for (int level = 1; level <= 3; level++) {
                    Global.setStars(level, level);
                }
            });
            assertTrue(MapStart.ready());
            tap(547, 1050); // the spotlight on the leaderboard button
            assertNotNull(find(Ranking.class));
            assertTrue(MapStart.backToMap(Ranking.class));
            tap(592, 1050); // beside the button, inside the spotlight's circle
            assertNull("nothing opens there", find(Ranking.class));
        });
    }

    @Test
    public void afterLevelNineLevelElevenThenTheBossLevelTeach() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openSignedIn(13, () -> CustomVar.vars[0] = 7);
            LevelPlay.openLevel(9);
            startTutorial();
            frames(0.5f);
            tap(460, 1045);
            assertEquals("skipped, it has run", 8, CustomVar.vars[0]);
            leave();
            LevelPlay.openLevel(11);
            startTutorial();
            frames(0.5f);
            tap(320, 568);
            assertTrue(until(() -> CustomVar.vars[0] == 9, 3));
            leave();
            LevelPlay.openLevel(201);
            startTutorial();
            frames(0.5f);
            tap(320, 568);
            assertTrue(until(() -> CustomVar.vars[0] == 10, 3));
        });
    }
}
