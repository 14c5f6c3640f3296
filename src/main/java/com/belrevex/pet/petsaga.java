/*
 * Loads the native game library, shares one IAPHandler between the billing listener and
 * PRJNIHelper, starts MM SMS billing, and passes orders on only once the inherited bIsInitMMOK is
 * true, which nothing in this class sets. The reminder service is stopped whenever the activity
 * becomes visible and started when it is hidden.
 */
package com.belrevex.pet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;

public class petsaga extends Cocos2dxActivity {
	private static final String TAG = "petsaga";
	IAPListener mListener;
	private SMSPurchase purchase;

	static {
		// 游戏的 C++ 部分，PRJNIHelper 的 native 方法在其中
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);
		PRJNIHelper.init(iapHandler);
		// 初始化 MM 短信计费
		purchase = SMSPurchase.getInstance();
		purchase.smsInit(this, mListener);
	}

	// 玩家购买时游戏调用：初始化完成后才订购
	public void order(String paycode) {
		if (!bIsInitMMOK) {
			Log.d(TAG, "MM 计费尚未初始化，不能订购 " + paycode);
			return;
		}
		purchase.smsOrder(this, paycode, mListener);
	}

	// 回到游戏：停止生命提醒
	@Override
	protected void onStart() {
		super.onStart();
		stopService(new Intent(this, NotificationServer.class));
	}

	// 离开游戏：开始生命提醒
	@Override
	protected void onStop() {
		super.onStop();
		startService(new Intent(this, NotificationServer.class));
	}
}
