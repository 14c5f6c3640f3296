/*
 * 替身（stand-in）：中国移动 MM 短信计费 SDK。计费不在本项目中重建：
 * 初始化总是成功，订购总是以 1201（未付费）结束。只有测试代码可以回答已付费。
 */
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {
	private static final int INIT_OK = 100;
	private static final int ORDER_FAILED = 1201;
	private static SMSPurchase instance;

	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("Paycode", paycode);
		// Always reports 1201 and sends nothing; the MM SDK bills the order by SMS.
		listener.onBillingFinish(ORDER_FAILED, info);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case 1001:
		case 1214:
			return "订购成功";
		case ORDER_FAILED:
			return "订购失败";
		default:
			return "未知结果 " + code;
		}
	}
}
