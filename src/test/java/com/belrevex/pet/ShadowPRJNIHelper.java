/*
 * Replaces PRJNIHelper's payMMSuccess and payMMFailed with code that appends "success " or "failed
 * " plus the argument to a static list. The list outlives each test, so tests clear it themselves.
 */
package com.belrevex.pet;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// 代替游戏的 native 库，记下游戏收到的计费结果
@Implements(PRJNIHelper.class)
public class ShadowPRJNIHelper {
	static List<String> received = new ArrayList<String>();

	@Implementation
	protected static void payMMSuccess(String payCode) {
		received.add("success " + payCode);
	}

	@Implementation
	protected static void payMMFailed(String payCode) {
		received.add("failed " + payCode);
	}
}
