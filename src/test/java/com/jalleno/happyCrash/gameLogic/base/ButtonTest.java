/*
 * Drives the two stateful buttons with synthetic touches and records each callback in a shared
 * log, so each assertion checks the exact order of calls. A SelectButton is selected only when its
 * check answers true, and its group reports the one selected button. A CheckButton logs nothing
 * for a tap made before act(0.5f); after that, taps alternate between select and cancel, and the
 * selector's visibility follows the checked state.
 */
package com.jalleno.happyCrash.gameLogic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The buttons that keep a state: SelectButton (the level's items) and CheckButton (the start items). */
public class ButtonTest {
    /**
     * JUnit builds a fresh test object for each test method, so every test starts with an empty
     * log.
     */
    private final List<String> log = new ArrayList<String>();

    /** A finger down and up on the actor's top-left corner (the actor sits at 0, 0). */
    private static void tap(Actor actor) {
        // Fires touchDown before touchUp because a press is only complete once its down has come
        // before its up. Stage point (1, 1) falls inside these buttons, which sit at the origin
        // and are about 105 units square.
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStageX(1);
            event.setStageY(1);
            // The stage is never set on these actors, so touch focus is turned off to keep the
            // listener from trying to register focus with one.
            event.setTouchFocus(false);
            actor.fire(event);
        }
    }

    /**
     * The check answers with accept, and both check and cancel write to the log, so the log shows
     * which callbacks ran.
     */
    private SelectButton selectButton(final boolean accept) {
        SelectButton button = new SelectButton();
        button.setSize(105, 105);
        button.setCallBack(new SelectButton.CheckCallBack() {
            @Override
            public boolean check() {
                log.add("check");
                return accept;
            }

            @Override
            public void cancel() {
                log.add("cancel");
            }
        });
        return button;
    }

    @Test
    public void selectButtonIsSelectedOnlyWhenCheckSaysSoAndRegretCancels() {
        SelectButton refused = selectButton(false), accepted = selectButton(true);
        SelectButton.SelectButtonGroup group = new SelectButton.SelectButtonGroup();
        group.add(refused, accepted);
        // A refused tap runs check and selects nothing, and regret then logs no cancel; a cancel
        // follows only an accepted selection.
        tap(refused);
        assertNull(group.getSelectButton());
        refused.regret();
        assertEquals("[check]", log.toString());

        tap(accepted);
        assertSame(accepted, group.getSelectButton());
        accepted.regret();
        assertNull(group.getSelectButton());
        assertEquals("[check, check, cancel]", log.toString());

        // After release the group has no selection, so the later regret finds nothing to cancel
        // and the log gains only this tap's check.
        tap(accepted);
        group.release();
        assertNull(group.getSelectButton());
        accepted.regret();
        assertEquals("[check, check, cancel, check]", log.toString());
    }

    @Test
    public void checkButtonSelectsOnOneTapAndCancelsOnTheNext() {
        CheckButton button = new CheckButton(0.5f);
        button.setSize(110, 110);
        TextureActor selector = new TextureActor(new TextureRegion());
        button.setSelector(selector);
        button.checkCallBack(new CheckButton.CheckCallBack() {
            @Override
            public void select() {
                log.add("select");
            }

            @Override
            public void cancel() {
                log.add("cancel");
            }

            @Override
            public boolean run() {
                log.add("run");
                return true;
            }
        });
        // The first tap logs nothing. After act(0.5f), one tap logs run and then select, and the
        // next tap logs cancel.
        tap(button);
        assertEquals("[]", log.toString());
        button.act(0.5f);
        tap(button);
        assertTrue(button.isChecked() && selector.isVisible());
        tap(button);
        assertFalse(button.isChecked() || selector.isVisible());
        assertEquals("[run, select, cancel]", log.toString());
    }
}
