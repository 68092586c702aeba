package com.jalleno.happyCrash.gameLogic.base;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A region used as a button: its size is the region's, and its callers add the listeners (and any
 * press feedback) themselves.
 */
public class TextureButton extends TextureActor {

    public TextureButton(TextureRegion region) {
        super(region);
    }

    /** Swaps the picture (an on/off icon), taking the new region's size. */
    public void setRegion(TextureRegion region) {
        setRegion(region, 0, 0);
    }
}
