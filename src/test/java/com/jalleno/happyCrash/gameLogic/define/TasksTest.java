/*
 * Parses task strings such as animal1:2,star:100 into listeners, feeds them hand-built leaving
 * tiles and point amounts, and reads back the remaining counts through toString and the completion
 * checks.
 */
package com.jalleno.happyCrash.gameLogic.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.tile.Tile;

import org.junit.Test;

/** A level's task counts what leaves the board and the points, down to completion. */
public class TasksTest {

    /**
     * Sets only a task name and a type on the tile, the two values these tests vary.
     */
    private static Tile leaving(String task, int type) {
        Tile tile = new Tile();
        tile.data = new Data.TileData();
        tile.data.task = task;
        tile.type = type;
        return tile;
    }

    @Test
    public void entriesCountDownToCompletion() {
        Tasks.TaskListener task = Tasks.getTask("animal1:2,star:100");
        // animal2 is not in the task, so only animal1 falls, to 1, and 60 points take star from
        // 100 to 40. Counts stop at 0: two more animal1 tiles, one of them type 1, show 0. Later,
        // 60 points against 40 also show 0. isCompleted(0) judges the first entry alone.
        task.hitNotify(leaving("animal1", 0));
        task.hitNotify(leaving("animal2", 0));
        task.scoreNotify(60);
        assertEquals("animal1:1,star:40", task.toString());
        assertFalse(task.isCompleted(0));
        task.hitNotify(leaving("animal1", 1));
        task.hitNotify(leaving("animal1", 0));
        assertTrue(task.isCompleted(0));
        assertFalse(task.isCompleted());
        task.scoreNotify(60);
        assertEquals("animal1:0,star:0", task.toString());
        assertTrue(task.isCompleted());
        // An empty task string prints as empty and is complete from the start.
        assertEquals("", Tasks.getTask("").toString());
        assertTrue(Tasks.getTask("").isCompleted());
    }

    @Test
    public void theBossCountsTheSpecialsThatLeave() {
        Tasks.TaskListener task = Tasks.getTask("boss:2");
        // Types 0 and 4 leave boss:2 unchanged. Types 2 and 7 each count, the type-7 tile even
        // with a null task name.
        task.hitNotify(leaving("animal1", 0));
        task.hitNotify(leaving("animal1", 4));
        assertEquals("boss:2", task.toString());
        task.hitNotify(leaving("animal1", 2));
        task.hitNotify(leaving(null, 7));
        assertTrue(task.isCompleted());
    }
}
