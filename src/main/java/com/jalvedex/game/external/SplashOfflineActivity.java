/*
 * Shows the same splash screen but delays engine setup by 500 ms through a Handler. The delayed
 * task initializes the engine, reads game.config, registers GCM, starts the game activity and then
 * checks for script updates; tryLogin is never called from this class. Device ids are read
 * synchronously in onCreate, so they are set before the delayed task runs. Its static config
 * fields are separate from SplashActivity's.
 */
package com.jalvedex.game.external;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gcm.GameGCMManager;
import com.jalvedex.base.EngineConfig;
import com.jalvedex.base.EngineManager;
import com.jalvedex.base.RR;
import com.jalvedex.game.GameCache;
import com.jalvedex.game.GameUtils;
import com.jalvedex.utils.IOUtils;
import com.jalvedex.utils.LogUtils;

import java.net.URL;
import java.util.Map;

public class SplashOfflineActivity extends Activity {
    private String tapjoyKey;
    private String tapjoySecret;
    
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
    private Handler handler;
    MyReceiver receiver = new MyReceiver();
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LogUtils.d("setup login view: ");
        RR.setup(this);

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

        // The Handler is created on the main thread, so the delayed task runs on the UI thread 500
        // ms later.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
		        try {
		            EngineManager.initialize(SplashOfflineActivity.this);
		            SplashOfflineActivity.this.setRequestedOrientation(EngineConfig.ORIENTATION);
		            //read config file
		            Map<String, String> config_map = IOUtils.mapFromStream(getAssets().open("game.config"), null);
		            Source = config_map.get("source");
		            Social_Key = config_map.get("social_key");
		            tapjoyKey = config_map.get("tapjoy_key");
		            tapjoySecret = config_map.get("tapjoy_secret");
		            DEBUG_MODE = "1".equals(config_map.get("debug_mode"));
		            String port = config_map.get("social_port");
		            if(port != null) {
		            	ServerPort = Integer.parseInt(port);
		            }
		            
		            //register for gcm push
		            GameGCMManager.initialize(SplashOfflineActivity.this);
		                
		            // In debug mode updateServer stays null for the update check below.
		            if(DEBUG_MODE == false) {
		            	updateServer = GameUtils.url("getscript/", EngineConfig.SocialServer);
		            }
		        
		            // The start mode is set before the game activity is started, and the script
		            // update check runs only after that.
		            GameCache.setStartMode(false);
		            GameCache.startGameActivity(null);
		        
		            LogUtils.d("checkScriptUpdate: %s, %s", EngineManager.getGameCache(), SplashOfflineActivity.this.updateServer);
		            EngineManager.getGameCache().checkScriptUpdate(SplashOfflineActivity.this.updateServer, SplashOfflineActivity.this);
		        } 
		        catch(Exception e) {
		        	e.printStackTrace();
		            Log.e("MainActivity", e.toString());
		        }
			}
        	
        }, 500);
        
        // get imei and deviceid
        try {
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
        IntentFilter filter = new IntentFilter("android.papaya.game.debug.SECRET_ACTION");
    	this.registerReceiver(receiver, filter);
    }

    /**
     * Nothing in this class calls this.
     */
    synchronized public void tryLogin() {
        URLLoginRequest.tryLogin();
    }

    @Override
    public void onResume() {
    	// Unlike SplashActivity, no update check happens here; the delayed task does it.
    	super.onResume();
    }
    
	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call and the delayed task in onCreate.
		this.unregisterReceiver(receiver);
		// If the activity is destroyed within 500 ms, the pending engine setup never runs.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
