/*
 * Routes platform services through one static GMessageInterface installed with setMessage, and
 * grants purchase rewards by point id. The static wrappers send, toast, vibrator, getVersionName,
 * isMusicEnable, exit and moreGame each forward straight to that stored instance, so setMessage
 * must run before any of them is called. sendMessage is the reward path: it maps a point id in
 * 0..18 to money, item grants or unlocks on Global, then saves once and shows the reward text
 * through toast.
 */
package com.jalleno.happyCrash.core.util;

import com.jalleno.happyCrash.gameLogic.Global;

public class GMessage {
    /**
     * Point ids m1..m19 are the consecutive values 0..18 that sendMessage switches on; send passes
     * ids to the platform implementation unchanged.
     */
    public final static byte m1 = 0;
    public final static byte m2 = 1;
    public final static byte m3 = 2;
    public final static byte m4 = 3;
    public final static byte m5 = 4;
    public final static byte m6 = 5;

    public final static byte m7 = 6;
    public final static byte m8 = 7;
    public final static byte m9 = 8;
    public final static byte m10 = 9;
    public final static byte m11 = 10;
    public final static byte m12 = 11;
    public final static byte m13 = 12;
    public final static byte m14 = 13;
    public final static byte m15 = 14;
    public final static byte m16 = 15;
    public final static byte m17 = 16;
    public final static byte m18 = 17;
    public final static byte m19 = 18;

    /**
     * Passed through send untouched; which of its methods runs is decided by the GMessageInterface
     * implementation.
     */
    public interface NoticeInterface {
        void sendSuccess();

        void sendFail();

        void sendCancel();
    }

    /**
     * Each method here has a static wrapper in GMessage that delegates to the single instance held
     * in message.
     */
    public interface GMessageInterface {
        void sendMessage(int pointId, NoticeInterface noticeInterface);

        void showToast(String string, int duration);

        String getAppVersionName();

        boolean isMusicEnable();

        void vibrator(long[] pattern, int repeat);

        void moreGame();

        void exit();
    }

    private static GMessageInterface message;

    /**
     * Instance accessor for a static field, so it needs a GMessage object even though every other
     * member is static.
     */
    public GMessageInterface getMessage() {
        return message;
    }

    public static void setMessage(GMessageInterface ms) {
        message = ms;
    }

    public static void send(int pointId, NoticeInterface noticeInterface) {
        message.sendMessage(pointId, noticeInterface);
    }

    public static void toast(String string, int duration) {
        message.showToast(string, duration);
    }

    public static void vibrator(long[] pattern, int repeat) {
        message.vibrator(pattern, repeat);
    }

    public static String getVersionName() {
        return message.getAppVersionName();
    }

    public static boolean isMusicEnable() {
        return message.isMusicEnable();
    }

    public static void exit() {
        message.exit();
    }

    public static void moreGame() {
        message.moreGame();
    }

    /**
     * Returns false without saving or toasting when pointId is -1 or outside 0..18; for a known id
     * it applies the reward, calls Global.saveWrite once after all grants, toasts the text with
     * duration 1 and returns true.
     */
    public static boolean sendMessage(int pointId) {
        boolean isSuccess = true;
        String string = null;
        //-1时不做任何操作，直接返回false
        if (pointId == -1) {
            return false;
        }

        // Each case sets the toast text and applies its reward: money cases add directly to
        // Global.money, others call Global.getItem with an item id and a count, e.g. m11 calls
        // getItem(7, 3).
        switch (pointId) {
            case GMessage.m1:
                string = "获得20金币";
                Global.money += 20;
                break;
            case GMessage.m2:
                string = "获得40金币";
                Global.money += 40;
                break;
            case GMessage.m3:
                string = "获得90金币";
                Global.money += 90;
                break;
            case GMessage.m4:
                string = "获得115金币";
                Global.money += 115;
                break;
            case GMessage.m5:
                string = "获得180金币";
                Global.money += 180;
                break;
            case GMessage.m6:
                string = "获得360金币";
                Global.money += 360;
                break;

            // m7 and m8 fall through to the same grant, so both ids give an identical reward.
            case GMessage.m7:
            case GMessage.m8:
                //移动次数
                string = "获得移动次数X1";
                Global.getItem(9, 1);
                break;
            case GMessage.m9:
                //额外时间
                string = "获得额外时间X1";
                Global.getItem(11, 1);
                break;
            case GMessage.m10:
                //延缓爆炸
                string = "获得延缓爆炸X1";
                Global.getItem(14, 1);
                break;
            case GMessage.m11:
                //彩虹锤子
                string = "获得彩虹锤子X3";
                Global.getItem(7, 3);
                break;
            case GMessage.m12:
                //神奇魔棒
                string = "获得神奇魔棒X3";
                Global.getItem(8, 3);
                break;
            case GMessage.m13:
                //神之右手
                string = "获得神之右手X3";
                Global.getItem(12, 3);
                break;
            case GMessage.m14:
                //108钱，无限生命1小时
                string = "获得108金币，无限生命1小时";
                Global.money += 108;
                Global.Free1Hour();
                break;
            case GMessage.m15:
                string = "获得188金币，炫彩威风狮X1，蜜蜂炸弹X1，组合宝石X1，转转风车X1";
                Global.money += 188;
                Global.getItem(2, 1);
                Global.getItem(1, 1);
                Global.getItem(5, 1);
                Global.getItem(3, 1);
                break;

            case GMessage.m16:
                // unlocks item 4 first; once unlocked, raises the life limit instead (up to 30)
                String text = "";
                // Example: while item 4 is locked a purchase only unlocks it; a later purchase
                // with life_max 20 raises it to 30, and once life_max is 30 the branch adds
                // nothing, leaving text empty so the toast lists only the base rewards.
                if (!Global.itemUnlock(4)) {
                    Global.unlock(4);
                    text = "，解锁时空怀表";
                } else {
                    if (Global.life_max < 30) {
                        Global.life_max += 10;
                        // timeStart is reset to the current time whenever the limit grows, and
                        // life is filled to the new limit only while isFreehour is set.
                        Global.timeStart = Global.getTime();
                        if (Global.isFreehour) {
                            Global.life = Global.life_max;
                        }
                        text = "，10生命上限";
                    }
                }
                string = "获得288金币，移动次数X1，神奇魔棒X1，\n彩虹锤子X1，神之右手X1" + text;
                Global.money += 288;
                Global.getItem(9, 1);
                Global.getItem(8, 1);
                Global.getItem(7, 1);
                Global.getItem(12, 1);
                break;
            case GMessage.m17:
                string = "获得彩虹锤子X4，转转风车X4，移动次数X3，神之右手X3";
                Global.getItem(7, 4);
                Global.getItem(3, 4);
                Global.getItem(9, 3);
                Global.getItem(12, 3);
                break;

            case GMessage.m18:
                string = "获得666金币，68金币，28金币，2小时无限生命";
                // 666 + 68 + 28 adds 762 to Global.money in one step.
                Global.money += 666 + 68 + 28;
                Global.Free2Hour();
                break;

            case GMessage.m19:
                string = "获得移动次数X1，炫彩威风狮X3，神奇魔棒X3";
                Global.getItem(9, 1);
                Global.getItem(2, 3);
                Global.getItem(8, 3);
                break;
            default:
                return false;
        }
        Global.saveWrite();
        toast(string, 1);
        return isSuccess;
    }
}
