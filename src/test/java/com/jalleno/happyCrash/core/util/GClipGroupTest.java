/*
 * Checks that a GClipGroup clips its children to the clip area once one is set, and that the
 * scissor rectangle follows the group's position and scale, turned into screen pixels counted from
 * the bottom. A child actor records whatever rectangle is on top of ScissorStack each time it
 * draws. Three frames are drawn: before setClipArea, after it, and after setScale.
 */
package com.jalleno.happyCrash.core.util;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.jalleno.happyCrash.GdxTestHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Children draw inside the clip area only, placed with the group on the y-down stage. */
public class GClipGroupTest {

    @Test
    public void childrenDrawOnlyInsideTheClipAreaOnScreen() throws Exception {
        final List<String> drawn = new ArrayList<String>();
        GdxTestHost.run(() -> {
            // Stage and screen share the size 640x1136, so one stage unit is one pixel and the
            // expected rectangles can be worked out by hand.
            GStage.init(640, 1136, 0, 0, null);
            GStage.resize(640, 1136);
            GClipGroup group = new GClipGroup();
            group.setPosition(100, 200);
            group.addActor(new Actor() {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    Rectangle scissor = ScissorStack.peekScissors();
                    drawn.add(scissor == null ? "unclipped" : scissor.toString());
                }
            });
            GStage.addToLayer(GLayer.ui, group);
            // The expected list has no entry for this frame, so the test expects the child not to
            // be drawn at all while no clip area is set.
            GStage.draw();
            group.setClipArea(10, 20, 50, 60);
            GStage.draw();
            group.setScale(2);
            GStage.draw();
            GStage.clearStage();
        });
        // Stage y 220 to 280 is screen y 856 to 916 counted from the bottom; scaled, 240 to 360.
        assertEquals(List.of("[110.0,856.0,50.0,60.0]", "[120.0,776.0,100.0,120.0]"), drawn);
    }
}
