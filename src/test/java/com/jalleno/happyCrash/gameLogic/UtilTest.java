package com.jalleno.happyCrash.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The back-key stack and the show/hide stack of the popups. */
public class UtilTest {
    private final List<String> log = new ArrayList<String>();

    private Runnable logs(final String text) {
        return new Runnable() {
            @Override
            public void run() {
                log.add(text);
            }
        };
    }

    @Before
    public void setUp() {
        Util.clearExitArray();
        Util.clearShowAndHide();
    }

    @Test
    public void backKeyPopsTheTopAndKeepsTheScreensOwn() {
        assertNull(Util.getExit());
        Runnable screen = logs("screen"), popup = logs("popup"), dialog = logs("dialog");
        Util.addExit(screen);
        Util.addExit(popup);
        Util.addExit(dialog);
        assertSame(dialog, Util.getExit());
        assertSame(popup, Util.getExit());
        assertSame(screen, Util.getExit());
        assertSame(screen, Util.getExit());

        Util.pauseExit();
        assertTrue(Util.isExit());
        Util.resumeExit();
        Util.resumeExit();
        assertFalse(Util.isExit());

        Util.pauseExit();
        Util.clearExitArray();
        assertNull(Util.getExit());
        assertFalse(Util.isExit());
    }

    @Test
    public void showAndHideNestAsTheShopUnderAPurchase() {
        // The map menu registers its pair, the shop hides it and pushes its own, a purchase hides
        // the shop's bubbles; closing the purchase shows them, closing the shop shows the menu.
        Util.addShowAndHide(logs("menu shown"), logs("menu hidden"));
        Util.getHide().run();
        Util.addShowAndHide(logs("bubbles shown"), logs("bubbles hidden"));
        Util.getHide().run();
        Util.getShow().run();
        Util.getShow().run();
        Util.getShow().run();
        Util.getHide().run();
        assertEquals("[menu hidden, bubbles hidden, bubbles shown, menu shown]", log.toString());
    }
}
