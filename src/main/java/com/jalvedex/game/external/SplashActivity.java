/*
 * Shows a full-screen splash image, initializes the engine and reads game.config from the assets
 * into public static fields that other classes read; PotpLoginRequest, for example, uses Source,
 * ANDROID_ID and TELE_DEVICE_ID. It then collects device identifiers and screen size, starts
 * Tapjoy when both a key and a secret are configured, registers a receiver for a debug action, and
 * finally calls tryLogin. onResume asks the game cache to check for script updates against
 * updateServer, which stays null in debug mode. Subclasses override tryLogin to choose how login
 * is done.
 */
package com.jalvedex.game.external;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gcm.GameGCMManager;
import com.jalvedex.base.EngineConfig;
import com.jalvedex.base.EngineManager;
import com.jalvedex.base.RR;
import com.jalvedex.game.GameUtils;
import com.jalvedex.utils.IOUtils;
import com.jalvedex.utils.LogUtils;
import com.tapjoy.TapjoyConnect;

import java.net.URL;
import java.util.Map;

public class SplashActivity extends Activity {
    private String tapjoyKey;
    private String tapjoySecret;
    
    /**
     * These are defaults only; a config that lacks the key overwrites them with null.
     */
    public static String Source = "market";
    public static String Social_Key = "YOUR_SOCIAL_KEY";
    public static int ServerPort = 1237;
    public static int WIDTH;
    public static int HEIGHT;
    public static String TELE_DEVICE_ID;
    public static String SUBSCRIBER_ID;
    public static String ANDROID_ID;
    public static boolean DEBUG_MODE = false;
    
    private URL updateServer = null;
    MyReceiver receiver = new MyReceiver();
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LogUtils.d("setup login view: ");
        // Must run before RR.getDrawable loads the splash image.
        RR.setup(this);

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);
        
        {//image view
        	CropImageView image = new CropImageView(this);
	        image.setImageDrawable(RR.getDrawable("splashscreen"));
	        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
    	            ViewGroup.LayoutParams.FILL_PARENT));
        	layout.addView(image);
        }

        // Any exception here, such as a missing config file or a non-numeric port, skips the rest
        // of the config reads and GCM registration, leaving earlier values in place.
        try {
            EngineManager.initialize(this);
            setRequestedOrientation(EngineConfig.ORIENTATION);
            //read config file
            Map<String, String> config_map = IOUtils.mapFromStream(getAssets().open("game.config"), null);
            Source = config_map.get("source");
            Social_Key = config_map.get("social_key");
            tapjoyKey = config_map.get("tapjoy_key");
            tapjoySecret = config_map.get("tapjoy_secret");
            // Only the exact value "1" enables debug mode.
            DEBUG_MODE = "1".equals(config_map.get("debug_mode"));
            String port = config_map.get("social_port");
            if(port != null) {
            	ServerPort = Integer.parseInt(port);
            }
            
            //register for gcm push
            GameGCMManager.initialize(this);
        } 
        catch(Exception e) {
        	e.printStackTrace();
            Log.e("MainActivity", e.toString());
        }
                
        if(DEBUG_MODE == false) {
        	// In debug mode updateServer stays null, and that null is what onResume passes to the
        	// script update check.
        	updateServer = GameUtils.url("getscript/", EngineConfig.SocialServer);
        }
        
        // get imei and deviceid
        try {
            // If this fails, the ids stay null, and the failure is logged only when LogUtils.D is
            // set.
            TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            TELE_DEVICE_ID = telMgr.getDeviceId();
            SUBSCRIBER_ID = telMgr.getSubscriberId();
        } 
        catch(Exception e) {
        	if(LogUtils.D) {
        		LogUtils.d("Failed to get tele info: " + e);
        	}
        }
          
        //get android id
        try {
            ANDROID_ID = Settings.Secure.getString(getContentResolver(),
            	Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtils.w(e, "Failed to get ANDROID_ID");
        }
        //get display info and connect to tapjoy server for offer wall
        try {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            WIDTH = display.getWidth();
            HEIGHT = display.getHeight();
            // Tapjoy is contacted only when both values are present in the config.
            if(tapjoyKey != null && tapjoySecret != null) {
            	TapjoyConnect.requestTapjoyConnect(this, tapjoyKey, tapjoySecret);
            }
        } catch(Exception e) {
            LogUtils.e(e, "Failed to get display info");
        }
        // Unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("android.papaya.game.debug.SECRET_ACTION");
    	this.registerReceiver(receiver, filter);

        // Runs last, so the config and device ids are already set when login starts.
        tryLogin();
    }

    synchronized public void tryLogin() {
        URLLoginRequest.tryLogin();
    }

    @Override
    public void onResume() {
    	LogUtils.d("on resume cache: %s, %s", EngineManager.getGameCache(), updateServer);
    	// Runs on every resume, not only the first.
    	EngineManager.getGameCache().checkScriptUpdate(updateServer, this);
    	super.onResume();
    }
    
	@Override
	public void onDestroy() {
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}
}
