package com.jalleno.happyCrash.gameLogic;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.core.animation.GAnimationManager;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.core.util.LoadScreen;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

/**
 * Game-wide helpers: the back-key stack, the show/hide stack of the popups, the loading screen's
 * actor and the animation data loader, and a few actions.
 * <p>
 * <b>Back key.</b> Each screen and popup pushes what the back key should do ({@link #addExit});
 * the back key pops the top and runs it ({@link #getExit}) unless back is paused
 * ({@link #isExit}). A popup closed by its own button pops its entry and drops it. The bottom
 * entry, the screen's own, stays: it is handed out but not removed, so back keeps working on a
 * screen after its first use. {@link #clearExitArray()} (each screen does it when it starts)
 * empties the stack and ends any pause.
 * <p>
 * <b>Show/hide.</b> A UI that a popup may cover pushes a pair: how to show itself again and how to
 * hide. A popup opening runs the top pair's hide ({@link #getHide}, which leaves it there); a popup
 * closing runs the top pair's show and removes the pair ({@link #getShow}). With nothing pushed both
 * hand out a runnable that does nothing.
 */
public final class Util {

    /** What the loading screen shows; Loading sets it once its assets are loaded. */
    public static LoadScreen.LoadingActor loadingActor;

    /** Loads an animation data set for {@link GAssetsManager#loadGameData}. */
    public static GAssetsManager.GDataAssetLoad animationLoad = new GAssetsManager.GDataAssetLoad() {
        @Override
        public Object load(String fileName, FileHandle file) {
            return GAnimationManager.read(fileName);
        }
    };

    private static final Runnable NOTHING = new Runnable() {
        @Override
        public void run() {
        }
    };

    private static final Array<Runnable> exits = new Array<Runnable>();
    private static boolean exitPaused;
    private static final Array<Runnable[]> showAndHides = new Array<Runnable[]>();

    private Util() {
    }

    public static void addExit(Runnable runnable) {
        exits.add(runnable);
    }

    /** Pops the top entry and returns it; the last one is returned but stays. Null when empty. */
    public static Runnable getExit() {
        if (exits.size == 0) {
            return null;
        }
        return exits.size == 1 ? exits.peek() : exits.pop();
    }

    /** True while back is paused. */
    public static boolean isExit() {
        return exitPaused;
    }

    public static void pauseExit() {
        exitPaused = true;
    }

    public static void resumeExit() {
        exitPaused = false;
    }

    public static void clearExitArray() {
        exits.clear();
        exitPaused = false;
    }

    public static void addShowAndHide(Runnable show, Runnable hide) {
        showAndHides.add(new Runnable[] {show, hide});
    }

    /** The top pair's hide, left on the stack. */
    public static Runnable getHide() {
        return showAndHides.size == 0 ? NOTHING : showAndHides.peek()[1];
    }

    /** The top pair's show, taken off the stack. */
    public static Runnable getShow() {
        return showAndHides.size == 0 ? NOTHING : showAndHides.pop()[0];
    }

    public static void clearShowAndHide() {
        showAndHides.clear();
    }

    /** A scale loop made here, which autoScaleStop knows. */
    private static class AutoScale extends RepeatAction {
    }

    /** A new endless breathing loop. */
    public static Action autoScale() {
        return autoScaleAction(RepeatAction.FOREVER, 1.03f, 0.97f, 1, CustomActions.linear);
    }

    public static void autoScale(Group group) {
        group.addAction(autoScale());
    }

    /** Ends the breathing loops running on the group; its other actions go on. */
    public static void autoScaleStop(Group group) {
        Array<Action> actions = group.getActions();
        for (int i = actions.size - 1; i >= 0; i--) {
            if (actions.get(i) instanceof AutoScale) {
                group.removeAction(actions.get(i));
            }
        }
    }

    /** Repeats a scale to (scaleX, scaleY) along the curve, repeatCount times (-1: for ever). */
    public static Action autoScaleAction(int repeatCount, float scaleX, float scaleY, float duration,
            Interpolation interpolation) {
        AutoScale action = new AutoScale();
        action.setCount(repeatCount);
        action.setAction(CustomActions.scaleTo(scaleX, scaleY, duration, interpolation));
        return action;
    }

    /** Counts the number shown by the sprite from one value to another over the duration. */
    public static Action changeNumAction(final GNumSprite sprite, final int from, final int to, float duration) {
        return new TemporalAction(duration) {
            @Override
            protected void update(float percent) {
                sprite.setNum(from + Math.round((to - from) * percent));
            }
        };
    }

    /** Adds the named effect (images from the atlas) to the layer at (x, y) and returns it. */
    public static XparticleActor addParticle(String name, TextureAtlas atlas, GLayer layer, float x, float y) {
        XparticleActor particle = XparticleActor.getInstance(name, atlas);
        particle.setPosition(x, y);
        GStage.addToLayer(layer, particle);
        return particle;
    }
}
