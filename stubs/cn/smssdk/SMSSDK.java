/*
 * Stand-in for the SMS verification-code service (no registry serves it). No SMS is sent:
 * getVerificationCode() makes a random 4-6 digit code for the phone, keeps it and writes it to the log
 * (android.util.Log, tag "SMSSDK"); submitVerificationCode() completes only with the code last made for
 * that phone, else it answers RESULT_ERROR with a Throwable. Handlers are called on the calling thread.
 */
package cn.smssdk;

import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = 1;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        if (TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone)) {
            afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("invalid phone number: " + phone));
            return;
        }
        int low = (int) Math.pow(10, 3 + random.nextInt(3)); // 1000, 10000 or 100000
        // The code lies in [low, 10·low), so it always has the digit count picked above. For
        // example, low = 1000 gives 1000 to 9999 (four digits), and low = 100000 gives 100000 to
        // 999999 (six digits). A new request for the same country and phone replaces the stored
        // code.
        String code = String.valueOf(low + random.nextInt(9 * low));
        synchronized (codes) {
            codes.put(key(country, phone), code);
        }
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, data(country, phone));
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (codes) {
            expected = codes.get(key(country, phone));
        }
        if (expected == null) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalStateException("no verification code was sent to " + phone));
        } else if (!expected.equals(code)) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("wrong verification code for " + phone));
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data(country, phone));
        }
    }

    private static String key(String country, String phone) {
        return country + " " + phone;
    }

    private static HashMap<String, Object> data(String country, String phone) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        return data;
    }

    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
