/*
 * Three Robolectric checks of password login through AppRun: a one-child account reaching the main
 * screen with a session stored, a wrong password refused with the server's message, and a
 * malformed number refused before any request.
 */
package com.garlerel;

import android.widget.TextView;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void passwordLoginWithOneChildOpensTheMainScreen() throws Exception {
        ActMainTab main = AppRun.loginToMain("13800000002", "abc123");
        assertNotNull(main);
        // A non-empty session value shows that login stored what the server returned.
        assertFalse(SharePreferencesManagers.INSTANCE.getSessionUuid().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        LoginActivity login = AppRun.openLogin();
        AppRun.passwordLogin(login, "13800000002", "wrong1");
        TextView hint = login.findViewById(R.id.tv_login_hint);
        // Waits because the refusal arrives with the server's reply; contains allows other text
        // around the server's message.
        AppRun.waitUntil("refusal shown", () -> hint.getText().toString().contains("账号或密码错误"));
        // follow gives null here, so no main screen was started.
        assertNull(AppRun.follow(ActMainTab.class));
    }

    @Test
    public void malformedPhoneNumberIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = AppRun.openLogin();
        AppRun.passwordLogin(login, "12345", "abc123");
        // Checked right away, with no wait, because the number is rejected locally before anything
        // is sent.
        assertEquals("手机号不合法，请重新输入", ((TextView) login.findViewById(R.id.tv_login_hint)).getText().toString());
    }
}
