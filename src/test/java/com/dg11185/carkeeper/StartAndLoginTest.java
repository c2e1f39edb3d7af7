/*
 * Covers launcher routing and the login form against the test server. With no saved login the
 * launcher opens the login screen; a good login fills the shop details and opens the main screen,
 * and after that the launcher goes straight to the main screen. Empty fields are refused locally,
 * and a wrong password shows the server's message.
 */
package com.dg11185.carkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dg11185.carkeeper.prefs.ShopInfo;
import com.dg11185.carkeeper.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static phone.PhoneLauncher.screenText;

public class StartAndLoginTest extends ServerTestBase {

    @Test
    public void launcherOpensLoginThenLoginOpensMainScreenWithTwoTabs() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());

        MainActivity main = logIn("shop001", "123456");
        assertEquals("顺达汽车美容店", ShopInfo.getInstance().shopName);
        assertEquals("张店长", ShopInfo.getInstance().loginName);
        String screen = screenText(main.getWindow().getDecorView());
        // The tab labels come last in the window text, so the main screen's last two lines are its
        // tabs.
        assertTrue(screen, screen.contains("验证数据\n") && screen.endsWith("验证数据\n我的\n"));

        main.findViewById(R.id.tab_user).performClick();
        screen = screenText(main.getWindow().getDecorView());
        assertTrue(screen, screen.startsWith("我的\n顺达汽车美容店\n张店长\n"));

        // A second launcher run finds the stored login and skips the login screen.
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = nextStarted(again);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity login = tryLogIn("", "");
        // Empty fields are checked before any request is sent, so the toast is already there
        // without waiting.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        tryLogIn("shop001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        login = tryLogIn("shop001", "654321");
        waitForToast("账号或密码错误");
        // A failed login leaves no token behind and opens no screen.
        assertNull(ShopInfo.getInstance().token);
        assertNull(nextStarted(login));
    }
}
