/* Stand-in for the Downjoy SDK's callbacks (a sign-in and billing service): each does nothing until overridden. */
package com.downjoy;

import android.os.Bundle;

public class CallbackListener {

    public void onLoginSuccess(Bundle accountInfo) {
    }

    public void onLoginError(DownjoyError error) {
    }

    public void onLogoutSuccess() {
    }

    public void onLogoutError(DownjoyError error) {
    }

    public void onPaymentSuccess(String orderNo) {
    }

    public void onPaymentError(DownjoyError error, String orderNo) {
    }

    public void onError(Error error) {
    }
}
