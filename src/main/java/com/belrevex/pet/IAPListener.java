/*
 * Receives the SMS purchase SDK's callbacks and passes them on to the game. Init completion goes
 * to IAPHandler as an INIT_FINISH message and is flagged on the activity. A billing result becomes
 * a status string and, on success or on code 1201, is forwarded to the activity and to native code
 * through PRJNIHelper. Both callbacks end by calling getFocus on the activity.
 */
package com.belrevex.pet;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IAPListener implements OnSMSPurchaseListener {
	private final String TAG = "IAPListener";
	private Cocos2dxActivity context;
	private IAPHandler iapHandler;

	/**
	 * The context must be a Cocos2dxActivity, because any other Context makes this cast throw
	 * ClassCastException.
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = (Cocos2dxActivity) context;
		this.iapHandler = iapHandler;
	}

	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		String result = "初始化结果：" + SMSPurchase.getReason(code);
		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		message.obj = result;
		message.sendToTarget();
		context.bIsInitMMOK = true;
		context.getFocus();
	}

	public void onBillingFinish(int code, HashMap payInfo) {
		Log.d(TAG, "billing finish, status code = " + code);

		String result = "订购结果：" + "订购成功";
		Message message = iapHandler.obtainMessage(10001);

		// 1001、1214 视为订购成功，1201 通知订购失败
		if ((code == 1001 || code == 1214)) {
			// Paycode and TradeID go to the activity and to native code even when blank; the trim
			// checks only decide what is appended to the printed result.
			if (payInfo != null) {
				String paycode = (String) payInfo.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += (",Paycode:" + paycode);
				}
				String tradeID = (String) payInfo.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result += (",tradeid:" + tradeID);
				}
				String type = (String) payInfo.get("NetType");
				if (type != null && type.trim().length() != 0) {
					result += (",NetType:" + type);
				}
				context.successOnPayMMStore(paycode, tradeID);
				PRJNIHelper.payMMSuccess(paycode);
				Log.d("aaaaaaaaaaaaaaaaaa", "定购成功了~~~@@@!!!");
			}
		} else if (code == 1201) {
			result = "订购结果---：" + SMSPurchase.getReason(code);
			PRJNIHelper.payMMFailed(code + "");
		} else {
			result = "订购结果---：" + SMSPurchase.getReason(code);
		}
		System.out.println(result);
		context.getFocus();
	}
}
