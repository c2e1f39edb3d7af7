/*
 * Shared base for end-to-end tests: each test gets a fresh ShopServer serving the data file, and
 * static helpers drive activities on Robolectric's main looper. Most helpers start work that the
 * app finishes asynchronously, so they are paired with waitFor, which alternates idling the looper
 * with checking a condition. A typical test calls logIn, taps views, then waits for rows or
 * toasts.
 */
package com.dg11185.carkeeper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dg11185.carkeeper.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import static phone.PhoneLauncher.screenText;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Starts the shop server stand-in on a free port for each test, with the data file fresh, and
 * points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, so the real port is read back with getPort
        // for the base address.
        server = new ShopServer(0, Paths.get("stubs/server/shop-data.json"));
        System.setProperty("carkeeper.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Idling before each check runs callbacks that background work posted to the main thread.
        // The deadline is tested only after a failed check, so a condition met late still passes,
        // and the short sleep gives network threads time to move on.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so an older toast with the same text no
                // longer counts once a newer one appears.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Fills in the login screen and taps 登录. */
    public static LoginActivity tryLogIn(String account, String password) {
        // setup runs create, start and resume. The method returns straight after the click without
        // waiting for the outcome, so only checks the screen makes synchronously can be asserted
        // at once.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account)).setText(account);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    public static MainActivity logIn(String account, String password) throws Exception {
        final LoginActivity login = tryLogIn(account, password);
        // Waits until the login screen finishes, then builds MainActivity from the intent it
        // started, so the main screen receives that intent's extras.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Sets the wheels of the picker dialog shown last, in order, and confirms. */
    public static void pick(int... values) {
        // Expects the latest dialog to be an AlertDialog whose view holds NumberPickers in wheel
        // order, for example year, month and day. Idling afterwards runs what the positive button
        // posted.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every row of the list, each row bound as the list would bind it. */
    public static String listText(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is bound for every position, including rows never laid out on screen,
            // so the text covers the whole list and not just what is visible.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            text.append(screenText(holder.itemView));
        }
        return text.toString();
    }

    public static Intent nextStarted(Activity activity) {
        // Robolectric hands out each started intent once, so a second call returns the next intent
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
