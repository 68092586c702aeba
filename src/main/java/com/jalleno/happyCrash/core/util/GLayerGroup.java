/*
 * A scene2d Group whose act step, and with it its children's actions, is skipped while the pause
 * flag is set.
 */
package com.jalleno.happyCrash.core.util;

import com.badlogic.gdx.scenes.scene2d.Group;

public class GLayerGroup extends Group {

    private boolean pause;

    @Override
    public void act(float delta) {
        if (!pause) {
            super.act(delta);
        }
    }

    public void setPause(boolean isPause) {
        this.pause = isPause;
    }

    public boolean isPause() {
        return pause;
    }
}
