package com.jalleno.happyCrash.gameLogic.base;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * A button that stays selected: a tap on it while unselected asks its {@link CheckCallBack} and
 * selects it only when {@code check()} answers true; {@link #regret()} undoes a selection and calls
 * {@code cancel()}. In a {@link SelectButtonGroup} at most one button is selected.
 * <p>
 * While "skip" is on, the button hops (up and back) every {@link #setStartTime start time}
 * seconds to draw the eye.
 */
public class SelectButton extends ScaleButton {

    public interface CheckCallBack {
        /** The button was tapped; true selects it. */
        boolean check();

        /** The selection was undone. */
        void cancel();
    }

    private static final float HOP_HEIGHT = 15, HOP_TIME = 0.15f;

    private CheckCallBack callBack;
    private SelectButtonGroup group;
    private boolean selected;
    private boolean skip;
    private float startTime = 1, skipTime;

    public SelectButton() {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!selected && callBack != null && callBack.check()) {
                    select();
                }
            }
        });
    }

    public void setCallBack(CheckCallBack callBack) {
        this.callBack = callBack;
    }

    private void select() {
        if (group != null && group.selected != null) {
            group.selected.selected = false;
        }
        selected = true;
        if (group != null) {
            group.selected = this;
        }
    }

    /** Leaves the selection without calling cancel. */
    private void deselect() {
        selected = false;
        if (group != null && group.selected == this) {
            group.selected = null;
        }
    }

    /** Undoes the selection and calls cancel; does nothing while unselected. */
    public void regret() {
        if (selected) {
            deselect();
            if (callBack != null) {
                callBack.cancel();
            }
        }
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    /** The seconds between two hops while skip is on. */
    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        skipTime = skip ? skipTime + delta : 0;
        if (skipTime >= startTime) {
            skipTime = 0;
            addAction(Actions.sequence(Actions.moveBy(0, -HOP_HEIGHT, HOP_TIME, Interpolation.pow2Out),
                    Actions.moveBy(0, HOP_HEIGHT, HOP_TIME, Interpolation.pow2In)));
        }
    }

    /** Buttons of which at most one is selected at a time. */
    public static class SelectButtonGroup {
        private final Array<SelectButton> buttons = new Array<SelectButton>();
        private SelectButton selected;

        public void add(SelectButton... buttons) {
            for (SelectButton button : buttons) {
                button.group = this;
                this.buttons.add(button);
            }
        }

        /** The selected button, or null. */
        public SelectButton getSelectButton() {
            return selected;
        }

        /** The button at this index, in the order they were added. */
        public SelectButton getSelectButton(int index) {
            return buttons.get(index);
        }

        /** Deselects the selected button without calling its cancel (its use went through). */
        public void release() {
            if (selected != null) {
                selected.deselect();
            }
        }
    }
}
