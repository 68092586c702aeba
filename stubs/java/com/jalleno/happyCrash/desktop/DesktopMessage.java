/*
 * Desktop stand-in for the platform side of GMessage (egame.AndroidMessage on Android): toasts are
 * printed, purchases answer unpaid (no billing service exists here), exit closes the window,
 * vibration does nothing and music is enabled.
 */
package com.jalleno.happyCrash.desktop;

import com.badlogic.gdx.Gdx;
import com.jalleno.happyCrash.core.util.GMessage;

public class DesktopMessage implements GMessage.GMessageInterface {
    @Override
    public void sendMessage(int pointId, GMessage.NoticeInterface noticeInterface) {
        System.out.println("purchase " + pointId + ": unpaid");
        noticeInterface.sendFail();
    }

    @Override
    public void showToast(String string, int duration) {
        System.out.println("toast: " + string);
    }

    /** The desktop has no app version. */
    @Override
    public String getAppVersionName() {
        return "";
    }

    @Override
    public boolean isMusicEnable() {
        return true;
    }

    @Override
    public void vibrator(long[] pattern, int repeat) {
    }

    @Override
    public void moreGame() {
    }

    @Override
    public void exit() {
        Gdx.app.exit();
    }
}
