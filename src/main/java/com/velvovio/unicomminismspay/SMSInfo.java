/*
 * Sends a payment SMS from a Unicom SIM and keeps a running monthly total. sendSMS checks the
 * amount, the monthly cap and a 10-character price code, registers an SMSReceiver for the sent
 * broadcast, builds and sends the message, then starts a CheckSMS thread. SMSReceiver, when the
 * sent broadcast arrives, sets smsDone, updates the stored monthly total, unregisters itself and
 * reports 0 or 105. The fields receiver, smsDone and money are shared by sendSMS and the receiver,
 * and a second sendSMS on the same instance overwrites them.
 */
package com.velvovio.unicomminismspay;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class SMSInfo {
	// 发送短信的端口号
	protected static final String SMS_NUM = "10655560";

	// 短信发送成功的监听器
	protected static final String ACTION_SMS_SEND = "lab.sodino.sms.send";

	// 短信被接收到的监听器
	protected static final String ACTION_SMS_DELIVERY = "lab.sodino.sms.delivery";

	// 每月最大支付金额
	protected static final int MAX_MONEY = 300;
	// 短信内容前缀
	protected final static String S_CONTEXT = "DC";

	/**
	 * Returns the package of the top task, which goes into the hashed content below.
	 */
	protected static String getPakage(Context context) {
		return ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1)
				.get(0).topActivity.getPackageName();
	}

	SMSReceiver receiver;

	/**
	 * Set by SMSReceiver when the sent broadcast arrives, whether the send succeeded or failed.
	 */
	boolean smsDone = false;

	/**
	 * Amount of the current payment, set by sendSMS and added to the monthly total by the
	 * receiver.
	 */
	int money = 0;

	Handler handler = new SMSTimeoutHandler(this);
	
	protected void sendSMS(final Context context,Map data,final UnicomPayListener payDone) {
		// 获取上次支付记录的月份
		String lastPayMonth = ResourceTool.getShareData(context,
				"linkpay_month");
		// 根据月份判断是否应该清空支付总额度
		Calendar calendar = Calendar.getInstance();
		// Month key is the year followed by the zero-based Calendar.MONTH, so March yields the
		// year then "2" and December the year then "11".
		String thisMonth = String.valueOf(calendar.get(Calendar.YEAR))
				+ String.valueOf(calendar.get(Calendar.MONTH));
		try{
			// A missing key becomes the string "null", which fails to parse and reports 113.
			money = Integer.valueOf(String.valueOf(data.get("goodmoney")));
		}catch(NumberFormatException e){
			payDone.onPaymentResponse(113, "支付金额错误");
			return;
		}
		// The cap applies only when the stored month matches this month. For example, a stored 250
		// plus a money of 60 gives 310, which is over 300, so 103 is reported. In a new month the
		// old total is ignored here and reset by the receiver.
		if (lastPayMonth.equals(thisMonth)) {// 如果为本月支付金额
			int checkmoney = ResourceTool.getIntShareData(context,
					"linkpay_money");
			if (checkmoney + money > MAX_MONEY) {
				payDone.onPaymentResponse(103, "充值额度已经超过上限");
				return;
			}
		}

		// 获取当前的运行商标识
		String operator = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		
		String priceCode = String.valueOf(data.get("goodsubid"));
		// String.valueOf never returns null, so a missing key arrives as "null" (4 characters) and
		// fails the length check with 114.
		if(priceCode == null || priceCode.length() !=10){
			payDone.onPaymentResponse(114, "参数输入错误");
			return;
		}
		
		// 前两位写入短信内容，其余拼到发送号码中
		String feeCode = priceCode.substring(0, 2);
		priceCode= priceCode.substring(2);
		
		if (operator != null) {

			// 联通
			if ("46001".equals(operator) || "46006".equals(operator)) {
				// 重新注册短信相关广播
				// 短信发送的监听器，显示短信是否发送成功
				receiver = new SMSReceiver(this,context,payDone);
				// 注册广播
				IntentFilter sendFilter = new IntentFilter(ACTION_SMS_SEND);
				sendFilter.setPriority(1000);
				context.registerReceiver(receiver, sendFilter);
				
				// 短信发送
				SmsManager manager = SmsManager.getDefault();
				PendingIntent sender = PendingIntent.getBroadcast(context, 0,
						new Intent(ACTION_SMS_SEND), 0);
				PendingIntent arrive = PendingIntent.getBroadcast(context, 0,
						new Intent(ACTION_SMS_DELIVERY), 0);
				String orderTime = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date(System.currentTimeMillis()));
				// 短信内容：DC + 金额 + 计费代码 + 密钥 + 校验串 [+ "#" + 订单号 [+ "@" + 自定义ID]]
				try {
					// Substring throws if sha1 returns fewer than 32 characters, and that
					// exception is caught below as 106.
					String AESKey = ResourceTool.sha1(orderTime + data.get("gamekey"));
					AESKey = AESKey.substring(0, 32);
					String contentBeforeAES = ResourceTool.sha1(getPakage(context) + data.get("gamecode") + data.get("gamekey") + "2");
					// Only the first 16 characters of the 32-character key are used for
					// encryption, while all 32 are sent in the message.
					String content = AES.encryptData(AESKey.substring(0, 16),
							contentBeforeAES);
					content = content.substring(0, 32);
					// Destination number is SMS_NUM, then the last 8 characters of the price code,
					// then channelid.
					String targetNum = SMS_NUM + priceCode + data.get("channelid");
					String orderNo = String.valueOf(data.get("orderno"));
					String userDefinedId = String.valueOf(data.get("userdefinedid"));
					// Order number and user id are appended only when present; both checks are
					// needed because String.valueOf turns a missing entry into "null".
					if(!"".equals(orderNo) && !"null".equals(orderNo)){
						if ("".equals(userDefinedId) || "null".equals(userDefinedId)) {
							content = S_CONTEXT + money + feeCode + AESKey + content + "#" + orderNo;
						}else{
							content = S_CONTEXT + money + feeCode + AESKey + content + "#" + orderNo + "@" + userDefinedId;
						}
					}else{
						content = S_CONTEXT + money + feeCode + AESKey + content;
					}
					// 发送短信
					manager.sendTextMessage(targetNum, null,
							content, sender, arrive);
					
				} catch (Exception exception) {
					// Any exception while building or sending, including a SecurityException from
					// a missing SMS permission, reports 106 and skips CheckSMS.
					exception.printStackTrace();
					payDone.onPaymentResponse(106, "获取权限失败");
					return;
				}
				// Started only when sendTextMessage returned without throwing.
				new Thread(new CheckSMS(this,context, payDone)).start();
				return;
			}else{
				payDone.onPaymentResponse(107, "非联通sim卡,无法进行支付");
			}
		}else{
			payDone.onPaymentResponse(108, "获取运营商失败");
		}

	}

	/**
	 * 广播接受短信是否发送成功
	 */
	public static class SMSReceiver extends BroadcastReceiver {
		private SMSInfo info;
		private Context context;
		private UnicomPayListener listener;
		
		public SMSReceiver(SMSInfo info,Context context,UnicomPayListener listener) {
			this.info = info;
			this.context = context;
			this.listener = listener;
		}

		/**
		 * The result code is the one set for the sent PendingIntent, and only ACTION_SMS_SEND is
		 * acted on.
		 */
		public void onReceive(Context receivedContext, Intent intent) {
			String action = intent.getAction();
			int resultCode = getResultCode();
			Calendar calendar = Calendar.getInstance();
			String thisMonth = String.valueOf(calendar.get(Calendar.YEAR))
					+ String.valueOf(calendar.get(Calendar.MONTH));
			String lastPayMonth = ResourceTool.getShareData(context,
					"linkpay_month");
			if (action.equals(SMSInfo.ACTION_SMS_SEND)) {
				// 短信发送成功
				if (resultCode == Activity.RESULT_OK) {
					// 标记短信已处理
					info.smsDone = true;
					// A first payment or a new month resets the total to this amount; the same
					// month adds to it, so a stored 100 plus 50 becomes 150.
					if ("".equals(lastPayMonth) || !lastPayMonth.equals(thisMonth)) {// 第一次发短信或者改月发送
						ResourceTool.setShareData(receivedContext,
								"linkpay_month", thisMonth);
						ResourceTool.setIntShareData(receivedContext,
								"linkpay_money", info.money);
					} else if (lastPayMonth.equals(thisMonth)) {// 本月发送
						int checkmoney = ResourceTool.getIntShareData(
								receivedContext, "linkpay_money");
						ResourceTool.setIntShareData(receivedContext,
								"linkpay_money", checkmoney + info.money);// 存到SP中
					}
					try {
						// Unregisters info.receiver, the latest receiver made by sendSMS; an
						// exception here is only printed.
						receivedContext.unregisterReceiver(info.receiver);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
					listener.onPaymentResponse(0, "支付成功!");
					
					
				} else {
					// 标记短信已处理
					info.smsDone = true;
					try {
						receivedContext.unregisterReceiver(info.receiver);
					} catch (Exception exception) {
						exception.printStackTrace();
					}

					listener.onPaymentResponse(105, "短信发送失败");
				}
			}
		}
	}

}
