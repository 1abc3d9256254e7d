/*
 * Robolectric tests that launch MainActivity, call its Downjoy methods as the game would, and work
 * the dialogs the Downjoy stub opens. Each test checks two logs: debug lines under "Downjoy",
 * which record calls into the SDK, and info lines under "Unity", which record what the game
 * received. Every test begins from start(), so a fresh activity is already set up and initialised.
 * The helpers click and login idle the main looper after a button press, so dialog callbacks have
 * finished before a test reads the logs.
 */
package com.cynovan.fod.downjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import com.downjoy.Downjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent launch;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cynovan.fod.downjoy");
        // The activity is paused and resumed before DownjoyInit. The init test expects the Downjoy
        // log to begin with getInstance, so these earlier lifecycle calls must not reach the SDK.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup().pause().resume();
        activity = controller.get();
        activity.DownjoyInit("m1", "a1", "3", "k1");
    }

    /**
     * Returns the messages logged under the tag at exactly that priority, in the order they were
     * logged.
     */
    private static List<String> log(String tag, int type) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.type == type)
                .map(item -> item.msg).collect(Collectors.toList());
    }

    /** What the game received. */
    private static List<String> unity() {
        return log("Unity", Log.INFO);
    }

    /**
     * Presses a button on the newest dialog, then idles the main looper so that work posted by the
     * click runs before the caller asserts.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the login dialog and types the account into its EditText. An empty account makes the
     * stub report a login error.
     */
    private void login(String account) {
        activity.DownjoyLogin();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(account);
        click(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Sends a full Back press through dispatchKeyEvent, a down event followed by an up event, as a
     * device would.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startsAsLauncherActivity() {
        // The package's launch intent must point at MainActivity, so MainActivity is the launcher
        // activity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void initMakesTheSdkAndOnlyThenPauseAndResumeReachIt() {
        assertEquals(Arrays.asList("getInstance merchantId m1 appId a1 serverSeqNum 3",
                "showDownjoyIconAfterLogined true"), log("Downjoy", Log.DEBUG));
        controller.pause().resume();
        // Entries 0 and 1 are the two init lines, so a pause and resume made after init must log
        // at indexes 2 and 3.
        assertEquals(Arrays.asList("pause", "resume"), log("Downjoy", Log.DEBUG).subList(2, 4));
    }

    @Test
    public void loginSendsTheAccountOrAnError() {
        login("player");
        String reply = unity().get(0);
        // The lookaheads accept the fields in any order. uid must be digits, token must contain no
        // whitespace, username must be exactly player, and nickname must be empty, since the stub
        // sets none.
        assertTrue(reply, reply.matches("ResourceMgrHost LOGINSUCCESS (?=.*\\buid=\\d+)(?=.*\\btoken=\\S+)"
                + "(?=.*\\busername=player\\b)(?=.*\\bnickname=(&|$)).*"));
        // An empty account and then a cancel each give LOGINERROR. They land at indexes 1 and 2
        // because index 0 holds the earlier success.
        login("");
        activity.DownjoyLogin();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("ResourceMgrHost LOGINERROR ", "ResourceMgrHost LOGINERROR "),
                unity().subList(1, 3));
    }

    @Test
    public void logoutNeedsALogin() {
        activity.DownjoyLogout();
        login("player");
        activity.DownjoyLogout();
        List<String> replies = unity();
        // Index 1 holds the login success, so the logout error sits at index 0 and the logout
        // success at index 2.
        assertEquals(Arrays.asList("ResourceMgrHost LOGOUTERROR ", "ResourceMgrHost LOGOUTSUCCESS "),
                Arrays.asList(replies.get(0), replies.get(2)));
    }

    @Test
    public void payNeedsALoginAndAnswersUnpaidUnlessPaid() {
        activity.DownjoyPay(6f, "gems", "x");
        // A pay made before any login sends the game nothing, not even an error.
        assertTrue(unity().isEmpty());
        login("player");
        activity.DownjoyPay(6f, "gems", "x");
        // paid is static and shared across tests, so the finally block resets it even if the pay
        // throws.
        Downjoy.paid = true;
        try {
            activity.DownjoyPay(6f, "gems", "x");
        } finally {
            Downjoy.paid = false;
        }
        // Index 0 holds the login success; the unpaid attempt gives PAYERROR, and the attempt
        // after paid is set gives PAYSUCCESS.
        assertEquals(Arrays.asList("ResourceMgrHost PAYERROR ", "ResourceMgrHost PAYSUCCESS "),
                unity().subList(1, 3));
    }

    @Test
    public void backAsksBeforeQuittingAndQuittingLogsOut() {
        login("player");
        back();
        assertEquals("确定要退出游戏？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(activity.isFinishing());
        // Choosing cancel on the quit dialog leaves the game running.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        back();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Quitting only marks the activity finishing. The logout reply is checked after the
        // lifecycle is run to destroy, at index 1 after the login success.
        controller.pause().stop().destroy();
        assertEquals("ResourceMgrHost LOGOUTSUCCESS ", unity().get(1));
    }
}
