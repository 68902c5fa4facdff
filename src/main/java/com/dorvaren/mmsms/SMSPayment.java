/*
 * Holds static state for SMS purchases and drives them through IAPListener. SMSorder stores the
 * engine callback name, then either places the order at once or starts init and queues the
 * paycode. Status is -1 until IAPListener.onInitFinish sets it to 1, and order does nothing unless
 * it is 1.
 */
package com.dorvaren.mmsms;

import android.app.Activity;

import com.jalvedex.utils.IOUtils;
import com.jalvedex.utils.LangUtils;

import java.io.IOException;
import java.util.Map;

import mm.sms.purchasesdk.SMSPurchase;

public class SMSPayment {
    private static String APPID = null;
    private static String APPKEY = null;
    private static final int PRODUCT_NUM = 1;
    static String callback;
    private static Activity instance;
    private static IAPListener mListener;
    public static SMSPurchase purchase;
    static String waitingPaycode;
    static int status = -1;

    public static void init(Activity context) throws IOException {
        if (status == -1) {
            // App id and key come from the mmsms_appid and mmsms_appkey entries of the game.config
            // asset; an IOException here propagates to the caller.
            Map<String, String> m = IOUtils.mapFromStream(context.getAssets().open("game.config"), null);
            APPID = m.get("mmsms_appid");
            APPKEY = m.get("mmsms_appkey");
            instance = context;
            mListener = new IAPListener(context);
            purchase = SMSPurchase.getInstance();
            try {
                // Failures of setAppInfo and smsInit are only printed, not rethrown.
                purchase.setAppInfo(APPID, APPKEY);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                purchase.smsInit(context, mListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void order(String paycode) {
        if (status == 1) {
            // Uses the Activity and listener stored by init.
            purchase.smsOrder(instance, paycode, mListener);
        }
    }

    public static void SMSorder(Activity ctx, byte[] paycode, byte[] inputCallback) {
        // Stored before the status check, so both paths report to this callback.
        callback = LangUtils.utf8_decode(inputCallback);
        try {
            if (status != 1) {
                // Not ready yet: the order is placed once initialisation finishes
                init(ctx);
                waitingPaycode = LangUtils.utf8_decode(paycode);
            } else {
                order(LangUtils.utf8_decode(paycode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
