/*
 * Checks that GShapeSprite.hit tests a point against its shape rather than the actor's bounds, and
 * returns null once touches are disabled.
 */
package com.jalleno.happyCrash.core.exSprite;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import org.junit.Test;

/** A shape takes the touches on itself, whatever the actor's size, unless touches pass through. */
public class GShapeSpriteTest {

    @Test
    public void anUnsizedShapeIsHitOnTheShapeOnly() {
        GShapeSprite blocker = new GShapeSprite();
        // The actor has no size, so the 640 x 1136 rectangle alone decides: (639, 1135) is inside
        // and x 640 is outside.
        blocker.createRectangle(true, 0, 0, 640, 1136);
        assertSame(blocker, blocker.hit(639, 1135, true));
        assertNull(blocker.hit(640, 10, true));

        GShapeSprite circle = new GShapeSprite();
        circle.setBounds(250, 350, 100, 100);
        // A circle of radius 40 about (50, 50): (50, 89) lies 39 away, inside; (80, 80) lies about
        // 42.4 away, outside, though within the 100 x 100 bounds.
        circle.createCircle(true, 50, 50, 40);
        assertSame(circle, circle.hit(50, 89, true));
        assertNull(circle.hit(80, 80, true));

        circle.setTouchable(Touchable.disabled);
        assertNull(circle.hit(50, 50, true));
    }
}
