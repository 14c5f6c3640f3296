/*
 * A started service waits for a delay, taken from the intent's "time" extra or 2000 ms by default,
 * then checks whether this package owns the top task. If it does not and the hour is 9 to 21, it
 * posts a sound notification that opens petsaga and puts the service in the foreground. At other
 * hours it reposts itself to run again at the next 9 o'clock. Each onStartCommand replaces the
 * pending runnable, and onDestroy removes it.
 */
package com.belrevex.pet;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Timer;

public class NotificationServer extends Service {
	/**
	 * One Notification object is reused, so every createNotification call refills and reposts the
	 * same instance.
	 */
	private Notification notification = new Notification();
	// 推送通知的管理器
	public NotificationManager notificationManager;
	private Timer timer = new Timer();
	private Handler handler = new Handler();
	private Runnable runnable;
	// 设置执行间隔的时间
	private int time = 1000 * 2;
	private Intent intent;
	private boolean activityRunFlag = false;

	public void createNotification() {
		Log.i("createNotification", "on start");
		// 初始化NotificationManager和Notification、intent
		this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification.defaults = Notification.DEFAULT_SOUND;// 这里设置发出声音
		notification.icon = R.drawable.icon;
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动消失
		// 设置intent
		intent = new Intent(this, petsaga.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				0);
		notification.setLatestEventInfo(getApplicationContext(), "消灭星星宠物版",
				"你已经恢复了5颗生命，快来拯救小宠物吧！", contentIntent);
		// Id 0 is used every time, so a new notice replaces the earlier one instead of stacking.
		notificationManager.notify(0, notification);
		startForeground(0, notification);

		Log.i("createNotification", "on end");

	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		Log.i("test", "onCreate");
	}

	public int onStartCommand(Intent intent, int flags, int startid) {
		activityRunFlag = false;

		String timestr = intent.getStringExtra("time");
		Log.i("timeStr", String.valueOf(timestr));
		if (timestr != null) {
			Log.i("test", timestr);
			// A non-numeric extra makes parseInt throw here, before the earlier task is cancelled.
			time = Integer.parseInt(timestr);
		}
		// Removes the runnable from any earlier start so that only one check is pending per
		// service instance.
		stopTime();// 再次启动时先取消上一次的间隔任务
		runnable = new Runnable() {
			@Override
			public void run() {
				Log.i("system time", String.valueOf(getSystemHour()));

				Log.i("service", "now in running!");
				Log.i("Notification", "Notification running");
				activityRunFlag = isActivityForeground();
				if (activityRunFlag){
					Log.i("flag", "ture");
				}else{
					Log.i("flag", "false");
				}
				// 不在前台时
				if (!activityRunFlag) {
					// 取到现在的hour时间
					int hour = getSystemHour();
					// 如果在09-22时段，创建notification发通知
					if (9 <= hour && hour < 22) {
						createNotification();
					} else {
						// Here the hour is always 22–23 or 0–8, so one branch sets refreshTimer.
						// For example, hour 22 gives 24-22+9 = 11 hours, and hour 3 gives 9-3 = 6
						// hours. The delay counts from this run, not from the top of the hour, so
						// a run at 22:40 comes back at 9:40.
						int refreshTimer = 0;
						// 如果在22-23时段，到第二天9点，计算间隔时间
						if (22 <= hour && hour <= 23) {// hour小时到第二天9点的总小时数
							refreshTimer = 24 - hour + 9;
							// 如果在00-09时段,到当天9点，计算间隔时间
						} else if (hour < 9 && hour >= 0) {// hour小时到当天9点总小时数
							refreshTimer = 9 - hour;
						}
						// 重新设置延迟时间
						handler.removeCallbacks(this);
						handler.postDelayed(this,// 间隔时间转为小时并乘60分60秒1000毫秒
						refreshTimer * 60 * 60 * 1000);
					}
				}
			}

			/** 得到现在时间的小时数：(0-23) */
			public int getSystemHour() {
				return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			}
		};
		startTime();
		// START_REDELIVER_INTENT makes the system redeliver the last intent after the service is
		// killed, so the "time" extra is read again.
		return Service.START_REDELIVER_INTENT;
	}

	// 设置重复间隔时间
	public void setDelayTime(int delaytime) {
		this.time = delaytime;
	}

	public int getDelayTime() {
		return this.time;
	}

	// 开始间隔任务
	public void startTime() {
		// Posts a single run, not a repeating one; only the night branch of the runnable reposts
		// itself.
		handler.postDelayed(runnable, time);
	}

	// 取消间隔任务
	public void stopTime() {
		handler.removeCallbacks(runnable);
	}

	// 销毁
	public void onDestroy() {
		Log.i("test", "onDestroy");
		stopTime();
		super.onDestroy();
	}

	// 判断本应用是否在前台
	private boolean isActivityForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is compared, and an empty task list would make get(0) throw.
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(getPackageName())) {
			return true;
		}
		return false;
	}

}
