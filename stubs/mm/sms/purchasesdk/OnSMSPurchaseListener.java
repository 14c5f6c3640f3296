/* 替身（stand-in）：中国移动 MM 短信计费 SDK 的回调接口，只有本项目用到的成员。 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap info);
}
