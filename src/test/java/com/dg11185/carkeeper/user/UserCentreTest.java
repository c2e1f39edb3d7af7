/*
 * Exercises the user-centre tab against the test server: shop details, the version check, password
 * change, the deposit record, the update download and log-out. openUserCentre waits for the
 * version reply before opening the tab, because the version label depends on the VersionInfo
 * singleton. ShopInfo and VersionInfo are process-wide singletons. The tests read them to check
 * log-in state, and one test writes to VersionInfo to fake being up to date.
 */
package com.dg11185.carkeeper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.PhoneLauncher.screenText;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.carkeeper.MainActivity;
import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.ServerTestBase;
import com.dg11185.carkeeper.prefs.ShopInfo;
import com.dg11185.carkeeper.prefs.VersionInfo;
import com.dg11185.carkeeper.ui.ProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class UserCentreTest extends ServerTestBase {

    /** Logs in, waits for this server's version reply and opens 我的. */
    private MainActivity openUserCentre() throws Exception {
        MainActivity main = logIn("shop001", "123456");
        waitForVersion();
        main.findViewById(R.id.tab_user).performClick();
        return main;
    }

    private void waitForVersion() throws Exception {
        String url = "http://127.0.0.1:" + server.getPort() + "/files/carkeeper-1.1.0.apk";
        // updateUrl is filled from the version reply. Matching it against this server's port means
        // the wait ends only on a reply from the server this test started.
        waitFor(() -> url.equals(VersionInfo.getInstance().updateUrl));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheShopAndTheNewerVersionAndTheEntriesNotYetOpen() throws Exception {
        MainActivity main = openUserCentre();
        assertEquals("顺达汽车美容店", text(main, R.id.shop_name));
        assertEquals("张店长", text(main, R.id.user_name));
        assertNotNull(((ImageView) main.findViewById(R.id.shop_portrait)).getDrawable());
        TextView version = (TextView) main.findViewById(R.id.update_version);
        assertEquals("新版 V1.1.0", version.getText().toString());
        assertEquals(main.getResources().getColor(R.color.primary_stress), version.getCurrentTextColor());

        // The two entries that are not yet open answer with two different toasts.
        main.findViewById(R.id.user_evaluate_group).performClick();
        assertEquals("暂未开发", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.shop_order).performClick();
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.about_us).performClick();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, nextStarted(main)).setup().get();
        // About shows the installed version, 1.0.0, not the 1.1.0 that the server offers.
        assertEquals("车管家商户版 V1.0.0", text(about, R.id.tv_version));
    }

    @Test
    public void changingThePasswordLogsOutAndOnlyTheNewOneLogsIn() throws Exception {
        MainActivity main = openUserCentre();
        main.findViewById(R.id.shop_password).performClick();
        Intent request = nextStarted(main);
        AlterPasswordActivity alter = Robolectric.buildActivity(AlterPasswordActivity.class, request).setup().get();
        ((TextView) alter.findViewById(R.id.et_old_password)).setText("000000");
        ((TextView) alter.findViewById(R.id.et_new_password)).setText("abcdef");
        ((TextView) alter.findViewById(R.id.et_confirm_password)).setText("abcdeg");
        alter.findViewById(R.id.btn_confirm).performClick();
        // A mismatched confirmation is caught on the device, so its toast is there at once. A
        // wrong old password needs the server's reply, so that toast is awaited.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        ((TextView) alter.findViewById(R.id.et_confirm_password)).setText("abcdef");
        alter.findViewById(R.id.btn_confirm).performClick();
        waitForToast("原密码错误");

        ((TextView) alter.findViewById(R.id.et_old_password)).setText("123456");
        alter.findViewById(R.id.btn_confirm).performClick();
        waitFor(alter::isFinishing);
        // Success finishes the screen with RESULT_OK. receiveResult delivers that result to main
        // against the same request intent, and main logs out: the token is cleared, main finishes
        // and the login screen starts.
        assertEquals(Activity.RESULT_OK, shadowOf(alter).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        assertNull(ShopInfo.getInstance().token);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // After the change, the old password is refused and only the new one logs in.
        tryLogIn("shop001", "123456");
        waitForToast("账号或密码错误");
        logIn("shop001", "abcdef");
        assertEquals("张店长", ShopInfo.getInstance().loginName);
    }

    @Test
    public void depositShowsTheServersRecord() throws Exception {
        MainActivity main = openUserCentre();
        main.findViewById(R.id.shop_guaranty).performClick();
        Activity deposit = Robolectric.buildActivity(GuarantyActivity.class, nextStarted(main)).setup().get();
        waitFor(() -> text(deposit, R.id.tv_amount).length() > 0);
        // The deposit screen's full text is split on the amount and remark labels, and the middle
        // part is kept. The status and time labels are then removed, leaving only the values in
        // screen order, followed by the remark.
        assertEquals("¥5000.00\n已缴纳\n2026-03-02 10:15:00\n合作期满后全额退还\n",
                screenText(deposit.findViewById(R.id.tv_amount).getRootView()).split("保证金额度\n|备注\n")[1]
                        .replaceAll("缴纳状态\n|缴纳时间\n", "") + screenText(deposit.findViewById(R.id.tv_remark)));
    }

    @Test
    public void updateDownloadsTheFileForTheInstallerAndCancellingStopsIt() throws Exception {
        MainActivity main = openUserCentre();
        main.findViewById(R.id.version_update).performClick();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1. 结算账户支持按金额结算\n2. 验证数据支持上拉加载更多",
                ((TextView) update.findViewById(R.id.update_content)).getText().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The installer is started only after the download, so the test polls for a started
        // activity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = nextStarted(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(main.getFilesDir(), "download/carkeeper-1.1.0.apk");
        // The saved file must have the same length as the server's copy.
        assertEquals(new File("stubs/server/files/carkeeper-1.1.0.apk").length(), apk.length());

        // Deleted first, so that the final exists check sees only what the cancelled download
        // leaves behind.
        apk.delete();
        // From here on, AsyncTask background work queues on this executor and runs only at runAll.
        // That keeps the download pending until the cancel has happened.
        PausedExecutorService download = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(download); // the download waits for the cancel
        main.findViewById(R.id.version_update).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Main-looper tasks run one at a time, at most 20, until a ProgressDialog is showing. This
        // makes sure the cancel below hits the download's own progress dialog.
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // up to the click: the download starts
        }
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Only now does the queued download run. The looper then idles again so that the
        // download's end is delivered on the main thread.
        download.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled download leaves no file and starts no installer.
        assertFalse(apk.exists());
        assertNull(nextStarted(main));
    }

    @Test
    public void upToDateToastsAndLogOutOpensTheLoginScreen() throws Exception {
        MainActivity main = logIn("shop001", "123456");
        waitForVersion();
        // Setting the new code equal to the current one before opening the tab makes the app treat
        // itself as up to date. The label then reads 当前, and the update button only toasts.
        VersionInfo.getInstance().newCode = VersionInfo.getInstance().currentCode;
        main.findViewById(R.id.tab_user).performClick();
        assertEquals("当前 V1.0.0", text(main, R.id.update_version));
        main.findViewById(R.id.version_update).performClick();
        assertEquals("很棒哟，当前已经是最新版本了！", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.user_logout).performClick();
        // Log-out clears the token, finishes main and starts the login screen.
        assertNull(ShopInfo.getInstance().token);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
