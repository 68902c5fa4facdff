// Stand-in for the carrier's SMS billing SDK: answers later on the main looper; orders stay
// unpaid unless a test calls setPaying(true).
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SMSPurchase {
	private static final SMSPurchase INSTANCE = new SMSPurchase();
	private static final AtomicInteger trades = new AtomicInteger();
	private static volatile boolean paying;
	private volatile boolean appInfo;

	public static SMSPurchase getInstance() {
		return INSTANCE;
	}

	public static void setPaying(boolean pay) {
		paying = pay;
	}

	public void setAppInfo(String appId, String appKey) {
		appInfo = appId != null && appKey != null;
	}

	public void smsInit(Context context, final OnSMSPurchaseListener listener) {
		final int code = appInfo ? 100 : 101; // 101: no app info
		post(() -> listener.onInitFinish(code));
	}

	/**
	 * Unlike the real SDK, this stub sends no SMS and charges nothing. It ignores the context, and
	 * trade IDs come from one shared counter: T1, T2, and so on.
	 */
	public void smsOrder(Context context, String paycode, final OnSMSPurchaseListener listener) {
		if (!paying) {
			post(() -> listener.onBillingFinish(401, null));
			return;
		}
		final HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		result.put("TradeID", "T" + trades.incrementAndGet());
		post(() -> listener.onBillingFinish(1001, result));
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
