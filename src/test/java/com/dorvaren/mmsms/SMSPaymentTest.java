/*
 * Robolectric tests of SMSPayment ordering: an order placed before init waits under
 * waitingPaycode, while one placed after init goes out at once. Each test writes a script with two
 * logging callbacks, then starts the launcher and the game screen. The @After clears SMSPurchase's
 * paying flag and sets status back to -1, so every test starts uninitialised.
 */
package com.dorvaren.mmsms;

import static org.junit.Assert.*;

import com.jalvedex.TestHost;
import com.jalvedex.game.CanvasActivity;
import com.jalvedex.game.external.StartActivity;
import com.jalvedex.utils.LangUtils;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMSPaymentTest extends TestHost {
	@After
	public void resetSdk() {
		SMSPurchase.setPaying(false);
		SMSPayment.status = -1;
	}

	private CanvasActivity gameScreen() throws Exception {
		write("function onSMSPurchase(ok, paycode, trade) { log('bought ' + ok + ' ' + paycode + ' ' + trade); }\n"
				+ "function onOther(ok, paycode, trade) { log('other ' + ok + ' ' + paycode + ' ' + trade); }");
		launch(StartActivity.class);
		return startGameScreen();
	}

	private static void order(CanvasActivity canvas, String paycode, String callback) {
		SMSPayment.SMSorder(canvas, LangUtils.utf8_encode(paycode), LangUtils.utf8_encode(callback));
	}

	@Test
	public void orderBeforeInitWaitsForIt() throws Exception {
		CanvasActivity canvas = gameScreen();
		order(canvas, "PC1", "onSMSPurchase");
		assertEquals(-1, SMSPayment.status);
		assertEquals("PC1", SMSPayment.waitingPaycode);
		waitFor(() -> logged("script: bought"));
		// Before init the script is told of a failure: ok is 0 and both paycode and trade are
		// null.
		assertTrue(logged("script: bought 0 null null"));
	}

	@Test
	public void orderAfterInitGoesOutAtOnceToTheLatestCallback() throws Exception {
		CanvasActivity canvas = gameScreen();
		SMSPayment.init(canvas);
		waitFor(() -> SMSPayment.status == 1);
		SMSPurchase.setPaying(true);
		order(canvas, "PC2", "onSMSPurchase");
		order(canvas, "PC3", "onOther");
		waitFor(() -> logged("script: other 1 PC3"));
		assertFalse(logged("script: bought"));
		// PC2's result also reaches onOther, so the callback name is shared across orders and the
		// latest one wins.
		assertTrue(logged("script: other 1 PC2 T"));
	}
}
