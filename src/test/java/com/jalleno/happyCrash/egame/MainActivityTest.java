package com.jalleno.happyCrash.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.jalleno.happyCrash.core.util.GMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Android start: MainActivity under Robolectric, with a shadow standing in for the GL device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MainActivityTest {

    /** Robolectric has no EGL: the device is taken to have OpenGL ES 2.0. */
    @Implements(AndroidGraphics.class)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    @Test
    public void startsWithTheAndroidMessageAndAPurchaseAnswersUnpaid() {
        Robolectric.buildActivity(MainActivity.class).setup();
        GMessage.GMessageInterface message = new GMessage().getMessage();
        assertTrue(message instanceof AndroidMessage);

        final List<String> answers = new ArrayList<String>();
        message.sendMessage(0, new GMessage.NoticeInterface() {
            public void sendSuccess() {
                answers.add("success");
            }

            public void sendFail() {
                answers.add("fail");
            }

            public void sendCancel() {
                answers.add("cancel");
            }
        });
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("fail"), answers);
    }
}
