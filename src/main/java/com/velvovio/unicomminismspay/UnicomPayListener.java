/*
 * Gets a payment's result code and text, e.g. 0 on success and 105 when sending fails.
 */
package com.velvovio.unicomminismspay;

// 支付结果的回调，由调用方传入
public interface UnicomPayListener {
	void onPaymentResponse(int code, String msg);
}
