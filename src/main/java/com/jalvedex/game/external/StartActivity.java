/*
 * Splash screen variant that logs in over the command connection instead of the URL login.
 */
package com.jalvedex.game.external;

import android.os.Bundle;

import com.jalvedex.base.EngineConfig;
import com.jalvedex.base.EngineManager;

public class StartActivity extends SplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, which ends by calling tryLogin, so the login delegate is
        // registered before the connection starts.
        PotpLoginRequest.getInstance(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    synchronized public void tryLogin() {
        // Starts the connection; the resulting connection event triggers the login message.
        EngineManager.papaya().start(EngineConfig.SERVER_ADDRESS, ServerPort);
    }
}
