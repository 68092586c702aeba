/*
 * Checks the level map's overlay buttons by tapping their screen points on one map, opened once
 * for the whole class at myRank 12, with every test running on the render thread through
 * GdxTestHost.run. The platform message interface is swapped for a Mockito mock that delegates to
 * a real one, so calls such as moreGame can be verified while the game still gets real behaviour.
 * Tests run in name order and share the map and its static state, so most end by going back to the
 * map and checking its icons are shown again; one that left a panel open would disturb the next.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.net.Ranking;
import com.jalleno.happyCrash.gameLogic.net.SelectIcon;
import com.jalleno.happyCrash.gameLogic.ui.About;
import com.jalleno.happyCrash.gameLogic.ui.Bulletin;
import com.jalleno.happyCrash.gameLogic.ui.HelpGroup;
import com.jalleno.happyCrash.gameLogic.ui.MainUI;
import com.jalleno.happyCrash.gameLogic.ui.MarketUI;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The map's overlay buttons, each tapped where MainUI and SetupUI lay it out, on a level-12 map.
 * Each test leaves the map as it found it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapOverlayTest {
    /**
     * Made once in openMap, so its recorded calls pile up across all tests; verify with no count
     * expects exactly one moreGame call, which holds only while a single test triggers it.
     */
    private static GMessage.GMessageInterface platform;

    @BeforeClass
    public static void openMap() throws Exception {
        // The map is opened before the mock is installed, so calls made during start-up go to the
        // interface that was there and are not recorded on the mock.
        GdxTestHost.run(() -> {
            MapStart.open(() -> Global.myRank = 12);
            platform = mock(GMessage.GMessageInterface.class, delegatesTo(new GMessage().getMessage()));
            GMessage.setMessage(platform);
            // Waits until the map takes touches; without this the first test's taps could fall on
            // the fade-in.
            assertTrue(MapStart.ready());
        });
    }

    /**
     * Tests read this before and after a tap: a hint or gift panel adds one child to the top layer
     * and closing it takes the count back, e.g. shown + 1 and then shown.
     */
    private static int topLayerSize() {
        return GStage.getLayer(GLayer.top).getChildren().size;
    }

    @Test
    public void overlayShowsTheRanksIconsAndShopHidesThemWhileOpen() throws Exception {
        GdxTestHost.run(() -> {
            assertTrue(MainUI.yfGroup.hasParent() && MainUI.giftGroup.hasParent());
            assertTrue(MainUI.rookieGroup.isVisible());
            tap(227, 1037); // shop
            assertNotNull(find(MarketUI.class));
            // The shop group is hidden while the shop is open; backToMap then waits for it to be
            // visible again at scale 1.
            assertFalse(MainUI.shopGroup.isVisible());
            assertTrue(MapStart.backToMap(MarketUI.class));
        });
    }

    @Test
    public void moreGamesAsksThePlatform() throws Exception {
        GdxTestHost.run(() -> {
            tap(40, 630); // more games
            // moreGame is a platform call only, so the test checks the call and opens nothing that
            // needs closing.
            verify(platform).moreGame();
        });
    }

    @Test
    public void customerServiceOpensAndCloses() throws Exception {
        GdxTestHost.run(() -> {
            tap(40, 485); // customer service
            assertNotNull(find(About.class));
            assertTrue(MapStart.backToMap(About.class));
        });
    }

    @Test
    public void bulletinTurnsAPageBySwipe() throws Exception {
        GdxTestHost.run(() -> {
            tap(40, 335); // bulletin
            Bulletin bulletin = find(Bulletin.class);
            frames(1);
            // A leftward drag of 150 pixels across the bulletin turns it from page 0 to page 1;
            // the page index is read from a private field.
            GameHost.drag(300, 400, 150, 400);
            assertEquals(1, MapStart.field(bulletin, "index"));
            assertTrue(MapStart.backToMap(Bulletin.class));
        });
    }

    @Test
    public void bulletinTurnsPagesByItsButtonsAndPageThreeOpensTheGift() throws Exception {
        GdxTestHost.run(() -> {
            tap(40, 335); // bulletin
            Bulletin bulletin = find(Bulletin.class);
            frames(1);
            assertEquals(0, MapStart.field(bulletin, "index"));
            tap(143, 928); // 知道了
            assertEquals(1, MapStart.field(bulletin, "index"));
            tap(593, 530); // the right arrow
            assertEquals(2, MapStart.field(bulletin, "index"));
            // Taken on page 2, just before its buy button adds one panel to the top layer.
            int shown = topLayerSize();
            tap(404, 934); // 立即购买
            assertEquals(shown + 1, topLayerSize());
            back();
            assertEquals(shown, topLayerSize());
            assertTrue(MapStart.backToMap(Bulletin.class));
        });
    }

    @Test
    public void settingsSwitchSoundAndMusicAndShowHelp() throws Exception {
        GdxTestHost.run(() -> {
            TitleTest.gear();
            tap(102, 928); // sound
            tap(162, 968); // music
            assertFalse(Global.isSoundOpen || Global.isMusicOpen);
            // The second tap on each switch turns it back on, so the global sound and music flags
            // are left as the other tests expect them.
            tap(102, 928);
            tap(162, 968);
            assertTrue(Global.isSoundOpen && Global.isMusicOpen);
            tap(202, 1026); // help
            assertNotNull(find(HelpGroup.class));
            assertTrue(MapStart.backToMap(HelpGroup.class));
        });
    }

    @Test
    public void avatarChangesTheHeadAndInviteIsNotOpenYet() throws Exception {
        GdxTestHost.run(() -> {
            TitleTest.gear();
            tap(32, 916); // person
            assertNotNull(find(SelectIcon.class));
            frames(1);
            tap(263, 618); // change avatar
            frames(1);
            tap(316, 720); // the third head
            // The head index counts from 0, so the third head gives 2.
            assertEquals(2, Ranking.meInfo.head);
            frames(1);
            int shown = topLayerSize();
            tap(263, 484); // invite
            assertEquals(shown + 1, topLayerSize());
            // A tap far from the invite hint closes it; the layer count must fall back to its
            // value before the hint within a second.
            tap(320, 100);
            assertTrue(until(() -> topLayerSize() == shown, 1));
            back();
            assertTrue(until(() -> find(SelectIcon.class) == null, 2));
        });
    }

    @Test
    public void quitLeadsToTheTitleAndReentryOffersTheOneYuanGift() throws Exception {
        GdxTestHost.run(() -> {
            TitleTest.gear();
            tap(219, 1096); // quit
            assertTrue(until(() -> screen() instanceof Loading, 3));
            MapStart.toMap();
            frames(2);
            tap(320, 800); // the gift's buy button
            // The buy tap must record 13 as the last entry in GameHost.purchases.
            assertEquals(Integer.valueOf(13), GameHost.purchases.get(GameHost.purchases.size() - 1));
            back();
            // The gift is closed with back; the map must take touches and show its icons again so
            // later tests start from the same map.
            assertTrue(MapStart.ready());
            assertTrue(MapStart.iconsShown());
        });
    }
}
