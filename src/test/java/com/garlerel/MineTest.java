/*
 * Robolectric tests for the Mine tab of the main screen and the two password-change screens it
 * leads to. Each test logs in a seed account through openMine, clicks views, and checks what the
 * app starts, shows or stores. Tests that really change a password each own an account; navigation
 * and refusal tests share one account whose data they never change. The helpers open the tab or a
 * password screen, click a row and return the started intent, fill fields, and read SMS codes from
 * the stub backend. Whether a change logged the user out is judged from the session values in
 * SharePreferencesManagers.
 */
package com.garlerel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.mvp.view.ChangeMobileStepOneActivity;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.setting.SettingActivity;
import com.garlerel.setting.SettingConfig;
import com.garlerel.setting.entity.SettingInterfaceParams;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view.ActSelectChild;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.main.contact.ActMineInfo;
import com.garlerel.yxsmarteducationlibrary.main.mine.ActModifyPassword;
import com.garlerel.yxsmarteducationlibrary.main.mine.ActModifyPasswordNew;
import com.garlerel.yxsmarteducationlibrary.main.mine.ActMyCompany;
import com.garlerel.yxsmarteducationlibrary.main.mine.FragMime;
import com.garlerel.yxsmarteducationlibrary.settingservice.SettingActService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Views, the main looper and started activities are simulated, so results of background requests
 * are awaited with AppRun.waitUntil rather than read at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** Seed account of the mine and settings tests only: 孙丽 (picture pic-5231), mother of 孙小果; SettingsTest ends its sessions. */
    private static final String SHOWN = "13800000031";
    /** Seed account of these tests only, whose password the old-password change changes. */
    private static final String OLD_WAY = "13800000032";
    /** Seed account of these tests only, whose password the SMS-code change changes. */
    private static final String SMS_WAY = "13800000033";
    /** Seed account used read-only (refusals change nothing). */
    private static final String READER = "13800000002";

    @Test
    public void mineTabShowsNameRelationAvatarChildAndPhone() throws Exception {
        ActMainTab main = openMine(SHOWN);
        TextView name = main.findViewById(R.id.name_txt);
        TextView child = main.findViewById(R.id.txt_my_company);
        ImageView head = main.findViewById(R.id.head_img);
        // The name text is asserted straight after the tab opens, so it must already be set. The
        // child's name and the avatar arrive later and are waited for.
        assertEquals("孙小果妈妈", name.getText().toString());
        assertEquals(SHOWN, ((TextView) main.findViewById(R.id.bind)).getText().toString());
        AppRun.waitUntil("child's name from the family list", () -> "孙小果".contentEquals(child.getText()));
        // The wait needs a BitmapDrawable that holds a bitmap and was not created from a resource
        // id (getCreatedFromResId <= 0). A default icon loaded from resources therefore never
        // satisfies it.
        AppRun.waitUntil("avatar from the file service", () -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap() != null
                && shadowOf(head.getDrawable()).getCreatedFromResId() <= 0);
        // The file service's picture, not the 96 px default icon.
        assertNotEquals(96, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void mineRowsOpenTheirScreensAndTheBillOpensItsPlugin() throws Exception {
        ActMainTab main = openMine(READER);
        assertOpens(main, R.id.my_head_name_layout, ActMineInfo.class);
        assertOpens(main, R.id.exchange_company_layout, ActSelectChild.class);
        assertOpens(main, R.id.modify_login_password_layout, ActModifyPasswordNew.class);
        assertOpens(main, R.id.modify_login_phone_layout, ChangeMobileStepOneActivity.class);
        // The settings screen is not checked by view: its intent must carry SettingInterfaceParams
        // naming SettingActService as the implementation the screen calls back into.
        Intent setting = assertOpens(main, R.id.setting_layout, SettingActivity.class);
        SettingInterfaceParams params = (SettingInterfaceParams) setting.getSerializableExtra(SettingConfig.SETTING_ACT_PARAMS);
        assertEquals(SettingActService.class.getName(), params.settingActInterface);

        // The bill row starts no native screen. It asks H5Activity for the bill plugin by package
        // with no url, which is why tapBillRow first waits for the plugin to be deployed.
        Intent bill = tapBillRow(main);
        assertEquals("YX_MYBILL_APP", bill.getStringExtra("package"));
        assertNull(bill.getStringExtra("url"));
        assertEquals(3, bill.getIntExtra("actionType", 0));
    }

    @Test
    public void oldPasswordChangeLogsOutAndTheNewPasswordLogsIn() throws Exception {
        // openOldPasswordScreen clears the base session so the row leads to the old-password
        // screen instead of the SMS one.
        ActModifyPassword screen = openOldPasswordScreen(OLD_WAY);
        fill(screen, R.id.old_passwd_etxt, "abc123");
        fill(screen, R.id.new_passwd_etxt, "abc456");
        fill(screen, R.id.renew_passwd_etxt, "abc456");
        AppRun.click(screen, R.id.modify_tv);
        // Success is shown by a LoginActivity start, a toast, and an emptied session uuid. A
        // refusal produces none of these.
        AppRun.awaitStart(LoginActivity.class);
        assertTrue(AppRun.texts(ShadowToast.getLatestToast().getView()).contains("密码修改成功，请重新登录"));
        assertEquals("", SharePreferencesManagers.INSTANCE.getSessionUuid());

        // Logging in again with the new password shows the server stored it, not just that the app
        // cleared its session.
        LoginActivity login = AppRun.openLogin();
        AppRun.passwordLogin(login, OLD_WAY, "abc456");
        assertNotNull(AppRun.awaitStart(ActMainTab.class));
    }

    @Test
    public void oldPasswordScreenRefusesEmptyDifferingAndWrongOldPasswords() throws Exception {
        ActModifyPassword screen = openOldPasswordScreen(READER);
        TextView error = screen.findViewById(R.id.error_txt);
        // The error line starts INVISIBLE, so each refusal below proves that the click itself made
        // it visible.
        assertEquals(View.INVISIBLE, error.getVisibility());
        // The client checks run in a fixed order: old empty, new empty, confirm empty, then
        // mismatch. Each field is filled only after its message is seen, so every message appears
        // in turn. assertRefused reads the error without waiting, so these refusals must be shown
        // synchronously.
        assertRefused(screen, "旧密码不能为空");
        fill(screen, R.id.old_passwd_etxt, "abc123");
        assertRefused(screen, "新密码不能为空");
        fill(screen, R.id.new_passwd_etxt, "abc456");
        assertRefused(screen, "确认新密码不能为空");
        fill(screen, R.id.renew_passwd_etxt, "abc457");
        assertRefused(screen, "两次输入的新密码不一致");
        fill(screen, R.id.renew_passwd_etxt, "abc456");
        fill(screen, R.id.old_passwd_etxt, "wrong1");
        // With valid input the request reaches the server; its refusal text arrives asynchronously
        // and is awaited instead of asserted directly.
        AppRun.click(screen, R.id.modify_tv);
        AppRun.waitUntil("server's refusal shown", () -> "原密码错误".contentEquals(error.getText()));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(AppRun.nextStarted(LoginActivity.class));
        // A non-empty session uuid after the refusal shows the failed change did not log the user
        // out.
        assertFalse(SharePreferencesManagers.INSTANCE.getSessionUuid().isEmpty());
    }

    @Test
    public void smsCodeChangeLogsOutAndTheNewPasswordLogsIn() throws Exception {
        ActModifyPasswordNew screen = openSmsPasswordScreen(SMS_WAY);
        TextView codeButton = screen.findViewById(R.id.code_tv);
        // Tapping the code button asks the stub backend to issue a code. smsCode returns null
        // until one is recorded for the number.
        AppRun.click(screen, R.id.code_tv);
        AppRun.waitUntil("code sent", () -> smsCode(SMS_WAY) != null);
        // During the countdown the button label ends with "s" and the button is disabled, so a
        // second request cannot be sent.
        AppRun.waitUntil("countdown", () -> codeButton.getText().toString().endsWith("s"));
        assertFalse(codeButton.isEnabled());

        fill(screen, R.id.new_passwd_etxt, "xyz789");
        fill(screen, R.id.renew_passwd_etxt, "xyz789");
        fill(screen, R.id.verification_code_etxt, AppRun.backend().lastSmsCode(SMS_WAY));
        AppRun.click(screen, R.id.modify_tv);
        AppRun.awaitStart(LoginActivity.class);
        // This screen clears the base session uuid on success, whereas the old-password screen
        // clears the plain session uuid.
        assertEquals("", SharePreferencesManagers.INSTANCE.getBaseSessionUuid());

        LoginActivity login = AppRun.openLogin();
        AppRun.passwordLogin(login, SMS_WAY, "xyz789");
        assertNotNull(AppRun.awaitStart(ActMainTab.class));
    }

    @Test
    public void smsCodeScreenRefusesEmptyDifferingAndWrongCodesAndFreesTheCodeButton() throws Exception {
        ActModifyPasswordNew screen = openSmsPasswordScreen(READER);
        TextView error = screen.findViewById(R.id.error_txt);
        assertRefused(screen, "新密码不能为空");
        fill(screen, R.id.new_passwd_etxt, "abc456");
        assertRefused(screen, "确认新密码不能为空");
        fill(screen, R.id.renew_passwd_etxt, "abc457");
        // On this screen the empty-code check comes before the mismatch check. A code must
        // therefore be filled before the mismatch message can appear.
        assertRefused(screen, "验证码不能为空");
        fill(screen, R.id.verification_code_etxt, "000000");
        assertRefused(screen, "两次输入的新密码不一致");

        TextView codeButton = screen.findViewById(R.id.code_tv);
        AppRun.click(screen, R.id.code_tv);
        AppRun.waitUntil("code sent", () -> smsCode(READER) != null);
        AppRun.waitUntil("countdown", () -> !codeButton.isEnabled() && codeButton.getText().toString().endsWith("s"));
        String code = AppRun.backend().lastSmsCode(READER);
        fill(screen, R.id.renew_passwd_etxt, "abc456");
        // Picks a code that surely differs from the issued one: if the issued code is 000000 it
        // sends 111111, otherwise 000000.
        fill(screen, R.id.verification_code_etxt, code.equals("000000") ? "111111" : "000000");
        AppRun.click(screen, R.id.modify_tv);
        // The server's wording is not pinned, so any visible, non-empty error counts as the
        // refusal.
        AppRun.waitUntil("server's refusal shown", () -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        assertNull(AppRun.nextStarted(LoginActivity.class));
        assertFalse(SharePreferencesManagers.INSTANCE.getBaseSessionUuid().isEmpty());

        // Advancing the main looper's clock by 61 seconds runs the countdown out without real
        // waiting. The button must then be enabled again and show its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());
    }

    @Test
    public void myCompanyScreenIsRegisteredAndStarts() throws Exception {
        ActMainTab main = openMine(READER);
        // Registration is checked through the package manager first, so a missing manifest entry
        // fails here rather than inside buildActivity.
        assertNotNull(AppRun.app().getPackageManager()
                .getActivityInfo(new ComponentName(AppRun.app(), ActMyCompany.class), 0));
        // No screen opens it; started as any caller would.
        Activity company = Robolectric.buildActivity(ActMyCompany.class, new Intent(main, ActMyCompany.class)).setup().get();
        // Not finishing after setup means onCreate did not close the screen straight away.
        assertFalse(company.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in and taps "我的" on the bottom bar. */
    static ActMainTab openMine(String account) throws Exception {
        // Every seed account logs in with the same password, abc123.
        ActMainTab main = AppRun.loginToMain(account, "abc123");
        ViewGroup items = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Index 2 in the bottom bar's item container is the Mine tab, as the javadoc states; the
        // tab order is fixed by ActMainTab.
        items.getChildAt(2).performClick();
        // Idling lets the tab switch and the fragment work run before the shown page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage(main) instanceof FragMime);
        return main;
    }

    /**
     * The pager keeps neighbouring pages attached, so having a view inside the pager is not
     * enough. isMenuVisible, which the pager adapter sets only for the current item, picks the
     * page actually shown. It returns null when no page matches, which makes the caller's
     * instanceof assertion fail.
     */
    private static Fragment shownPage(ActMainTab main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().getParent() == main.findViewById(R.id.pager) && f.isMenuVisible()) {
                return f;
            }
        }
        return null;
    }

    /** The old-password screen, which the row opens when no base session is stored (a login kept from before base sessions). */
    private static ActModifyPassword openOldPasswordScreen(String account) throws Exception {
        ActMainTab main = openMine(account);
        // This runs after login because login stores a base session. Clearing it before the click
        // is what sends the row to the old-password screen.
        SharePreferencesManagers.INSTANCE.setBaseSessionUuid("");
        AppRun.click(main, R.id.modify_login_password_layout);
        return AppRun.follow(ActModifyPassword.class);
    }

    private static ActModifyPasswordNew openSmsPasswordScreen(String account) throws Exception {
        ActMainTab main = openMine(account);
        AppRun.click(main, R.id.modify_login_password_layout);
        return AppRun.follow(ActModifyPasswordNew.class);
    }

    /**
     * The started intent is returned so callers can inspect its extras, as the settings check
     * does.
     */
    private static Intent assertOpens(Activity activity, int row, Class<?> screen) {
        AppRun.click(activity, row);
        Intent started = AppRun.nextStarted(screen);
        assertNotNull(screen.getSimpleName() + " opened", started);
        return started;
    }

    /**
     * Each refusal must appear synchronously after the click, with the exact message, and must not
     * start LoginActivity.
     */
    private static void assertRefused(Activity screen, String message) {
        AppRun.click(screen, R.id.modify_tv);
        TextView error = screen.findViewById(R.id.error_txt);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(message, error.getText().toString());
        assertNull(AppRun.nextStarted(LoginActivity.class));
    }

    /**
     * Text is set directly on the EditText, with no focus or typing; the screens read the fields
     * only when modify_tv is clicked.
     */
    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Wraps the checked exception of lastSmsCode in an AssertionError so the call fits inside a
     * waitUntil condition.
     */
    private static String smsCode(String mobile) {
        try {
            return AppRun.backend().lastSmsCode(mobile);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the bill row once the bill plugin is deployed; returns the page the app asks to start. */
    static Intent tapBillRow(ActMainTab main) throws InterruptedException {
        // The plugin counts as deployed once index.html exists in its deploy directory as computed
        // by PathConfigure.
        File deployed = new File(new PathConfigure(main).getDeployFileDir("YX_MYBILL_APP"), "index.html");
        AppRun.waitUntil("bill plugin deployed", deployed::isFile);
        // A one-element array carries the intent out of the lambda, because captured locals must
        // be effectively final.
        Intent[] bill = new Intent[1];
        // Each poll clicks the row again, so a tap made before the app was ready to open the page
        // is retried until an H5Activity start is seen.
        AppRun.waitUntil("bill page opened", () -> {
            AppRun.click(main, R.id.orderInfoLayout);
            return (bill[0] = AppRun.nextStarted(H5Activity.class)) != null;
        });
        return bill[0];
    }
}
