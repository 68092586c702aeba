/*
 * Plays level 13 once and shares it across four tests through the `playing` flag, each first
 * waiting for the board to take input. The tests tap fixed screen points and use `LevelPlay.hit`
 * to see which actor lies under a point, which shows whether the bar menu is unfolded and whose
 * pause button is on top. They cover toggling sound, back folding the menu, the static `MidMenu`
 * shown over the bar and removed, the pause dialog set and cleared by continue, back and close,
 * and a refused locked item.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.back;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.LevelPlay;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;

import org.junit.Test;

/**
 * In level 13 (myRank 12): the pause menu of the bar (pause button at 585,40; sound at 414,44;
 * quit at 589,216 once open) and the pause dialog (continue at 145,714, close at 564,266); and a
 * bar item not yet unlocked.
 */
public class MidMenuTest {
    /**
     * Set after the first play, so later tests reuse the running level.
     */
    private static boolean playing;

    private static void play() throws Exception {
        if (!playing) {
            MapStart.openPassed(12);
            LevelPlay.play(13);
            playing = true;
        }
        // Runs on every call, not only the first, so each test starts with the board taking input.
        assertTrue(until(GameMap::isCtrl, 5));
    }

    private static void openMenu() {
        tap(585, 40);
        // 0.6 s lets the menu unfold before its buttons are hit-tested.
        frames(0.6f);
    }

    @Test
    public void theMenuSwitchesSoundAndBackFoldsIt() throws Exception {
        GdxTestHost.run(() -> {
            play();
            boolean sound = Global.isSoundOpen;
            openMenu();
            tap(414, 44);
            assertEquals(!sound, Global.isSoundOpen);
            back();
            frames(0.5f);
            // Once folded, no button lies under the sound spot.
            assertFalse(LevelPlay.hit(414, 44) instanceof TextureButton);
            tap(414, 44);
            frames(0.6f);
            // The sound setting keeps the value from the first toggle.
            assertFalse("a later tap leaves the menu folded", LevelPlay.hit(414, 44) instanceof TextureButton);
            assertEquals(!sound, Global.isSoundOpen);
        });
    }

    @Test
    public void theStaticMenuShowsOverTheBarAndFolds() throws Exception {
        GdxTestHost.run(() -> {
            play();
            MidMenu.show();
            // The actor at the pause spot is outside the bar, so the static menu's button is on
            // top.
            assertFalse("its pause button lies over the bar's", LevelPlay.hit(585, 40).isDescendantOf(GameRank.gameUI));
            openMenu();
            assertTrue(LevelPlay.hit(414, 44) instanceof TextureButton);
            back();
            frames(0.5f);
            assertFalse(LevelPlay.hit(414, 44) instanceof TextureButton);
            MidMenu.remove();
            // After removal, the bar's own pause button is hit again.
            assertTrue(LevelPlay.hit(585, 40).isDescendantOf(GameRank.gameUI));
        });
    }

    @Test
    public void theDialogPausesUntilContinueOrClose() throws Exception {
        GdxTestHost.run(() -> {
            play();
            openMenu();
            tap(589, 216);
            // The menu's quit opens the pause dialog, which pauses at once.
            assertTrue(GameRank.isPaused);
            frames(0.5f);
            tap(145, 714);
            assertFalse(GameRank.isPaused);
            back();
            assertTrue("back in play opens it too", GameRank.isPaused);
            frames(0.5f);
            tap(564, 266);
            assertFalse(GameRank.isPaused);
            // Closing returns control to the board.
            assertTrue(GameMap.isCtrl());
        });
    }

    @Test
    public void aBarItemNotYetUnlockedIsRefused() throws Exception {
        GdxTestHost.run(() -> {
            play();
            // Select button 2 is the hand, still locked at this level; the toast names level 17.
            tap(GameRank.gameUI.getButtonGroup().getSelectButton(2));
            assertTrue(GameHost.toasts.contains("神之右手在17关开启购买或使用"));
            // A refused item leaves move mode off.
            assertFalse(GameMap.isMove);
            // The "locked" banner holds the screen for 2 s.
            frames(2.5f);
        });
    }
}
