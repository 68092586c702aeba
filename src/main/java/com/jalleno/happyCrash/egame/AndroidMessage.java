/*
 * Turns the game's GMessage calls into Android actions, mostly by going through MainActivity's
 * static context and me fields, so those must be set by MainActivity.onCreate first. A purchase
 * request is turned into a pay SDK tools alias here and then handed to MainActivity.me.pay, which
 * shows the confirmation dialog and reports the outcome to the given NoticeInterface.
 */
package com.jalleno.happyCrash.egame;

import android.os.Vibrator;

import cn.egame.terminal.paysdk.EgamePay;

import com.jalleno.happyCrash.core.util.GMessage;

/**消息接口的 Android 实现
 */
public class AndroidMessage implements GMessage.GMessageInterface {

	@Override
	public void showToast(String toast, int duration) {
		MainActivity.toast(toast, duration);
	}

	@Override
	public boolean isMusicEnable() {
		return true;
	}

	@Override
	public void vibrator(long[] pattern, int repeat) {
	    Vibrator vibrator = MainActivity.me.getVibrator();
	    // Per the Android Vibrator API, repeat is the index in pattern to loop back to, and -1
	    // plays the pattern once.
	    vibrator.vibrate(pattern, repeat);
	}

	@Override
	public String getAppVersionName() {
		return Utils.getAppVersionName(MainActivity.context);
	}

	@Override
	public void sendMessage(int bindingMessageIndex,
			GMessage.NoticeInterface noticeInterface) {
		String tools;
		System.err.println("--------  code:" + bindingMessageIndex);
		// Maps the purchase index to the pay SDK tools alias, e.g. index 2 gives "TOOL7". Index 6
		// and any unlisted index fall to the default "TOOL1", the same alias as index 13.
		switch (bindingMessageIndex) {
		case 0:
			tools = "TOOL5";
			break;
		case 1:
			tools = "TOOL21";
			break;
		case 2:
			tools = "TOOL7";
			break;
		case 3:
			tools = "TOOL8";
			break;
		case 4:
			tools = "TOOL9";
			break;
		case 5:
			tools = "TOOL10";
			break;
		case 7:
			tools = "TOOL17";
			break;
		case 8:
			tools = "TOOL19";
			break;
		case 9:
			tools = "TOOL20";
			break;
		case 10:
			tools = "TOOL15";
			break;
		case 11:
			tools = "TOOL16";
			break;
		case 12:
			tools = "TOOL18";
			break;
		case 13:
			tools = "TOOL1";
			break;
		case 14:
			tools = "TOOL2";
			break;
		case 15:
			tools = "TOOL11";
			break;
		case 16:
			tools = "TOOL3";
			break;
		case 17:
			tools = "TOOL14";
			break;
		case 18:
			tools = "TOOL4";
			break;

		default:
			tools = "TOOL1";
			
		}System.err.println("--------  tools:" + tools);
		// The index goes on unchanged as payCode, which picks the prompt text, while the alias
		// picks what the SDK charges for.
		MainActivity.me.pay(bindingMessageIndex,tools, noticeInterface);
	}

	@Override
	public void exit() {
		MainActivity.exitGame();
	}

	@Override
	public void moreGame() {
		EgamePay.moreGame(MainActivity.me);
	}
	
}
