/*
 * Drives MainActivity under Robolectric and checks how the game's platform calls reach Android.
 * Purchases sent through GMessage are answered through a confirmation dialog. Toasts and vibration
 * land in Robolectric's shadows. Back presses wait for the render thread's runnables. Exit
 * finishes the activity and kills the process. Pausing schedules reminder alarms and resuming
 * cancels them. Purchase answers and back handlers write into one list, in the order they fire.
 * EgamePay's paid flag is static, so it is cleared after every test.
 */
package com.jalleno.happyCrash.egame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.egame.terminal.paysdk.EgamePay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.GMain;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.ui.ChallengeStart;
import com.jalleno.happyCrash.gameLogic.ui.LessLife;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The Android jobs: MainActivity under Robolectric, with a shadow standing in for the GL device. */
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

    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every test;
     * its order is the order the callbacks ran.
     */
    private final List<String> answers = new ArrayList<String>();
    /**
     * Each of the three purchase outcomes appends its own word, so the list records which answer
     * came back for each request.
     */
    private final GMessage.NoticeInterface notice = new GMessage.NoticeInterface() {
        public void sendSuccess() {
            answers.add("success");
        }

        public void sendFail() {
            answers.add("fail");
        }

        public void sendCancel() {
            answers.add("cancel");
        }
    };

    @After
    public void unpaid() {
        EgamePay.setPaid(false);
    }

    /** Asks for purchase 0 and answers the confirmation with the button given. */
    private void buy(int button) {
        GMessage.send(0, notice);
        // The confirmation dialog is posted to the main looper, so it must run before the latest
        // dialog can be fetched.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling again lets the click's outcome reach the notice before the next request or the
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startsWithTheAndroidMessageAndAPurchaseAnswersUnpaidPaidOrCancelled() {
        // setup() takes the activity through create, start and resume; after that GMessage's
        // message is the Android one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(new GMessage().getMessage() instanceof AndroidMessage);
        // Here the paid flag is still false, so a positive click answers "fail"; once it is true
        // the same click answers "success", and the negative button answers "cancel".
        buy(AlertDialog.BUTTON_POSITIVE);
        EgamePay.setPaid(true);
        buy(AlertDialog.BUTTON_POSITIVE);
        buy(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("fail", "success", "cancel"), answers);
    }

    @Test
    public void toastAndVibration() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toast is posted to the main thread, so the looper is idled before its text is read.
        GMessage.toast("金币不足", 1);
        ShadowLooper.idleMainLooper();
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        // The pattern reaches the vibrator shadow as given, with -1 as the repeat index.
        GMessage.vibrator(new long[] {0, 100, 50, 100}, -1);
        assertArrayEquals(new long[] {0, 100, 50, 100}, shadowOf(activity.getVibrator()).getPattern());
    }

    @Test
    public void backRunsTheTopHandlerOnTheRenderThreadUnlessPaused() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The exit handlers are static, so ones left by earlier tests are cleared first; otherwise
        // they could answer the back press.
        Util.clearExitArray();
        Util.addExit(() -> answers.add("back"));
        // While exits are paused, the press at the next line plus a full frame add nothing. After
        // resuming, a press only queues its handler, so the list stays empty until the second
        // frame runs it.
        Util.pauseExit();
        activity.onBackPressed();
        frame(activity);
        Util.resumeExit();
        activity.onBackPressed();
        assertEquals("nothing runs before the render thread's frame", List.of(), answers);
        frame(activity);
        assertEquals(List.of("back"), answers);
    }

    /** What the render thread does at the start of a frame: it runs the runnables posted to it. */
    private static void frame(MainActivity activity) {
        // The queue is copied and cleared before running it. A runnable that posts again then
        // waits for the next frame instead of changing the array being looped over.
        Array<Runnable> posted = new Array<Runnable>(activity.getRunnables());
        activity.getRunnables().clear();
        for (Runnable runnable : posted) {
            runnable.run();
        }
    }

    @Test
    public void exitFinishesTheActivityAndEndsTheProcess() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GMain.exit();
        // Finishing is posted to the main looper; ShadowProcess records killProcess on this
        // process's own pid.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void noticesAreScheduledOnPauseShowWhenDueAndAreCancelledOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE));
        // With full lives and no challenge start time, pausing must schedule nothing.
        Global.life = Global.life_max;
        Global.startTime = 0;
        controller.pause();
        assertEquals("lives full, no challenge waiting: no notice", 0, alarms.getScheduledAlarms().size());
        controller.resume();

        LessLife.isRemind = true;
        ChallengeStart.isNotice = true;
        // Two lives short, counted from now, so the life-full alarm falls 2 × EVERY_LIFE_TIME
        // ahead.
        Global.life = Global.life_max - 2;
        Global.timeStart = Global.getTime();
        // The challenge began an hour ago, so its end alarm is 23 hours ahead: one day from its
        // start.
        Global.startTime = Global.getTime() - 3600000L;
        controller.pause();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        long lifeFull = System.currentTimeMillis() + 2 * Global.EVERY_LIFE_TIME;
        long challengeEnd = System.currentTimeMillis() + 23 * 3600000L;
        // A 5-second tolerance covers the time between the activity computing the trigger and this
        // line.
        assertEquals(lifeFull, scheduled.get(0).triggerAtTime, 5000);
        assertEquals(challengeEnd, scheduled.get(1).triggerAtTime, 5000);

        // The first alarm's saved intent is handed to NotifierService as if the alarm had fired,
        // with flags 0 and start id 1.
        Intent due = shadowOf(scheduled.get(0).operation).getSavedIntent();
        Robolectric.buildService(NotifierService.class, due).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("生命值已经满了，点我开始游戏", shown.extras.getString(Notification.EXTRA_TEXT));

        // Resuming cancels both pending alarms.
        controller.resume();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
