/*
 * Opens the map once with the player at level 3 and stars set on levels 1-3, then taps fixed
 * screen points to reach the ranking screen. NAME_ASCENDING runs the spotlight test first, because
 * the icon tutorial shows only on that first visit. Both tests share the map opened by openMap, so
 * each must leave it back on the map.
 */
package com.jalleno.happyCrash.gameLogic.net;

import static com.jalleno.happyCrash.GameHost.back;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.define.CustomVar;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The leaderboard at level 3 (levels 1-3 at three stars), first shown by the map's icon tutorial. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeaderboardTest {
    /**
     * Runs once before both tests. The map it opens stays open between them.
     */
    @BeforeClass
    public static void openMap() throws Exception {
        GdxTestHost.run(() -> MapStart.open(() -> {
            Global.myRank = 3;
            for (int level = 1; level <= 3; level++) {
                Global.setStars(level, level);
            }
        }));
    }

    @Test
    public void iconTutorialSpotlightOpensTheLeaderboard() throws Exception {
        GdxTestHost.run(() -> {
            assertTrue(MapStart.ready());
            assertEquals(3, CustomVar.vars[4]);
            tap(547, 1050); // the spotlight on the leaderboard button
            assertNotNull(find(Ranking.class));
            // The map must be showing again, because the next test taps the leaderboard button on
            // it.
            assertTrue(MapStart.backToMap(Ranking.class));
        });
    }

    @Test
    public void leaderboardListsThePlayerByTotalStars() throws Exception {
        GdxTestHost.run(() -> {
            tap(542, 1040); // the leaderboard button
            Ranking ranking = find(Ranking.class);
            // userInfos is read by reflection. The player is row 6 with 9 stars, and row 0's rank
            // is 6 lower: if the player ranks 50, the list begins at 44.
            Array<?> rows = (Array<?>) MapStart.field(ranking, "userInfos");
            RankingData.UserInfo me = (RankingData.UserInfo) rows.get(6);
            assertEquals(Ranking.meInfo, me);
            assertEquals(9, me.allStars);
            assertEquals(RankingData.getRK(9), me.no);
            assertEquals(me.no - 6, ((RankingData.UserInfo) rows.get(0)).no);
            back();
            // The ranking closes after back, within 2 of the wait's time units.
            assertTrue(until(() -> find(Ranking.class) == null, 2));
        });
    }
}
