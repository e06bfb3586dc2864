package standin.billing;

import android.app.Activity;

/**
 * Stand-in for the payment service (WeChat Pay / Alipay), which is not rebuilt here. It takes no
 * money and answers every payment as unpaid ("未支付"), so nothing the app sells is ever granted
 * through it.
 */
public final class Billing {

    public interface Callback {
        void onResult(boolean paid, String message);
    }

    /**
     * Only code among the tests may set this, to make the stand-in answer paid. The app never sets
     * it.
     */
    public static boolean answerPaidForTests = false;

    private Billing() {
    }

    public static void pay(Activity activity, String orderNumber, String amount, Callback cb) {
        if (answerPaidForTests) {
            cb.onResult(true, "支付成功");
        } else {
            cb.onResult(false, "未支付");
        }
    }
}
