/*
 * Shows the notice that a MainActivity alarm requested. The alarm starts this service with an "id"
 * extra, and onStartCommand turns it into the text for Utils.showNotification: 0 for full lives, 1
 * for the challenge countdown ending, any other value a generic prompt. onBind returns null, so
 * the service is only started, not bound.
 */
package com.jalleno.happyCrash.egame;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**显示通知服务
 */
public class NotifierService extends Service {
	private static final String TAG = NotifierService.class.getName();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent has no id to read, so nothing is shown.
		if (intent == null) {
			return Service.START_NOT_STICKY;
		}else {
			int notifyId = intent.getExtras().getInt("id");
			switch (notifyId) {
			case 0:
				Utils.showNotification(this, "生命值已经满了，点我开始游戏");
				break;
			case 1:
				Utils.showNotification(this, "倒计时结束，点我继续游戏开始挑战");
				break;
			default:
				Utils.showNotification(this, "点我继续游戏");
				break;
			}
			Log.d(TAG, "开始发送定时通知:id"+notifyId);
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
