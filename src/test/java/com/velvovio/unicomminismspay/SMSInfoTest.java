/*
 * Tests SMSInfo.sendSMS under Robolectric with the game in front, a 46001 SIM and a complete order
 * in data. Sent messages are read from the shadow SmsManager. Their result is delivered by firing
 * the sent PendingIntent and idling the main looper.
 */
package com.velvovio.unicomminismspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

@RunWith(RobolectricTestRunner.class)
public class SMSInfoTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Map<String, String> data = new HashMap<String, String>();
	private String answer;
	/**
	 * Keeps only the latest answer as "code text"; it stays null until one arrives, which the
	 * timeout test polls for.
	 */
	private final UnicomPayListener listener = new UnicomPayListener() {
		public void onPaymentResponse(int code, String msg) {
			answer = code + " " + msg;
		}
	};

	@Before
	public void setUp() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.belrevex.pet", "com.belrevex.pet.petsaga");
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		sim("46001");
		data.put("goodmoney", "2");
		data.put("goodsubid", "9012345678");
		data.put("gamecode", "100");
		data.put("gamekey", "key");
		data.put("channelid", "00012");
		data.put("orderno", "A1");
	}

	private void sim(String operator) {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	private void paidThisMonth(int money) {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, and year and month are joined without a separator to form
		// the month key.
		ResourceTool.setShareData(context, "linkpay_month", "" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH));
		ResourceTool.setIntShareData(context, "linkpay_money", money);
	}

	private TextSmsParams send() {
		// Each call uses a fresh SMSInfo; a refused order sends nothing, so the shadow's last
		// message is null.
		new SMSInfo().sendSMS(context, data, listener);
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	private void deliver(TextSmsParams sms, int resultCode) throws Exception {
		sms.getSentIntent().send(context, resultCode, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void paysBySmsAndCountsTheMonth() throws Exception {
		paidThisMonth(10);
		data.put("userdefinedid", "u7");
		TextSmsParams sms = send();
		// 10655560, then the last eight digits of goodsubid 9012345678, then channelid 00012.
		assertEquals("10655560" + "12345678" + "00012", sms.getDestinationAddress());
		assertTrue(sms.getText().startsWith("DC290"));
		assertTrue(sms.getText().endsWith("#A1@u7"));
		// 5 + 64 + 6 = 75 characters: the prefix, a 64-character middle, then # with orderno A1
		// and @ with userdefinedid u7.
		assertEquals("DC290".length() + 64 + "#A1@u7".length(), sms.getText().length());
		deliver(sms, Activity.RESULT_OK);
		assertEquals("0 支付成功!", answer);
		// 10 paid earlier this month plus goodmoney 2 gives 12, stored after the RESULT_OK
		// broadcast.
		assertEquals(12, ResourceTool.getIntShareData(context, "linkpay_money"));
	}

	@Test
	public void failedSendAnswers105() throws Exception {
		deliver(send(), 1);
		assertEquals("105 短信发送失败", answer);
		// Result code 1 is not RESULT_OK (-1), so the total stays 0.
		assertEquals(0, ResourceTool.getIntShareData(context, "linkpay_money"));
	}

	@Test
	public void noSentBroadcastTimesOut() throws Exception {
		long maxWait = CheckSMS.maxWait;
		// 400 ms lets CheckSMS give up after two 200 ms sleeps. The loop waits up to 50 × 100 ms,
		// idling the main looper so the timeout message is handled, and finally restores the
		// shared static.
		CheckSMS.maxWait = 400;
		try {
			send();
			for (int i = 0; i < 50 && answer == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			CheckSMS.maxWait = maxWait;
		}
		assertEquals(CheckSMS.SMS_TIMEOUT + " 短信发送超时", answer);
	}

	@Test
	public void checksRefuseBeforeSending() {
		// Each case changes one input from the last so a later check is reached: 299 already paid
		// gives 103, non-numeric goodmoney 113, a 3-digit goodsubid 114, a 46000 SIM 107.
		paidThisMonth(299);
		assertRefused("103");
		data.put("goodmoney", "x");
		assertRefused("113");
		data.put("goodmoney", "1");
		data.put("goodsubid", "123");
		assertRefused("114");
		data.put("goodsubid", "9012345678");
		sim("46000");
		assertRefused("107");
	}

	private void assertRefused(String code) {
		assertNull(send());
		assertTrue(answer, answer.startsWith(code + " "));
	}
}
