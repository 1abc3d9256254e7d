/*
 * Stand-in for the Downjoy SDK (a sign-in and billing service), written from MainActivity's calls:
 * a login dialog that signs in any account typed (with no nickname), a logout, and a billing stand-in
 * that answers unpaid.
 */
package com.downjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.downjoy.util.Util;

import java.util.UUID;

/**
 * Sign-in state lives only under the "account" key of the private shared preferences file
 * "downjoy": login stores the typed account there, Util.isLogined checks for that key, and logout
 * removes it. The member id is the account's hash code with its sign bit cleared, so a hash of -5
 * gives 2147483643.
 */
public class Downjoy {

    private static final String TAG = "Downjoy";
    private static final String ACCOUNT = "account";

    /** Unpaid unless code among the tests sets it. */
    public static boolean paid;

    public static Downjoy getInstance(Context context, String merchantId, String appId, String serverSeqNum,
            String appKey) {
        Log.d(TAG, "getInstance merchantId " + merchantId + " appId " + appId + " serverSeqNum " + serverSeqNum);
        return new Downjoy();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("downjoy", Context.MODE_PRIVATE);
    }

    public void showDownjoyIconAfterLogined(boolean show) {
        Log.d(TAG, "showDownjoyIconAfterLogined " + show);
    }

    public void openLoginDialog(Context context, CallbackListener listener) {
        EditText account = new EditText(context);
        new AlertDialog.Builder(context).setTitle("Downjoy").setView(account).setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> login(context, account.getText().toString(), listener))
                .setNegativeButton("取消", (dialog, which) -> listener.onLoginError(new DownjoyError(1, "cancelled")))
                .show();
    }

    private void login(Context context, String account, CallbackListener listener) {
        if (account.isEmpty()) {
            listener.onLoginError(new DownjoyError(2, "empty account"));
            return;
        }
        prefs(context).edit().putString(ACCOUNT, account).apply();
        Bundle accountInfo = new Bundle();
        accountInfo.putString("dj_mid", String.valueOf(account.hashCode() & Integer.MAX_VALUE));
        accountInfo.putString("dj_username", account);
        accountInfo.putString("dj_token", UUID.randomUUID().toString());
        listener.onLoginSuccess(accountInfo);
    }

    public void logout(Context context, CallbackListener listener) {
        if (Util.isLogined(context)) {
            prefs(context).edit().remove(ACCOUNT).apply();
            listener.onLogoutSuccess();
        } else {
            listener.onLogoutError(new DownjoyError(3, "not logged in"));
        }
    }

    public void openPaymentDialog(Context context, float money, String productName, String extInfo,
            CallbackListener listener) {
        String orderNo = UUID.randomUUID().toString();
        if (paid) {
            listener.onPaymentSuccess(orderNo);
        } else {
            listener.onPaymentError(new DownjoyError(4, "unpaid"), orderNo);
        }
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume(Context context) {
        Log.d(TAG, "resume");
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }
}
