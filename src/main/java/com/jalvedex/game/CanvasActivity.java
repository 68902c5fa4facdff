/*
 * Hosts the game screen. onCreate builds a GameEngine from the cached script and, when the POTP
 * login has already happened, calls the script's onPotpLogin. The static instance points at the
 * live screen, and activity results go to the billing first so that purchase flows started here
 * can complete.
 */
package com.jalvedex.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvedex.base.EngineManager;
import com.jalvedex.billing.PPYBillingManager;
import com.jalvedex.utils.LogUtils;

/** The game screen: runs the game script. The renderer is not rebuilt: it shows a plain view. */
public class CanvasActivity extends Activity {
	public static CanvasActivity instance;
	/**
	 * The flag is static, so a login that finishes before this screen exists is still seen when
	 * the screen is created.
	 */
	public static boolean potpLogined = false;
	public GameEngine engine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// A failing script leaves engine null; the screen still opens, and onPotpLogin is skipped.
		try {
			engine = new GameEngine(EngineManager.getGameCache().getScript());
		} catch (Exception e) {
			LogUtils.e(e, "Failed to run the game script");
		}
		TextView view = new TextView(this);
		view.setText(getTitle());
		setContentView(view);
		if (potpLogined && engine != null)
			engine.call("onPotpLogin", new Object[] {});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (PPYBillingManager.getBilling() != null)
			PPYBillingManager.getBilling().handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// A newer screen may already have replaced instance, so only this screen's own reference
		// is cleared.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
