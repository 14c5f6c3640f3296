/*
 * Polls info.smsDone every 200 ms, sleeping between checks, for up to maxWait. If the flag is
 * still false, it unregisters info.receiver and posts SMS_TIMEOUT with the listener to
 * info.handler, which answers on the main thread. The default 60000 ms allows at most 300 sleeps.
 */
package com.velvovio.unicomminismspay;

import android.content.Context;

// 短信发出后等待发送结果，超时仍未收到广播则回答超时
public class CheckSMS implements Runnable {
	// 超时的返回码
	public static final int SMS_TIMEOUT = 109;
	// 等待发送结果的最长时间（毫秒）
	static long maxWait = 60 * 1000;
	private static final long STEP = 200;

	private SMSInfo info;
	private Context context;
	private UnicomPayListener listener;

	public CheckSMS(SMSInfo info, Context context, UnicomPayListener listener) {
		this.info = info;
		this.context = context;
		this.listener = listener;
	}

	public void run() {
		for (long waited = 0; !info.smsDone && waited < maxWait; waited += STEP) {
			try {
				Thread.sleep(STEP);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without any answer.
				return;
			}
		}
		if (!info.smsDone) {
			try {
				context.unregisterReceiver(info.receiver);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			info.handler.obtainMessage(SMS_TIMEOUT, listener).sendToTarget();
		}
	}
}
