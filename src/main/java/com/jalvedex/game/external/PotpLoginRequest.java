/*
 * Logs the client in over the engine's command channel 173. Each time a connection is established,
 * it sends a client_login carrying device ids, package data, system info and any credential saved
 * in the app files. handleServerResponse processes the replies. A reply with a user id other than
 * -1 sets the session uid, initializes billing, calls onPotpLogin on the running canvas engine,
 * and stores or deletes the returned credential. A -1 reply deletes the stored credential. The
 * server can also request a relogin, or report an IAB verification, which is passed to billing on
 * the UI thread.
 */
package com.jalvedex.game.external;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.jalvedex.analytics.PPYReferralReceiver;
import com.jalvedex.base.EngineConfig;
import com.jalvedex.base.EngineManager;
import com.jalvedex.base.RR;
import com.jalvedex.billing.PPYBillingManager;
import com.jalvedex.game.CanvasActivity;
import com.jalvedex.game.GameSession;
import com.jalvedex.potp.PapayaThreadManager;
import com.jalvedex.utils.IOUtils;
import com.jalvedex.utils.LangUtils;
import com.jalvedex.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class PotpLoginRequest implements PapayaThreadManager.PotpConnectionDelegate, PapayaThreadManager.CmdHandler {
    public static final String FILE_CREDENTIAL = "__game_potp_credential__";
    private static PotpLoginRequest instance = null;
    private static Context appContext = null;

    /**
     * Always keeps the application context rather than the one passed in. Command and delegate
     * registration run on every call, not only when the instance is first created.
     */
    public static PotpLoginRequest getInstance(Context context) {
        if(appContext==null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
        }
        if(instance == null) {
            instance = new PotpLoginRequest();
        }
        EngineManager.papaya().registerCmds(instance, new int[] { 173 });
        EngineManager.papaya().addConnectionDelegate(instance);
        return instance;
    }

    public Map<String,String> getSysInfo() {
        // Starts from the stored referrals, or an empty map when there are none, then adds locale,
        // SDK level, network country and device model.
        Map<String,String> map = PPYReferralReceiver.getReferrals(appContext);
        if(map == null) {
            map = new HashMap();
        }
        map.put("Locale", Locale.getDefault().toString());
        map.put("SDK", Build.VERSION.SDK);
        TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
        map.put("NetworkCountryIso", telephonyManager.getNetworkCountryIso());
        map.put("MODEL", Build.MODEL);
        return map;
    }

    /**
     * Reads identifiers from SplashActivity's static fields, so they must be filled before a
     * connection is established.
     */
    private void sendLogin() {
        HashMap<String, String> login_info = new HashMap<String, String>();
        login_info.put("duid", SplashActivity.ANDROID_ID);
        login_info.put("imei", SplashActivity.TELE_DEVICE_ID);
        login_info.put("model", "android");
        login_info.put("source", SplashActivity.Source);
        login_info.put("packagelang", "en");
        login_info.put("packagename", RR.PACKAGE_NAME);
        login_info.put("sysinfo", getSysInfo().toString());
        File credential_file = new File(appContext.getFilesDir(), FILE_CREDENTIAL);
        // The credential is sent only when the file is non-empty and decodes to a non-empty
        // string.
        if(credential_file.exists() && credential_file.length() > 0) {
            String credential = LangUtils.utf8String(IOUtils.dataFromFile(credential_file), null);
            if(LangUtils.isNotEmpty(credential)) {
                login_info.put("credential", credential);
            }
        }
        // The reply comes back through handleServerResponse with the command name at index 3 and
        // its payload at index 4.
        EngineManager.papaya().send(173, EngineConfig.GAMEID*100, -1, "client_login", login_info);
    }

    @Override
    public void handleServerResponse(Vector<Object> data) {
        // Element 0 holds the command code; only 173 is handled.
        int cmd = (Integer)data.elementAt(0);
        LogUtils.d("handle server response %s", cmd);
        if(cmd == 173) {//login related command
            String command = (String) data.elementAt(3);
            if("client_login".equals(command) == true)  {
                HashMap<String, Object> result = (HashMap<String, Object>) data.elementAt(4);
                long luid = (Long)result.get("user_id");
                // The long id is narrowed to int; -1 marks a failed login.
                int uid = (int)luid;
                File potp_credential_file = new File(EngineManager.getApplicationContext().getFilesDir(), FILE_CREDENTIAL);
                if(uid != -1) {
                    CanvasActivity.potpLogined = true;

                    GameSession session = EngineManager.getGameSession();
                    session.setUID(uid);

                    PPYBillingManager.initialize(EngineManager.getApplicationContext());//google iab
                    PPYBillingManager.getBilling().initPurchaseDB(session.getUID());//google iab

                    //call potp login event on the enter game view
                    if(CanvasActivity.instance != null) {
                        // The engine is checked again inside the runnable because it runs later,
                        // on the UI thread.
                        EngineManager.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if(CanvasActivity.instance.engine != null) {
                                    CanvasActivity.instance.engine.call("onPotpLogin", new Object[]{});
                                    LogUtils.w("call onPotp login in on session update");
                                }
                            }
                        });
                    }

                    // An empty credential deletes the saved file, so the next login sends none.
                    String credential = (String) result.get("credential");
                    if(LangUtils.isEmpty(credential) == true) {
                        IOUtils.deleteFile(potp_credential_file);
                    }
                    else {
                        IOUtils.writeBytesToFile(potp_credential_file, LangUtils.getBytes(credential));
                    }
                }
                else {
                    IOUtils.deleteFile(potp_credential_file);
                    LogUtils.w("log in failed by %s", data);
                }
            }
            else if("client_relogin".equals(command) == true) {
                // The server asked for a new login, so the same login message is sent again.
                this.sendLogin();
            }
            else if("google_iab_verify".equals(command) == true) {
                // For this command the payload at index 4 is a String, and it is passed to billing
                // with success true and "-1".
                final String payload = (String)data.elementAt(4);
                EngineManager.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        PPYBillingManager.getBilling().onIABFinished(true, "-1", payload);
                    }
                });
            }
        }
    }

    @Override
    public void onConnectionEstablished() {
        // Sends a login on every established connection, including reconnects.
        LogUtils.w("connection lost in potp login request");
        this.sendLogin();
    }

    @Override
    public void onConnectionLost() {

    }


}
