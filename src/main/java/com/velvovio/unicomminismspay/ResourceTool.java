/*
 * Stores payment records as strings and ints in the private SharedPreferences file linkpay,
 * committing each write before returning, and offers SHA-1 and lowercase hex helpers.
 */
package com.velvovio.unicomminismspay;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;

public class ResourceTool {
	// 保存支付记录的 SharedPreferences 文件名
	private static final String SHARE_NAME = "linkpay";

	private static SharedPreferences getShare(Context context) {
		return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	// 未保存时返回 ""
	public static String getShareData(Context context, String key) {
		return getShare(context).getString(key, "");
	}

	public static void setShareData(Context context, String key, String value) {
		// commit returns after writing, so a read right after sees the value; its boolean result
		// is ignored.
		getShare(context).edit().putString(key, value).commit();
	}

	// 未保存时返回 0
	public static int getIntShareData(Context context, String key) {
		return getShare(context).getInt(key, 0);
	}

	public static void setIntShareData(Context context, String key, int value) {
		getShare(context).edit().putInt(key, value).commit();
	}

	// 文本的 SHA-1，40 位小写十六进制
	public static String sha1(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
		return toHex(digest);
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff gives 0..255 and %02x pads values under 16, so 10 becomes 0a; every byte
			// gives two characters, and a 20-byte SHA-1 gives 40.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
