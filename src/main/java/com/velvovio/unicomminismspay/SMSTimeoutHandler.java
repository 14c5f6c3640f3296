/*
 * On the main looper, marks the SMSInfo handled, then calls the listener in msg.obj with msg.what
 * and always the timeout text, so CheckSMS's timeout reaches the caller.
 */
package com.velvovio.unicomminismspay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// 在主线程把 CheckSMS 的结果交给监听器：msg.what 为结果码，msg.obj 为监听器
public class SMSTimeoutHandler extends Handler {
	private SMSInfo info;

	public SMSTimeoutHandler(SMSInfo info) {
		super(Looper.getMainLooper());
		this.info = info;
	}

	@Override
	public void handleMessage(Message msg) {
		// 标记短信已处理
		info.smsDone = true;
		((UnicomPayListener) msg.obj).onPaymentResponse(msg.what, "短信发送超时");
	}
}
