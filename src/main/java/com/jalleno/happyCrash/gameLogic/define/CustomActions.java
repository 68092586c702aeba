package com.jalleno.happyCrash.gameLogic.define;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;

/**
 * The game's own actions and curves. Every move goes from where the actor is when it starts
 * towards the target as start + (target - start) * curve(t).
 * <p>
 * {@link #linear}, {@link #parabola} and {@link #damp1} to {@link #damp4} are there-and-back
 * curves: 0 at both ends and 1 at their peak, so an action using one swings out towards the target
 * and ends where it began (a bob, a pulse, a wobble, the rebound after a landing). {@code linear}
 * is a triangle, {@code parabola} one smooth hump, and the damps are waves that die away, from the
 * short pop of damp1 to the long wobble of damp4. With libGDX's curves (as with the default of
 * {@link #goTo(float, float, float)}) the actor ends at the target.
 */
public final class CustomActions {

    public static final Interpolation linear = new Interpolation() {
        @Override
        public float apply(float a) {
            return a <= 0.5f ? 2 * a : 2 * (1 - a);
        }
    };

    public static final Interpolation parabola = new Interpolation() {
        @Override
        public float apply(float a) {
            return 4 * a * (1 - a);
        }
    };

    public static final Interpolation damp1 = new Damp(3, 3);
    public static final Interpolation damp2 = new Damp(3, 4);
    public static final Interpolation damp3 = new Damp(4, 4);
    public static final Interpolation damp4 = new Damp(6, 3);

    private CustomActions() {
    }

    /** A sine of so many half waves fading at the decay rate, scaled so its peak is 1. */
    private static class Damp extends Interpolation {
        private final float halfWaves, decay, peak;

        Damp(float halfWaves, float decay) {
            this.halfWaves = halfWaves;
            this.decay = decay;
            float max = 0;
            for (int i = 1; i < 100; i++) {
                max = Math.max(max, wave(i / 100f));
            }
            peak = max;
        }

        private float wave(float a) {
            return (float) (Math.exp(-decay * a) * Math.sin(halfWaves * Math.PI * a));
        }

        @Override
        public float apply(float a) {
            return a >= 1 ? 0 : wave(a) / peak;
        }
    }

    /** A move to (x, y) that runs a listener once it has finished. */
    public static class GoToAction extends MoveToAction {
        private Runnable completionListener;

        public void setCompletionListener(Runnable completionListener) {
            this.completionListener = completionListener;
        }

        @Override
        protected void end() {
            if (completionListener != null) {
                completionListener.run();
            }
        }
    }

    /** A straight move to (x, y). */
    public static GoToAction goTo(float x, float y, float duration) {
        return goTo(x, y, duration, Interpolation.linear);
    }

    public static GoToAction goTo(float x, float y, float duration, Interpolation interpolation) {
        GoToAction action = new GoToAction();
        action.setPosition(x, y);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    public static Action scaleTo(float scaleX, float scaleY, float duration, Interpolation interpolation) {
        return Actions.scaleTo(scaleX, scaleY, duration, interpolation);
    }

    public static Action rotateTo(float degrees, float duration, Interpolation interpolation) {
        return Actions.rotateTo(degrees, duration, interpolation);
    }

    /** Frees the actor back to its pool if it is an animation, else removes it. */
    public static Action FreeActor() {
        return new Action() {
            @Override
            public boolean act(float delta) {
                if (actor instanceof GSimpleAnimation) {
                    ((GSimpleAnimation) actor).free();
                } else {
                    actor.remove();
                }
                return true;
            }
        };
    }

    /**
     * A hop to x: the actor rises by height (up is -y) and comes down at the height it started
     * from, the curve easing the whole hop.
     */
    public static Action PMove(final float x, final float height, float duration, Interpolation interpolation) {
        return new TemporalAction(duration, interpolation) {
            private float startX, startY;

            @Override
            protected void begin() {
                startX = target.getX();
                startY = target.getY();
            }

            @Override
            protected void update(float percent) {
                target.setPosition(startX + (x - startX) * percent, startY - height * 4 * percent * (1 - percent));
            }
        };
    }

    /** A move to where the target actor is, read again each frame, as it may move. */
    public static Action local(final Actor destination, float duration, Interpolation interpolation) {
        return new TemporalAction(duration, interpolation) {
            private float startX, startY;

            @Override
            protected void begin() {
                startX = target.getX();
                startY = target.getY();
            }

            @Override
            protected void update(float percent) {
                target.setPosition(startX + (destination.getX() - startX) * percent,
                        startY + (destination.getY() - startY) * percent);
            }
        };
    }

    /**
     * A spiral into (x, y): the actor circles the point at degreesPerSecond, turning with it,
     * while its distance shrinks at speed pixels a second (the curve easing it), and ends on it.
     */
    public static Action speedSpin(final float x, final float y, final float degreesPerSecond, final float speed,
            Interpolation interpolation) {
        return new TemporalAction(0, interpolation) {
            private float radius, angle, rotation;

            @Override
            protected void begin() {
                float dx = target.getX() - x, dy = target.getY() - y;
                radius = (float) Math.sqrt(dx * dx + dy * dy);
                angle = MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees;
                rotation = target.getRotation();
                setDuration(radius / speed);
            }

            @Override
            protected void update(float percent) {
                float turn = degreesPerSecond * getDuration() * percent;
                float r = radius * (1 - percent);
                target.setPosition(x + r * MathUtils.cosDeg(angle + turn), y + r * MathUtils.sinDeg(angle + turn));
                target.setRotation(rotation + turn);
            }
        };
    }
}
