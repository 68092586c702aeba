package com.jalleno.happyCrash.gameLogic.base;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * An on/off button with a selector picture shown while it is checked. A tap while unchecked checks
 * it if the callback's {@code run()} allows it; a tap while checked unchecks it without asking.
 * Checking calls {@code select()}, unchecking {@code cancel()}. Taps count only once the delay given
 * to the constructor has passed (the button is still popping in before that).
 */
public class CheckButton extends Group {

    public interface CheckCallBack {
        /** The button was checked. */
        void select();

        /** The button was unchecked. */
        void cancel();

        /** A tap asks to check the button; true lets it. */
        boolean run();
    }

    private final float delay;
    private float time;
    private boolean checked;
    private TextureActor selector;
    private CheckCallBack callBack;

    public CheckButton(float delay) {
        this.delay = delay;
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (time < CheckButton.this.delay) {
                    return;
                }
                if (checked) {
                    check(false);
                } else if (callBack != null && callBack.run()) {
                    check(true);
                }
            }
        });
    }

    /** Adds the picture that shows while the button is checked. */
    public void setSelector(TextureActor selector) {
        this.selector = selector;
        selector.setVisible(checked);
        addActor(selector);
    }

    public void checkCallBack(CheckCallBack callBack) {
        this.callBack = callBack;
    }

    /** Checks or unchecks the button, calling select or cancel when the state changes. */
    public void check(boolean check) {
        if (check == checked) {
            return;
        }
        checked = check;
        if (selector != null) {
            selector.setVisible(check);
        }
        if (callBack != null) {
            if (check) {
                callBack.select();
            } else {
                callBack.cancel();
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
    }
}
