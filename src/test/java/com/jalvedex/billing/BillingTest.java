/*
 * Robolectric tests of PPYBillingManager purchases against PlayBillingStandIn and GameServer.
 * installPlay binds the PlayBillingStandIn service to Play's billing intent. gameScreen waits for
 * login and, when Play is bound, for billing support. buy starts a purchase and takes the result
 * stored by the service. It can rewrite the result's payload to break the signature, then feeds it
 * through onActivityResult. owned counts what the service still holds, so zero shows consumption.
 */
package com.jalvedex.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayBillingStandIn;
import com.jalvedex.ConfigShadow;
import com.jalvedex.TestHost;
import com.jalvedex.base.EngineManager;
import com.jalvedex.game.CanvasActivity;
import com.jalvedex.game.external.StartActivity;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConfigShadow.class)
public class BillingTest extends TestHost {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<String>();
	/**
	 * Each callback is kept as "ok pid tx payload", the form the assertions compare.
	 */
	private final BillingDelegate delegate = (ok, pid, tx, payload) -> heard.add(ok + " " + pid + " " + tx + " " + payload);
	private PlayBillingStandIn play;

	@After
	public void resetPlay() {
		PlayBillingStandIn.setSelling(false);
		ConfigShadow.config = null;
	}

	/** Google Play, selling, as the test sets it. */
	private void installPlay() {
		play = new PlayBillingStandIn(app);
		PlayBillingStandIn.setSelling(true);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Play"), play);
	}

	/** The game screen up, logged in, billing set up. */
	private CanvasActivity gameScreen() throws Exception {
		launch(StartActivity.class);
		CanvasActivity canvas = startGameScreen();
		waitFor(() -> EngineManager.getGameSession().getUID() != 0);
		// play stays null in tests that never call installPlay, so this wait passes at once there.
		waitFor(() -> play == null || PPYBillingManager.getBilling().billingSupported());
		return canvas;
	}

	/** Buys a gem; Play's result, its payload forged when asked, goes to the game screen. */
	private String buy(CanvasActivity canvas, boolean paid, boolean forged) throws Exception {
		heard.clear();
		PPYBillingManager.getBilling().purchase(canvas, delegate, "gem", "p1");
		assertNotNull(shadowOf(canvas).getLastIntentSenderRequest());
		Intent result = play.purchaseResult();
		if (forged)
			result.putExtra("INAPP_PURCHASE_DATA", result.getStringExtra("INAPP_PURCHASE_DATA").replace("p1", "p2"));
		// A cancelled buy is delivered with an empty intent, as no purchase data comes back.
		canvas.onActivityResult(PPYBilling.RC_REQUEST, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, paid ? result : new Intent());
		waitFor(() -> !heard.isEmpty());
		return heard.get(0);
	}

	private int owned() {
		return play.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size();
	}

	@Test
	public void withoutPlayBillingPurchaseFails() throws Exception {
		CanvasActivity canvas = gameScreen();
		PPYBillingManager.getBilling().purchase(canvas, delegate, "gem", "p1");
		// Without a bound Play service the failure is reported synchronously, with a null payload.
		assertEquals("[false gem You are not allowed to make payments! null]", heard.toString());
	}

	@Test
	public void paidPurchaseIsVerifiedAndConsumed() throws Exception {
		installPlay();
		CanvasActivity canvas = gameScreen();
		assertEquals("true gem order.1 p1", buy(canvas, true, false));
		waitFor(() -> owned() == 0);
	}

	@Test
	public void refusedVerificationAndCancelledBuyFail() throws Exception {
		installPlay();
		CanvasActivity canvas = gameScreen();
		assertEquals("false gem signature mismatch p2", buy(canvas, true, true));
		// On cancel the fields read: ok false, pid -1005, tx "User canceled.", payload empty.
		assertEquals("false -1005 User canceled. ", buy(canvas, false, false));
	}

	@Test
	public void ownedPurchasesAreVerifiedAndConsumed() throws Exception {
		installPlay();
		// A purchase with payload old is owned before launch; with the server closed its
		// verification fails, so it stays owned.
		play.getBuyIntent(3, app.getPackageName(), "gem", "inapp", "old");
		server.close();
		launch(StartActivity.class);
		waitFor(() -> logged("google_iab_verify?x="));
		assertEquals(1, owned());

		// The server returns on the same ports; rerunning the purchase check verifies the old
		// purchase, tells the delegate and consumes it.
		server = new GameServer(8080, 1237, script, SOCIAL_KEY);
		PPYBillingManager.getBilling().register(delegate);
		PPYBillingManager.getBilling().initPurchaseDB(0);
		waitFor(() -> !heard.isEmpty());
		assertEquals("[true gem order.1 old]", heard.toString());
		waitFor(() -> owned() == 0);
	}

	@Test
	public void iabPotpVerifiesOverPotp() throws Exception {
		ConfigShadow.plus("\niab_potp=1\n");
		installPlay();
		CanvasActivity canvas = gameScreen();
		assertEquals("true gem order.1 p1", buy(canvas, true, false));
		// received only lists POTP messages, so finding google_iab_verify there shows that
		// iab_potp sent verification over the socket.
		assertTrue(server.received.stream().anyMatch(m -> "google_iab_verify".equals(m.get(3))));
	}
}
