/*
 * Plays level 7 to a win with level 6 passed, then checks that the score lands in Global.scores,
 * that myRank moves to 7, and that one add-step item is granted. It closes the item popup, opens
 * the rank-up panel from the ranking strip, and checks that closing the panel detaches its
 * top-layer particle actors and clears their effects. Finally it waits for the map to show level
 * 8's start dialog.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.back;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.LevelPlay;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.net.RankingUp;

import org.junit.Test;

/** Level 7 played to its end by lines alone, as the player at rank 6. */
public class VictoryUITest {
    @Test
    public void aWinSavesItsStarsUnlocksItsItemAndOpensTheNextLevel() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openPassed(6);
            LevelPlay.play(7);
            // The loop stops after 20 moves or as soon as GameRank.isPaused turns true, and each
            // move must find a line.
            for (int step = 0; step < 20 && !GameRank.isPaused; step++) {
                assertTrue("a line to play", LevelPlay.playMatch());
            }
            assertTrue(until(() -> find(VictoryUI.class) != null, 3));
            assertTrue(GameRank.score >= 1500);
            // Global.scores is indexed by level number, so slot 7 holds this level's score.
            assertEquals("the stars are kept", GameRank.score, Global.scores[7]);
            assertEquals("level 8 is open", 7, Global.myRank);

            assertTrue("level 7 unlocks +5 steps", until(() -> find(GetProps.class) != null, 10));
            // The unlock leaves exactly one add-step item in the player's tools.
            assertEquals(1, Global.tools[Global.ITEM_ADDSTEP][0]);
            frames(1);
            // This back press closes the GetProps popup, and the frames around it give the popup
            // time to show and go.
            back();
            frames(1.5f);
            // The stars went up: the "see ranking" strip, then the rank-up panel.
            tap(328, 975);
            assertTrue(until(() -> find(RankingUp.class) != null, 2));
            frames(2);
            // Its sparkles, come by now on the top layer, go with it and give back their effects.
            Array<XparticleActor> sparkles = new Array<XparticleActor>();
            // The sparkles are gathered while the panel is still open, because once removed they
            // can no longer be found on the layer.
            for (Actor actor : GStage.getLayer(GLayer.top).getChildren()) {
                if (actor instanceof XparticleActor) {
                    sparkles.add((XparticleActor) actor);
                }
            }
            assertTrue(sparkles.size > 0);
            // Closing the panel must detach each gathered sparkle and leave its effect null.
            back();
            for (XparticleActor sparkle : sparkles) {
                assertFalse(sparkle.hasParent());
                assertNull(sparkle.getEffect());
            }
            assertTrue("the map opens the next level by itself",
                    until(() -> StartUI.isShow() && RankChoose.curRank == 8, 20));
        });
    }
}
