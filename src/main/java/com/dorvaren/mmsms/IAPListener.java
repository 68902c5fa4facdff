/*
 * Receives the SMS purchase SDK's callbacks. A finished init marks SMSPayment ready and places any
 * queued order. A finished billing becomes a success flag, paycode and trade ID, which are passed
 * to the engine function named in SMSPayment.callback.
 */
package com.dorvaren.mmsms;

import android.app.Activity;
import android.content.Context;

import com.jalvedex.base.EngineManager;
import com.jalvedex.game.CanvasActivity;
import com.jalvedex.utils.LangUtils;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;

public class IAPListener implements OnSMSPurchaseListener {
    private final String TAG = "IAPListener";
    private Activity context;

    public IAPListener(Context context) {
        // The cast means the context must be an Activity, or construction throws
        // ClassCastException.
        this.context = (Activity) context;
    }

    @Override
    public void onBillingFinish(int code, final HashMap arg1) {
        int success = 0;
        String paycode = null;
        String tradeID = null;
        // Codes 1001 and 1214 give success 1 and read Paycode and TradeID when the map is
        // non-null; any other code gives 0 with both values null.
        switch (code) {
            case 1001:
            case 1214:
                success = 1;
                if (arg1 != null) {
                    paycode = (String) arg1.get("Paycode");
                    tradeID = (String) arg1.get("TradeID");
                    break;
                }
                break;
            default:
                success = 0;
                break;
        }
        // Final copies let the anonymous Runnable capture the results.
        final int f_success = success;
        final String f_paycode = paycode;
        final String f_tradeID = tradeID;
        // Hand the result back to the game engine on its own thread
        EngineManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no CanvasActivity instance the result is dropped.
                if (CanvasActivity.instance != null) {
                    CanvasActivity.instance.engine.call(SMSPayment.callback, new Object[]{Integer.valueOf(f_success), LangUtils.utf8_encode(f_paycode), LangUtils.utf8_encode(f_tradeID)});
                }
            }
        }, 0);
    }

    @Override
    public void onInitFinish(int code) {
        // Status becomes 1 whatever code is reported.
        SMSPayment.status = 1;
        if (SMSPayment.waitingPaycode != null) {
            SMSPayment.order(SMSPayment.waitingPaycode);
        }
    }
}
