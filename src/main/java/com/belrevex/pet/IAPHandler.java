/*
 * Shows an INIT_FINISH message's text as a long toast and ignores other codes; msg.obj must be a
 * String or the cast throws.
 */
package com.belrevex.pet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class IAPHandler extends Handler {
	// IAPListener.onInitFinish 发来的初始化结果
	public static final int INIT_FINISH = 10000;
	private Context context;

	public IAPHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
