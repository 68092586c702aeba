/*
 * Redeems an activation code: the code becomes an index, which is rejected if negative or already
 * marked as redeemed. Otherwise the index picks a reward: below 19 goes to GMessage.sendMessage,
 * and 19 to 22 grant fixed item bundles. The money display is then refreshed, the index is marked
 * redeemed, and the save is written.
 */
package com.jalleno.happyCrash.gameLogic;

import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GSecretUtil;
import com.jalleno.happyCrash.gameLogic.ui.MainUI;

public class ActiveGiftsData {
    /**
     * 激活码兑换
     *
     * @param name 激活码
     */
    public static void getActiveGifts(String name) {
        // Null or empty input shows a prompt and stops before any lookup.
        if (name == null || name.equals("")) {
            GMessage.toast("请输入激活码！", 1);
            return;
        }
        int num = GSecretUtil.checkNum(name);
        if (num < 0) {
            GMessage.toast("激活码不正确！", 1);
        } else if (GSecretUtil.isGiftGet(num)) {
            GMessage.toast("激活码已兑换！", 1);
        } else {
            // The reward is granted before marking and saving; for example, 20 runs getFifteen,
            // then setGiftGet(20), then Global.saveWrite.
            if (num < 19) {
                GMessage.sendMessage(num);
            } else if (num == 19) {
                getEight();
            } else if (num == 20) {
                getFifteen();
            } else if (num == 21) {
                getThirty();
            } else if (num == 22) {
                getSixty();
            } else {
                // Indices above 22 leave here, so they are never marked redeemed or saved.
                return;
            }
            // The money group can be null, so the refresh is skipped rather than failing the
            // redemption.
            if (MainUI.moneyGroup != null) {
                MainUI.moneyGroup.initMoney();
            }
            GSecretUtil.setGiftGet(num);
            Global.saveWrite();
        }
    }

    /**
     * Each grant method adds items through Global.getItem and shows a toast; getActiveGifts does
     * the marking and saving afterwards.
     */
    public static void getEight() {
        Global.getItem(Global.ITEM_DEBUG, 1);
        GMessage.toast("得到蜜蜂炸弹x1", 1);
    }

    public static void getFifteen() {
        Global.getItem(Global.ITEM_HAMMER, 1);
        Global.getItem(Global.ITEM_RAINROW, 1);
        GMessage.toast("得到彩虹锤子x1,炫彩威风狮x1", 1);
    }

    public static void getThirty() {
        Global.getItem(Global.ITEM_LUCKY, 1);
        Global.getItem(Global.ITEM_MAGIC, 2);
        GMessage.toast("得到幸运宝石x1,得到神奇魔棒x2", 1);
    }

    public static void getSixty() {
        Global.getItem(Global.ITEM_ADDSTEP, 1);
        Global.getItem(Global.ITEM_HAND, 1);
        Global.getItem(Global.ITEM_ADVANCE, 1);
        GMessage.toast("得到移动次数x1,神之右手x1,组合宝石x1", 1);
    }
}
