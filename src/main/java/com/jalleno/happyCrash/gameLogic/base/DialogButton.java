package com.jalleno.happyCrash.gameLogic.base;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * An on/off slide switch: a knob on a track, at the left when off and at the right when on. Its
 * size is the track's. A tap flips it, slides the knob over and tells the listener.
 */
public class DialogButton extends Group {

    public interface DialogListen {
        /** Switched on; notice is true. */
        void on(boolean notice);

        /** Switched off; notice is false. */
        void off(boolean notice);
    }

    private static final float SLIDE_TIME = 0.15f;

    private final TextureActor knob;
    private boolean notice;
    private DialogListen listen;

    public DialogButton(TextureRegion track, TextureRegion knob) {
        TextureActor trackActor = new TextureActor(track);
        this.knob = new TextureActor(knob);
        setSize(trackActor.getWidth(), trackActor.getHeight());
        addActor(trackActor);
        addActor(this.knob);
        setNotice(false);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                notice = !notice;
                DialogButton.this.knob.clearActions();
                DialogButton.this.knob.addAction(Actions.moveTo(knobX(), knobY(), SLIDE_TIME));
                if (listen != null) {
                    if (notice) {
                        listen.on(true);
                    } else {
                        listen.off(false);
                    }
                }
            }
        });
    }

    public void setListen(DialogListen listen) {
        this.listen = listen;
    }

    /** Sets the state, with the knob in place, without telling the listener. */
    public void setNotice(boolean notice) {
        this.notice = notice;
        knob.clearActions();
        knob.setPosition(knobX(), knobY());
    }

    private float knobX() {
        return notice ? getWidth() - knob.getWidth() : 0;
    }

    private float knobY() {
        return (getHeight() - knob.getHeight()) / 2;
    }
}
