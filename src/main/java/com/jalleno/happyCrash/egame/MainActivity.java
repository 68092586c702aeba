/*
 * Hosts the libGDX game (GMain) on Android and holds the static helpers that AndroidMessage calls.
 * onCreate publishes this activity in the static context and me fields, which every static helper
 * dereferences, installs AndroidMessage as the GMessage handler and initializes the pay SDK. A
 * purchase goes pay, then showString, whose dialog starts an SMS payment through EgamePay and
 * reports success, failure or cancel to the caller's NoticeInterface. Going to the background
 * schedules alarm notices that NotifierService shows, and coming back cancels them.
 */
package com.jalleno.happyCrash.egame;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.jalleno.happyCrash.GMain;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.LisDialog;
import com.jalleno.happyCrash.gameLogic.ui.ChallengeStart;
import com.jalleno.happyCrash.gameLogic.ui.LessLife;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AndroidApplication {
	private static final String TAG = MainActivity.class.getName();
	public static Context context;
	public static MainActivity me;
	/**
	 * Parallel to itemFee and indexed by payDialog's id; both arrays have 19 entries, so ids 0 to
	 * 18 are valid. For example, id 10 pairs "彩虹锤子" with a fee of 6.
	 */
	private static String[] itemName = { "20金币", "40金币", "80金币", "100金币",
			"150金币", "290金币", "移动次数打折", "移动次数", "额外时间", "延缓爆炸", "彩虹锤子",
			"神奇魔棒", "神之右手", "一分礼包", "闯关神器", "超级土豪包", "有钱任性礼包", "首充一键获得",
			"限时礼包" };

	/**
	 * Fees in yuan, stored as float, so payDialog's text prints them as "6.0" rather than "6".
	 */
	private static float[] itemFee = { 2, 4, 8, 10, 15, 20, 1, 5, 5, 5, 6, 6,
			9, 1, 15, 20, 20, 15, 4 };

	// 在onCreate方法中初始化

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both statics are set before anything else here, because the static helpers below read
		// them.
		context = this;
		me = this;
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		initialize(new GMain(), cfg);
		setLogLevel(Application.LOG_NONE);
		// From here on, GMessage calls from the game are routed to AndroidMessage.
		GMessage.setMessage(new AndroidMessage());

		// The pay SDK is initialized here; EgamePay.pay, exit and moreGame are used later.
		EgamePay.init(this);

	}

	@Override
	public void onBackPressed() {
		// The back handlers change the game, so they run on the render thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// super.onBackPressed is never called, so a back press only runs the handler from
				// Util.getExit(), and does nothing while Util.isExit() is true or no handler is
				// set.
				if (!Util.isExit()) {
					Runnable runnable = Util.getExit();
					if (runnable != null) {
						runnable.run();
					}
				}
			}
		});
	}

	/**
	 * Leaving the front schedules the notices whose switches are on: id 0 when lives will be full
	 * (one life comes back every EVERY_LIFE_TIME from timeStart), id 1 when the challenge wait ends.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Delay in milliseconds, because sendNotification adds it to System.currentTimeMillis().
		// Example: life_max 5, life 3, EVERY_LIFE_TIME 30 minutes and 10 minutes since timeStart
		// gives 2*30-10 = 50 minutes.
		long lifeFull = (Global.life_max - Global.life) * Global.EVERY_LIFE_TIME
				- (Global.getTime() - Global.timeStart);
		if (LessLife.isRemind && Global.life < Global.life_max && lifeFull > 0) {
			sendNotification(lifeFull, 0);
		}
		// 86400000 ms is 24 hours, so the challenge notice is due one day after Global.startTime.
		long challengeWait = Global.startTime + 86400000L - Global.getTime();
		if (ChallengeStart.isNotice && challengeWait > 0) {
			sendNotification(challengeWait, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cancels both ids, so no notice fires while the game is in front.
		cancelNotification(0);
		cancelNotification(1);
	}

	/**
	 * @return the vibrator
	 */
	public Vibrator getVibrator() {
		return ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
	}

	/**
	 * endTime is a delay from now, not a clock time. sendId is both the PendingIntent request code
	 * and the "id" extra that NotifierService reads to pick the text. Because of
	 * FLAG_CANCEL_CURRENT and the matching request code, pausing again replaces the earlier alarm
	 * for that id rather than adding a second one.
	 */
	public static void sendNotification(long endTime, int sendId) {
		AlarmManager am;
		am = (AlarmManager) MainActivity.context
				.getSystemService(Context.ALARM_SERVICE);
		// 发送通知的事件
		Intent intent;
		intent = new Intent(MainActivity.context, NotifierService.class);
		intent.putExtra("id", sendId);
		PendingIntent pi;
		pi = PendingIntent.getService(MainActivity.context, sendId, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// 设置加入通知栏的时间
		am.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + endTime, pi);
		Log.d(TAG, "发送定时通知" + endTime + " : " + sendId);
	}

	/**
	 * Rebuilds the same component and request code as sendNotification so AlarmManager can match
	 * the pending alarm; intent extras play no part in that match.
	 */
	public static void cancelNotification(int cancelId) {
		AlarmManager am;
		am = (AlarmManager) MainActivity.context
				.getSystemService(Context.ALARM_SERVICE);
		// 发送通知的事件
		Intent intent;
		intent = new Intent(MainActivity.context, NotifierService.class);
		intent.putExtra("id", cancelId);
		PendingIntent pi;
		pi = PendingIntent.getService(MainActivity.context, cancelId, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// 取消通知
		am.cancel(pi);
		Log.d(TAG, "取消定时通知" + cancelId);
	}

	/**
	 * Builds the confirmation dialog on the UI thread. The buy button starts an SMS payment for
	 * the given tools alias, and each pay listener result is passed straight to notice. The cancel
	 * button reports sendCancel without contacting the SDK.
	 */
	protected static void showString(final String string, final String tools,final GMessage.NoticeInterface notice) {
		me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(string);
				builder.setPositiveButton("购买",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								 HashMap<String, String> payParams = new HashMap<String, String>();
								    /*
								     * toolsAlias ：道具别名 priority: 付费方式，这里使用 sms（短信）
								     */
								    payParams.put("toolsAlias",tools);
								    payParams.put("priority", "sms");
								    EgamePay.pay(me, payParams, new EgamePayListener() {
								      @Override
								      public void paySuccess(Map<String, String> params) {
								        System.out.println("toolsAlias");
								        notice.sendSuccess();
								      }
								      @Override
								      public void payFailed(Map<String, String> params, int errorInt) {
								        /**
								         * errorInt表示支付失败的错误码。
								         */
								        System.out.println("toolsAlias支付失败：" + errorInt);
								        notice.sendFail();
								      }
								      @Override
								      public void payCancel(Map<String, String> params) {
								        System.out.println("toolsAlias支付失败：");
								        notice.sendCancel();
								      }
								    });
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								notice.sendCancel();
							}
						});
				// The dialog cannot be dismissed by back press or an outside touch, so it closes
				// only through its two buttons.
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}

	/**
	 * payCode only picks the prompt text, and tools is what the SDK is asked to charge. Code 6 or
	 * any unlisted code leaves strName empty, and the dialog still opens with no message.
	 */
	public void pay(final int payCode, final String tools,final GMessage.NoticeInterface noticeInterface) {
		String strName = "";
		switch (payCode) {
		case 0:
			strName = "是否花费2元购买20金币";
			break;
		case 1:
			strName = "是否花费4元购买45金币";
			break;
		case 2:
			strName = "是否花费8元购买80+10金币";
			break;
		case 3:
			strName = "是否花费10元购买100+15金币";
			break;
		case 4:
			strName = "是否花费15元购买150+30金币";
			break;
		case 5:
			strName = "是否花费20元购买290+60金币";
			break;
		case 7:
			strName = "是否花费5元购买移动次数1个";
			break;
		case 8:
			strName = "是否花费5元购买额外时间1个";
			break;
		case 9:
			strName = "是否花费5元购买延缓爆炸1个";
			break;
		case 10:
			strName = "是否花费6元购买彩虹锤子3个";
			break;
		case 11:
			strName = "是否花费6元购买神奇魔棒3个";
			break;
		case 12:
			strName = "是否花费9元购买神之右手3个";
			break;
		case 13:
			strName = "是否花费1元购买一元特价礼包";
			break;
		case 14:
			strName = "是否花费15元购买闯关神器包";
			break;
		case 15:
			strName = "是否花费20元购买超级土豪包";
			break;
		case 16:
			strName = "是否花费20元购买有钱任性礼包";
			break;
		case 17:
			strName = "是否花费15元购买每日首充礼包";
			break;
		case 18:
			strName = "是否花费20元购买限时折扣礼包";
			break;
		}

		showString(strName,tools,noticeInterface);
	}

	/**
	 * Posted to the UI thread so it can be called from any thread; the toast is always shown with
	 * Toast.LENGTH_SHORT.
	 */
	protected static void toast(final String string, int duration) {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Unlike showString this does not switch to the UI thread, so callers must already be on it.
	 * info() runs before the getters are read. Title and buttons are added only when non-null.
	 * Each button's LisDialog callback is posted to the libGDX render thread, and the dialog is
	 * dismissed at once.
	 */
	protected static void showDialog(final LisDialog ld) {
		ld.info();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (ld.getTitle() != null) {
			builder.setTitle(ld.getTitle());
		}
		builder.setMessage(ld.getMessage());
		if (ld.getNegative() != null) {
			builder.setNegativeButton(ld.getNegative(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									ld.negative();
								}
							});
							dialog.dismiss();
						}
					});
		}
		if (ld.getPositive() != null) {
			builder.setPositiveButton(ld.getPositive(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									ld.positive();
								}
							});
							dialog.dismiss();
						}
					});
		}
		if (ld.isCancel()) {
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							ld.cancel();
						}
					});
					dialog.dismiss();
				}
			});
		}
		builder.create().show();
	}

	public static void exitGame() {
		me.runOnUiThread(new Runnable() {
			public void run() {
				// Hands exiting to the pay SDK's exit flow. Its exit callback finishes the
				// activity and kills the process, while cancel leaves the game running.
				EgamePay.exit(me,new EgameExitListener() {
					
					@Override
					public void exit() {
						 me.finish();
	                     android.os.Process.killProcess(android.os.Process.myPid());
	                     Gdx.app.exit();
					}
					
					@Override
					public void cancel() {
					}
				});

			}
		});

	}
	protected static void moreGame() {
		me.runOnUiThread(new Runnable() {
			public void run() {
				
			}
		});
	}


	/**
	 * Shows a purchase confirmation without calling the pay SDK: the buy button reports success
	 * and the cancel button reports cancel, each with a toast. A negative id returns without a
	 * dialog, and an id above 18 would throw inside the runnable when the arrays are indexed.
	 * Example: id 0 shows "20金币" at "2.0元".
	 */
	public void payDialog(final int id, final GMessage.NoticeInterface notice) {
		if (id < 0) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.me);
				String string = "尊敬的用户，你即将购买：\n\t\t游戏名称：开心天天消\n\t\t道具名称："
						+ itemName[id] + "\n\t\t本次购买将花费" + itemFee[id]
						+ "元（不含通信费），通\n过本月话费支付。点击【确认】发送短信息确\n认购买。";
				builder.setMessage(string);
				builder.setPositiveButton("购买",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								notice.sendSuccess();
								toast("购买" + itemName[id] + "成功", 1);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								notice.sendCancel();
								toast("购买" + itemName[id] + "失败", 1);
								dialog.dismiss();
							}
						});
				// Dismissing with back reports cancel like the cancel button, but shows no toast.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						notice.sendCancel();
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}
}
