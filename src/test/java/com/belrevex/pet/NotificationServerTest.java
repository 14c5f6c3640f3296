/*
 * Tests NotificationServer under Robolectric. runAt fakes the time of day through the default time
 * zone and the foreground app through ActivityManager's task list, then starts the service with a
 * time extra of 5000 and idles the main looper for 5000 ms. In daytime with another app in front,
 * notification 0 must auto-cancel and open petsaga. At 23:30 or 3:30 nothing is posted and the
 * next main-looper task is 10 or 6 hours away. Nothing is posted while the game's package is in
 * front.
 */
package com.belrevex.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationServerTest {
	private final TimeZone zone = TimeZone.getDefault();
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	// 让当前时间落在 hour 点半，front 为前台应用的包名，启动服务并等过 time
	private Notification runAt(int hour, String front) {
		// now is milliseconds since midnight UTC. For example, now 7200000 (2:00) and hour 10 give
		// 36000000 + 1800000 − 7200000 = 30600000, an offset 8.5 hours ahead, so local time is
		// 10:30.
		long now = System.currentTimeMillis() % (24 * 3600 * 1000L);
		TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600 * 1000L + 1800 * 1000L - now), "test"));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(front, front + ".Main");
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		Intent intent = new Intent(context, NotificationServer.class).putExtra("time", "5000");
		Robolectric.buildService(NotificationServer.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		// Null when nothing was posted with id 0.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void postsReminderOpeningGameInDaytime() {
		Notification notification = runAt(10, "com.other.app");
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals("消灭星星宠物版", shadowOf(notification).getContentTitle());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(petsaga.class.getName(), opens.getComponent().getClassName());
	}

	private void assertWaits(int hour, int hours) {
		assertNull(runAt(hour, "com.other.app"));
		Duration due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
		// Both cases land on 9:30 local time: 23:30 + 10 h and 3:30 + 6 h, compared on the uptime
		// clock.
		assertEquals(Duration.ofMillis(SystemClock.uptimeMillis()).plusHours(hours), due);
	}

	@Test
	public void waitsUntilNineAtNight() {
		assertWaits(23, 10);
	}

	@Test
	public void waitsUntilNineInEarlyMorning() {
		assertWaits(3, 6);
	}

	@Test
	public void postsNothingWhileGameInFront() {
		assertNull(runAt(10, "com.belrevex.pet"));
	}
}
