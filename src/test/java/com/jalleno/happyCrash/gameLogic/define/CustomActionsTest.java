/*
 * Steps actors frame by frame at 60 fps through CustomActions moves. A straight goTo must land
 * exactly on its target and call its completion listener once. Each of the six curves must peak
 * near its target and end exactly where the actor began.
 */
package com.jalleno.happyCrash.gameLogic.define;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The moves: straight moves end at their target, the game's curves swing back to the start. */
public class CustomActionsTest {

    /**
     * Advances in 1/60 s frames until the float total reaches seconds, which is about seconds × 60
     * frames.
     */
    private static void run(Actor actor, float seconds) {
        for (float t = 0; t < seconds; t += 1 / 60f) {
            actor.act(1 / 60f);
        }
    }

    @Test
    public void goToEndsAtItsTargetAndThenRunsItsEnd() {
        Actor actor = new Actor();
        actor.setPosition(10, 300);
        final AtomicInteger ends = new AtomicInteger();
        CustomActions.GoToAction move = CustomActions.goTo(200, 40, 0.5f);
        move.setCompletionListener(new Runnable() {
            @Override
            public void run() {
                ends.incrementAndGet();
            }
        });
        actor.addAction(move);
        // A quarter second into the 0.5 s move the listener has not run. A further second runs
        // well past the move's end, so the actor rests at (200, 40) and the listener has run
        // exactly once.
        run(actor, 0.25f);
        assertEquals(0, ends.get());
        run(actor, 1);
        assertEquals(200, actor.getX(), 0);
        assertEquals(40, actor.getY(), 0);
        assertEquals(1, ends.get());
    }

    @Test
    public void theGamesCurvesSwingOutAndComeBack() {
        Interpolation[] curves = {CustomActions.linear, CustomActions.parabola, CustomActions.damp1,
                CustomActions.damp2, CustomActions.damp3, CustomActions.damp4};
        for (Interpolation curve : curves) {
            Actor actor = new Actor();
            actor.setPosition(0, 100);
            actor.addAction(CustomActions.goTo(0, 120, 1, curve));
            float furthest = 0;
            // The 70 frames cover the 1 s curve with a few to spare. furthest records the peak,
            // which must be 120 within 1, and the last y must be exactly 100 again.
            for (int frame = 0; frame < 70; frame++) {
                actor.act(1 / 60f);
                furthest = Math.max(furthest, actor.getY());
            }
            assertEquals(120, furthest, 1);
            assertEquals(100, actor.getY(), 0);
        }
    }
}
