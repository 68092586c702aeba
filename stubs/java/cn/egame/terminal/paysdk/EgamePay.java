/*
 * Stand-in for the carrier billing SDK (cn.egame.terminal.paysdk), which cannot be had. It takes no
 * payment: every purchase answers unpaid (payFailed), unless a test's own call to setPaid(true) has
 * set it to answer paid. Exit confirms at once; init and moreGame do nothing.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public final class EgamePay {
    /** The error code a purchase answers when it is not paid. */
    public static final int ERROR_UNPAID = -1;

    private static boolean paid;

    private EgamePay() {
    }

    /** For tests only: whether purchases answer paid. */
    public static void setPaid(boolean paid) {
        EgamePay.paid = paid;
    }

    public static void init(Activity activity) {
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        if (paid) {
            listener.paySuccess(params);
        } else {
            listener.payFailed(params, ERROR_UNPAID);
        }
    }

    public static void exit(Activity activity, EgameExitListener listener) {
        listener.exit();
    }

    public static void moreGame(Activity activity) {
    }
}
