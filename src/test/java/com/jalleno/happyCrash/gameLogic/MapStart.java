package com.jalleno.happyCrash.gameLogic;

import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.screen;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.net.TaskUI;
import com.jalleno.happyCrash.gameLogic.ui.Bulletin;
import com.jalleno.happyCrash.gameLogic.ui.MainUI;

import org.mockito.MockedStatic;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Starts an installed game from a save the test fills, walks from the title to the level map and
 * taps its points. Call on the render thread.
 */
public final class MapStart {
    private MapStart() {
    }

    /**
     * Writes the save (record 0, which marks an installed game) that the setup leaves in Global,
     * starts the program and goes on from the title to the map. The day was already played unless
     * the setup moves Global.startGameTime back. Returns once the map is built.
     */
    public static void open(GdxTestHost.Code setup) throws Exception {
        Gdx.files.local("slm_game_sx_0").delete();
        Global.init();
        Global.startGameTime = Global.getTime();
        setup.run();
        Global.saveWrite();
        GameHost.start(false);
        until(() -> screen() instanceof Loading, 5);
        toMap();
    }

    /**
     * Opens the map for a player who has passed the levels of its first myRank points (before the
     * first challenge), each at its pass mark and with its item unlocked, and waits until the map
     * takes touches.
     */
    public static void openPassed(int myRank) throws Exception {
        open(() -> {
            Global.myRank = myRank;
            for (int point = 0; point < myRank; point++) {
                int rank = point < 13 ? point + 1 : point == 13 ? 201 : point;
                Global.scores[rank] = Data.getRankData(rank).scores[0];
                Global.unlockItem(rank);
            }
        });
        assertTrue(ready());
    }

    /**
     * Opens the map at myRank for a player signed in today, with today's first-purchase lottery
     * had, the one-yuan pack bought and lives full, unless the setup says otherwise; waits until
     * the map takes touches.
     */
    public static void openSignedIn(int myRank, GdxTestHost.Code setup) throws Exception {
        open(() -> {
            Global.myRank = myRank;
            Global.shouChongTime = Global.getTime();
            Global.firstLottery = Global.isYiFen = Global.isRegister = true;
            Global.life = Global.life_max;
            setup.run();
        });
        assertTrue(ready());
    }

    /** From the title: closes its bulletin (shown above level 3), taps begin and waits for the map. */
    public static void toMap() {
        GameHost.frames(6);
        if (find(Bulletin.class) != null) {
            GameHost.back();
            GameHost.frames(1);
        }
        GameHost.tap(278, 759);
        assertTrue("the map", until(() -> screen() instanceof RankChoose && RankChoose.me.mainUI != null, 10));
    }

    /** Taps the level point where the map shows it (BigMap draws and hits its children offY lower). */
    public static Actor tapPoint(int rankID) throws Exception {
        Actor point = (Actor) ((Array<?>) field(RankChoose.me, "points")).get(rankID);
        float offY = (Float) field(field(RankChoose.me, "map"), "offY");
        Vector2 at = point.localToStageCoordinates(new Vector2(point.getWidth() / 2, point.getHeight() / 2));
        GameHost.tap(at.x, at.y + offY);
        return point;
    }

    /** Sets the day of May 2024 on which the seven-day event began, as the save holds it. */
    public static void eventBegan(int day) throws Exception {
        int[] date = (int[]) field(TaskUI.class, "startDate");
        date[0] = 2024;
        date[1] = Calendar.MAY;
        date[2] = day;
    }

    /**
     * Sets the game's clock (Calendar.getInstance on the calling thread, the render thread) to 15 May
     * 2024, noon, until the returned mock is closed on that thread.
     */
    public static MockedStatic<Calendar> fixClock() {
        Calendar today = Calendar.getInstance();
        today.set(2024, Calendar.MAY, 15, 12, 0, 0);
        MockedStatic<Calendar> clock = mockStatic(Calendar.class, CALLS_REAL_METHODS);
        clock.when(Calendar::getInstance).thenAnswer(invocation -> today.clone());
        return clock;
    }

    /** Waits until the map takes touches: its input unlocked and the screen's fade-in over. */
    public static boolean ready() {
        return until(() -> !RankChoose.me.isRun()
                && GStage.getStageLayer().getStage().getRoot().getTouchable() == Touchable.enabled, 10);
    }

    /** Presses back, then waits until the panel is gone and the map's icons are shown again. */
    public static boolean backToMap(Class<?> panel) {
        GameHost.back();
        return until(() -> find(panel) == null, 2) && iconsShown();
    }

    /** Waits until the map's icons are shown again at full size, as after a panel closes. */
    public static boolean iconsShown() {
        GameHost.frames(0.1f);
        return until(() -> MainUI.shopGroup.isVisible() && MainUI.shopGroup.getScaleX() == 1, 2);
    }

    /** A private field of the object (a class for a static one), as the test needs to read or set it. */
    public static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
