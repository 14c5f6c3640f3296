/*
 * Bridge between Java and the game's native library. The native methods are implemented natively
 * and called from Java; for example, IAPListener reports payMMSuccess and payMMFailed through
 * them. init stores a Handler in a static field shared by the whole class.
 */
package com.belrevex.pet;

import android.os.Handler;

public class PRJNIHelper {
	public static native boolean isFirstStartGame();

	public static native String getUMSocialShareImageName();

	public static native String getUMSocialShareText();

	public static native void successShareToWechat();

	public static native void setPackageName(String cPackageName);

	public static native void payMMSuccess(String payCode);

	public static native void payMMFailed(String payCode);

	public static native void exitGame();
	
	public static native void addMDKUserToFriendList(String name, String accessToken, String shortID);
	
	private static Handler mHandler;

	public static void init(Handler h) {
		mHandler = h;
	}
}
