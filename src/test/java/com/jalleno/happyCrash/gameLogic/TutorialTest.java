package com.jalleno.happyCrash.gameLogic;

import static com.jalleno.happyCrash.GameHost.screen;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.define.CustomVar;
import com.jalleno.happyCrash.gameLogic.tile.CandyTile;
import com.jalleno.happyCrash.gameLogic.ui.StartUI;

import org.junit.Test;

/**
 * A new player: the map's spotlight on level 1 (at 309,481), and level 1's tutorial
 * (script/rank1.json), which shows the swap of (5,4) with (4,4) and waits for it.
 */
public class TutorialTest {
    @Test
    public void theFirstLevelWaitsForTheShownSwap() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.open(() -> { });
            GameHost.frames(2);
            tap(309, 481);
            assertTrue("the spotlight opens level 1", until(StartUI::isShow, 2));
            GameHost.frames(1.5f);
            tap(275, 809);
            assertTrue(until(() -> screen() instanceof GameRank && GameMap.isCtrl(), 15));
            // (2,0) with (2,1) would make a line too, but not the one shown.
            CandyTile other = GameMap.getCandyTile(2, 0);
            LevelPlay.swap(2, 0, 2, 1);
            GameHost.frames(0.5f);
            assertSame("another swap is refused", other, GameMap.getCandyTile(2, 0));
            assertEquals(20, GameRank.stepCount);
            LevelPlay.swap(5, 4, 4, 4);
            assertTrue(until(() -> GameRank.stepCount == 19, 2));
            assertTrue("the tutorial is done", until(() -> CustomVar.vars[0] == 1, 10));
        });
    }
}
