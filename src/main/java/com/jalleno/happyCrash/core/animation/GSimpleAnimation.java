package com.jalleno.happyCrash.core.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Pool;
import com.jalleno.happyCrash.core.animation.GAnimationManager.AnimationData;
import com.jalleno.happyCrash.core.animation.GAnimationManager.Frame;
import com.jalleno.happyCrash.core.util.GAssetsManager;

/**
 * An actor that plays one action of an animation data set (see {@link GAnimationManager#read}),
 * frame by frame, drawing each frame's regions at offsets from its position. Mode 0 plays the
 * action once and then holds its last frame; any other mode (2, the default) loops it. The
 * complete listener is told at the end of every pass, and {@link #isFinished()} holds from the end
 * of the first pass until the action changes. A frame's orders go to the frame parser when the
 * frame is entered during {@link #act(float)}. The size is the bounding box of the current frame.
 * The regions come from the atlas that was set, else from the one the data names.
 */
public class GSimpleAnimation extends Actor {
    private static final Pool<GSimpleAnimation> pool = new Pool<GSimpleAnimation>() {
        @Override
        protected GSimpleAnimation newObject() {
            return new GSimpleAnimation();
        }
    };

    private AnimationData data;
    private TextureAtlas atlas;
    private Frame[] frames;
    private TextureRegion[] regions;
    private int index;
    private float time;
    private byte mode = 2;
    private boolean entered, finished;
    /** Counts the action changes, so that a pass stops when a listener or parser changed it. */
    private int changes;
    private GAnimationManager.GAnimationCompleteListener listener;

    /** An animation that draws nothing until an action is set. */
    public GSimpleAnimation() {
    }

    /** Loops the action of the data set, with the atlas the data names. */
    public GSimpleAnimation(String data, String action) {
        changeAnimation(data, action);
    }

    /** A pooled animation, reset and looping the action with regions from the atlas; see {@link #free()}. */
    public static GSimpleAnimation getInstance(String data, String action, TextureAtlas atlas) {
        GSimpleAnimation animation = pool.obtain();
        animation.clear();
        animation.setPosition(0, 0);
        animation.setOrigin(0, 0);
        animation.setScale(1);
        animation.setRotation(0);
        animation.setColor(Color.WHITE);
        animation.setVisible(true);
        animation.setTouchable(Touchable.enabled);
        animation.listener = null;
        animation.atlas = atlas;
        animation.changeAnimation(data, action);
        return animation;
    }

    /** Takes the regions from this atlas instead of the one the data names. */
    public void setAtlas(TextureAtlas atlas) {
        this.atlas = atlas;
        if (frames != null) {
            showFrame();
        }
    }

    /**
     * Plays the action of the data set (loaded now if need be) from its first frame, once when
     * mode is 0 and looping otherwise. The flag is not used.
     */
    public void changeAnimation(String data, String action, byte mode, boolean flag) {
        this.data = GAnimationManager.get(data);
        this.mode = mode;
        changeAnimation(action);
    }

    /** Loops the action of the data set from its first frame. */
    public void changeAnimation(String data, String action) {
        changeAnimation(data, action, (byte) 2, false);
    }

    /** Plays the action of the same data set from its first frame, also when it is playing now, in the same mode. */
    public void changeAnimation(String action) {
        frames = data.actions.get(action);
        index = 0;
        time = 0;
        entered = false;
        finished = false;
        changes++;
        showFrame();
    }

    public void setCompleteListener(GAnimationManager.GAnimationCompleteListener listener) {
        this.listener = listener;
    }

    /** Whether the action has reached its end at least once since it was set. */
    public boolean isFinished() {
        return finished;
    }

    /** Detaches the animation and hands it back to the pool of {@link #getInstance}. */
    public void free() {
        remove();
        pool.free(this);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (frames == null || finished && mode == 0) {
            return;
        }
        int change = changes;
        if (!entered) {
            entered = true;
            runOrders();
            if (change != changes) {
                return;
            }
        }
        time += delta;
        while (time >= frames[index].duration) {
            time -= frames[index].duration;
            if (index == frames.length - 1) {
                finished = true;
                if (listener != null) {
                    listener.complete(this);
                }
                if (change != changes || mode == 0) {
                    return;
                }
                index = 0;
                showFrame();
                runOrders();
                return;
            }
            index++;
            showFrame();
            runOrders();
            if (change != changes) {
                return;
            }
        }
    }

    private void runOrders() {
        String[][] orders = frames[index].orders;
        if (orders != null && GAnimationManager.frameParser != null) {
            GAnimationManager.frameParser.parse(this, orders);
        }
    }

    /** Looks up the current frame's regions and sizes the animation to their bounding box. */
    private void showFrame() {
        Frame frame = frames[index];
        regions = new TextureRegion[frame.images.length];
        float left = 0, top = 0, right = 0, bottom = 0;
        for (int i = 0; i < regions.length; i++) {
            TextureAtlas source = atlas != null ? atlas : GAssetsManager.getTextureAtlas(data.atlas);
            regions[i] = source.findRegion(frame.images[i]);
            float x = frame.x[i], y = frame.y[i];
            float x2 = x + regions[i].getRegionWidth(), y2 = y + regions[i].getRegionHeight();
            left = i == 0 ? x : Math.min(left, x);
            top = i == 0 ? y : Math.min(top, y);
            right = i == 0 ? x2 : Math.max(right, x2);
            bottom = i == 0 ? y2 : Math.max(bottom, y2);
        }
        setSize(right - left, bottom - top);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (frames == null) {
            return;
        }
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        Frame frame = frames[index];
        for (int i = 0; i < regions.length; i++) {
            TextureRegion region = regions[i];
            batch.draw(region, getX() + frame.x[i], getY() + frame.y[i], getOriginX() - frame.x[i],
                    getOriginY() - frame.y[i], region.getRegionWidth(), region.getRegionHeight(),
                    getScaleX(), getScaleY(), getRotation());
        }
    }
}
