/* Stand-in for the Downjoy SDK's Util (a sign-in and billing service): whether a player is signed in. */
package com.downjoy.util;

import android.content.Context;

public class Util {

    public static boolean isLogined(Context context) {
        return context.getSharedPreferences("downjoy", Context.MODE_PRIVATE).contains("account");
    }
}
