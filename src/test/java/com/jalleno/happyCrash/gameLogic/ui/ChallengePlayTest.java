package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.at;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.screen;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.toasts;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;

import org.junit.Test;

/** The first challenge played: its board, the start, a loss and a replay won, and the wait. */
public class ChallengePlayTest {
    /** Taps the start of the challenge's dialog, then the goal card, until the board is the player's. */
    private static void startTheLevel() {
        tap(at(find(StartChallengeUI.class), 172, 640));
        assertTrue(until(() -> screen() instanceof GameRank && find(TaskTipUI.class) != null, 10));
        frames(1);
        tap(320, 568);
        assertTrue(until(GameMap::isCtrl, 5));
    }

    /** From the map: the challenge point, its 完成任务, then the board's 挑战 cell; returns the board. */
    private static ChallengeStart openTheDialog() throws Exception {
        MapStart.tapPoint(36);
        frames(1);
        tap(at(find(ChallengeUI.class), 88, 640));
        frames(1);
        ChallengeStart board = find(ChallengeStart.class);
        tap(at(board, 88, 400));
        frames(1);
        assertNotNull(find(StartChallengeUI.class));
        return board;
    }

    @Test
    public void startTouchedTwiceInTheSlideOutStartsOnceAndTheReplayDialogStays() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openSignedIn(36, () -> Global.life = 20);
            openTheDialog();
            // Touched, then touched again where the start button has slid to.
            tap(at(find(StartChallengeUI.class), 172, 640));
            startTheLevel();
            GameMap.gameLoss();
            assertTrue(until(() -> find(ChallengeFailUI.class) != null, 5));
            frames(1);
            tap(at(find(ChallengeFailUI.class), 172, 640));
            // The replay's dialog waits for its start: no slide-out left over from the double touch.
            frames(1);
            assertTrue(StartChallengeUI.isShow());
        });
    }

    @Test
    public void aChallengeIsLostReplayedAndWonThenTheNextOneWaits() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openSignedIn(36, () -> {
                Global.money = 10;
                Global.life = 4;
                Global.timeStart = Global.getTime();
            });
            // Back on the challenge's dialog returns to the map with its icons.
            openTheDialog();
            assertTrue(MapStart.backToMap(StartChallengeUI.class));
            ChallengeStart board = openTheDialog();
            // Four lives are too few: the life panel opens instead.
            tap(at(find(StartChallengeUI.class), 172, 640));
            frames(1);
            LessLife lessLife = find(LessLife.class);
            assertNotNull(lessLife);
            tap(find(lessLife, TextureButton.class));
            frames(1);
            Global.life = 20;
            startTheLevel();
            assertTrue(GameRank.isChallenge);
            assertEquals(202, RankChoose.curRank);

            // Given up: five lives go, and the challenge's fail panel offers a replay.
            GameMap.gameLoss();
            assertTrue(until(() -> find(ChallengeFailUI.class) != null, 5));
            assertEquals(15, Global.life);
            frames(1);
            tap(at(find(ChallengeFailUI.class), 172, 640));
            frames(1);
            startTheLevel();

            GameRank.stepCount = 1;
            GameRank.countFixedScore(11000, 0, 0);
            GameMap.me.setState(GameMap.State.check);
            assertTrue(until(() -> find(ChallengeVictoryUI.class) != null, 30));
            assertEquals(GameRank.score, Global.challengeScores[0][0]);
            assertEquals(Global.getTime(), Global.startTime, 60000);
            assertEquals(36, Global.myRank);
            frames(1);
            tap(at(find(ChallengeVictoryUI.class), 162, 600));

            // Back on the map the board shows the next challenge's 24-hour wait; skipping costs 19.
            assertTrue(until(() -> screen() instanceof RankChoose && find(ChallengeStart.class) != null, 10));
            frames(1);
            tap(at(board, 88, 390));
            assertEquals("金币不足", toasts.get(toasts.size() - 1));
            Global.money = 19;
            // Not so quick that it counts as a double tap, which the button ignores.
            Thread.sleep(500);
            tap(at(board, 88, 390));
            frames(0.5f);
            assertEquals(0, Global.money);
            assertTrue(Global.getTime() - Global.startTime >= 86400000L);
            tap(at(board, 88, 400));
            frames(1);
            assertNotNull(find(StartChallengeUI.class));
            assertEquals(203, RankChoose.curRank);
        });
    }
}
