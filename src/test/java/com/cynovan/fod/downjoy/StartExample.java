/*
 * Plays one session against MainActivity and the stubs: launch, init, login as player1 through the
 * dialog, one pay and a logout. It asserts nothing; instead it prints every log line to standard
 * output, so the calls into Downjoy and the messages to Unity can be read in order.
 */
package com.cynovan.fod.downjoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches MainActivity, and this does the part of the game's Unity scripts,
 * printing the log. Run it with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void play() {
        // Set before the activity is built, so every log line, including those from setup, is
        // printed.
        ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cynovan.fod.downjoy");
        MainActivity game = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        game.DownjoyInit("1001", "2002", "1", "example-key");
        game.DownjoyLogin();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(login).getView()).setText("player1");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the login click posted, so the login has finished before the pay is made.
        shadowOf(Looper.getMainLooper()).idle();
        // Downjoy.paid is left false, so this pay reaches the game as PAYERROR.
        game.DownjoyPay(6f, "60 gems", "order-1");
        game.DownjoyLogout();
    }
}
