/*
 * Runs petsaga under Robolectric with PRJNIHelper replaced by ShadowPRJNIHelper, whose static
 * received list records what the game is told and is cleared before each test. setup() takes the
 * activity through create, start and resume, so billing init has already answered and its toast is
 * shown when a test begins. The tests cover the toast, orders, a paid answer and the reminder
 * service.
 */
package com.belrevex.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPRJNIHelper.class)
public class PetsagaTest {
	private ActivityController<petsaga> controller;
	private petsaga game;

	@Before
	public void start() {
		ShadowPRJNIHelper.received.clear();
		controller = Robolectric.buildActivity(petsaga.class).setup();
		game = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsInitResultAndAllowsOrders() {
		assertEquals("初始化结果：" + SMSPurchase.getReason(100), ShadowToast.getTextOfLatestToast());
		assertTrue(game.bIsInitMMOK);
	}

	@Test
	public void unpaidOrderTellsGameItFailed() {
		game.order("30000888888801");
		// SMSPurchase answers every order with 1201, and the game receives that code, not the
		// paycode, as the failure.
		assertEquals(Arrays.asList("failed 1201"), ShadowPRJNIHelper.received);
	}

	@Test
	public void paidAnswerReachesGameAndStore() {
		ShadowLog.clear();
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("Paycode", "30000888888801");
		info.put("TradeID", "T123");
		// SMSPurchase never reports a payment, so the success path is entered by calling the
		// listener with 1001, a code getReason counts as a success.
		game.mListener.onBillingFinish(1001, info);
		assertEquals(Arrays.asList("success 30000888888801"), ShadowPRJNIHelper.received);
		assertTrue(ShadowLog.getLogsForTag("Cocos2dxActivity").get(0).msg.contains("paycode = 30000888888801, tradeID = T123"));
	}

	@Test
	public void noOrderBeforeInit() {
		game.bIsInitMMOK = false;
		game.order("30000888888801");
		assertTrue(ShadowPRJNIHelper.received.isEmpty());
	}

	@Test
	public void leavingStartsReminderAndComingBackStopsIt() {
		// Drains the stop made by onStart during setup, so the stop read at the end comes from
		// restart.
		shadowOf(game).getNextStoppedService();
		controller.pause().stop();
		Intent started = shadowOf(game).getNextStartedService();
		assertEquals(NotificationServer.class.getName(), started.getComponent().getClassName());
		controller.restart().resume();
		assertEquals(NotificationServer.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
	}
}
