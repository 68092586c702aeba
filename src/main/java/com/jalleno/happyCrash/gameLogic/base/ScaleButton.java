package com.jalleno.happyCrash.gameLogic.base;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * A group used as a button: it is drawn at 0.9 of its scale (about its origin) while a touch that
 * began on it is held, without changing the scale itself, so scale actions on it are not
 * disturbed. Touches reach it through its size or through its children; callers add the listeners
 * that act.
 */
public class ScaleButton extends Group {
    private static final float PRESSED_SCALE = 0.9f;
    private boolean pressed;

    public ScaleButton() {
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
            }
        });
    }

    /** Places the actor at (x, y), then adds it. */
    public void addActor(Actor actor, float x, float y) {
        actor.setPosition(x, y);
        addActor(actor);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!pressed) {
            super.draw(batch, parentAlpha);
            return;
        }
        float scaleX = getScaleX(), scaleY = getScaleY();
        setScale(scaleX * PRESSED_SCALE, scaleY * PRESSED_SCALE);
        super.draw(batch, parentAlpha);
        setScale(scaleX, scaleY);
    }
}
