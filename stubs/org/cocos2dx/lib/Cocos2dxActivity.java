/*
 * 替身（stand-in）：cocos2d-x 引擎的 Activity。引擎与渲染器不在本项目中重建，
 * 这里用一个纯色 View 代替游戏画面，只提供 IAPListener 用到的成员。
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class Cocos2dxActivity extends Activity {
	private static final String TAG = "Cocos2dxActivity";
	// MM 计费是否已初始化完成
	public boolean bIsInitMMOK = false;
	// 游戏画面所在的 View
	protected View mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows a plain coloured View, whereas cocos2d-x's activity renders the game in an OpenGL
		// surface view.
		mGLView = new View(this);
		mGLView.setBackgroundColor(Color.rgb(0x20, 0x40, 0x80));
		mGLView.setFocusableInTouchMode(true);
		setContentView(mGLView);
	}

	// 把焦点还给游戏画面
	public void getFocus() {
		mGLView.requestFocus();
	}

	public void successOnPayMMStore(String paycode, String tradeID) {
		Log.d(TAG, "successOnPayMMStore paycode = " + paycode + ", tradeID = " + tradeID);
	}
}
