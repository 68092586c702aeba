/*
 * Opens the map once for the class with level 21 reached, and every test runs on that one map in
 * name order. Each test depends on the state the one before left. The story dialogs play out
 * before the later tests, which check MapStart.ready(). The last test backs off the map to the
 * Loading screen.
 */
package com.jalleno.happyCrash.gameLogic;

import static com.jalleno.happyCrash.GameHost.back;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.screen;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.define.CustomVar;
import com.jalleno.happyCrash.gameLogic.ui.StartUI;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The level map at level 21: its story (script/tv0.json) on arrival, then its points; level 20's
 * start dialog shows its time-level tip.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelMapTest {
    @BeforeClass
    public static void openMap() throws Exception {
        GdxTestHost.run(() -> MapStart.open(() -> Global.myRank = 21));
    }

    /**
     * Looks a dialog up by its actor name anywhere on the stage layer.
     */
    private static boolean shown(String dialog) {
        return GStage.getStageLayer().findActor(dialog) != null;
    }

    @Test
    public void firstEntryOfARunDrawsTheMapAboveItsBackground() throws Exception {
        GdxTestHost.run(() -> {
            Array<Actor> map = GStage.getLayer(GLayer.map).getChildren();
            // MapStart.field reads RankChoose's fields by name. An index after the background's
            // means the scroll pane is drawn above it.
            int bg = map.indexOf((Actor) MapStart.field(RankChoose.me, "bg"), true);
            assertTrue(bg >= 0 && map.indexOf((Actor) MapStart.field(RankChoose.me, "scrollPane"), true) > bg);
        });
    }

    @Test
    public void levelStoryDialogsGoByTapOnceShownTwoSecondsAndPlayOnce() throws Exception {
        GdxTestHost.run(() -> {
            assertTrue(until(() -> shown("g1"), 3));
            // A tap right after g1 appears does not advance it. After two seconds a tap brings g0,
            // and after two more a tap closes both.
            tap(320, 568);
            assertFalse(shown("g0"));
            frames(2);
            tap(320, 568);
            assertTrue(until(() -> shown("g0"), 1));
            frames(2);
            tap(320, 568);
            assertTrue(until(() -> !shown("g0") && !shown("g1"), 1));
            // The variable is zeroed and then reloaded from the save, so the 1 shows the played
            // story was saved.
            CustomVar.vars[2] = 0;
            Global.saveRead();
            assertEquals(1, CustomVar.vars[2]);
        });
    }

    @Test
    public void levelTwentysTimeTipIsShownAloneOnASecondOpening() throws Exception {
        GdxTestHost.run(() -> {
            assertTrue(MapStart.ready());
            LevelPlay.openLevel(20);
            Group tip = (Group) MapStart.field(StartUI.ui, "dialogGroup");
            // The tip's child count is kept so the second opening can be checked against it.
            int parts = tip.getChildren().size;
            // A tap on the tip removes it from its parent.
            tap(320, 300);
            assertNull(tip.getParent());
            back();
            assertTrue(until(() -> !StartUI.isShow(), 2));
            LevelPlay.openLevel(20);
            // On reopening, the tip has the same children and one listener, not a second set added
            // again.
            assertEquals(parts, tip.getChildren().size);
            assertEquals(1, tip.getListeners().size);
            back();
            assertTrue(until(() -> !StartUI.isShow(), 2));
        });
    }

    @Test
    public void openLevelLockedLevelAndBackToTheTitle() throws Exception {
        GdxTestHost.run(() -> {
            assertTrue(MapStart.ready());
            MapStart.tapPoint(21);
            assertTrue(until(() -> find(StartUI.class) != null, 2));
            assertEquals(21, RankChoose.curRank);
            back();
            assertTrue(until(() -> find(StartUI.class) == null, 2));

            // The locked point takes the tap (it wobbles) and opens nothing.
            assertTrue(MapStart.tapPoint(24).hasActions());
            frames(1);
            assertNull(find(StartUI.class));
            assertEquals(21, RankChoose.curRank);

            back();
            // Back from the map goes to the Loading screen within 5 s.
            assertTrue(until(() -> screen() instanceof Loading, 5));
        });
    }
}
