// Stand-in for the payment service (WeChat and Alipay pay): it always answers unpaid.
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * No order is placed and no membership is granted: pay() always ends in onCancel. Only a test's
 * own call to answerPaidForTest may make it answer paid.
 */
public class PayManager {
    public static int payType;
    public static int sourceId;
    public static int priceType;
    public static String userCode;
    public static String priceText;
    public static String orderTitle;

    private static PayManager instance;
    private static boolean paidForTest;

    public interface PayCallback {
        void onPaid();

        void onCancel();
    }

    public PayManager(Activity activity) {
    }

    public static synchronized PayManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayManager(activity);
        }
        return instance;
    }

    public void init(Context context) {
    }

    public static void pay(PayCallback callback) {
        if (paidForTest) {
            callback.onPaid();
        } else {
            callback.onCancel();
        }
    }

    /** For tests only. */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
