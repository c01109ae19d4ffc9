/*
 * Drives whole screen flows under Robolectric: registration, password recovery, mobile number
 * change, child binding and the no-child tip screen. Each test clicks through real activities from
 * the login screen or the main tab. SMS codes come from the test backend through AppRun.backend(),
 * and outcomes are read from the shared preference store. Every test starts from
 * AppRun.freshProcess(), so no login, account change or preference carries over between tests. The
 * private helpers at the end fill fields, wait for hint texts and dialogs, and log out through
 * settings.
 */
package com.garlerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.mvp.dialog.BindChildHintDialog;
import com.garlerel.mvp.view.BindChildActivity;
import com.garlerel.mvp.view.ChangeMobileStepOneActivity;
import com.garlerel.mvp.view.ChangeMobileStepTwoActivity;
import com.garlerel.mvp.view.FindPwdStepOneActivity;
import com.garlerel.mvp.view.FindPwdStepThreeActivity;
import com.garlerel.mvp.view.FindPwdStepTwoActivity;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.mvp.view.RegisterStepOneActivity;
import com.garlerel.mvp.view.RegisterStepThreeActivity;
import com.garlerel.mvp.view.RegisterStepTwoActivity;
import com.garlerel.setting.SettingActivity;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.noChildTip.view.ActNoChildTip;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view.ActSelectChild;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.view.DialogHint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, forgotten password, change of mobile number, binding a child, ActNoChildTip, and their checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {

    /**
     * Singleton preference store that the app writes on login and logout; tests read the saved
     * student name and session id from it to check where a flow ended.
     */
    private static final SharePreferencesManagers PREFS = SharePreferencesManagers.INSTANCE;

    /**
     * Runs before every test so each flow begins from AppRun's fresh process state, not from the
     * accounts or screens a previous test left behind.
     */
    @Before
    public void newProcess() throws Exception {
        AppRun.freshProcess();
    }

    /**
     * Registers an unused number in three steps, confirms the success dialog, and expects the app
     * to log straight in with the new account.
     */
    @Test
    public void registrationLogsInWithTheNewAccountAndClosesItsScreens() throws Exception {
        LoginActivity login = AppRun.openLogin();
        AppRun.click(login, R.id.btn_login_register);
        RegisterStepOneActivity one = AppRun.follow(RegisterStepOneActivity.class);
        // Step one takes the number; step two echoes it back in tv_register_send_to, which the
        // assertion below relies on.
        type(one, R.id.account, "13800000017");
        AppRun.click(one, R.id.next);
        RegisterStepTwoActivity two = AppRun.awaitStart(RegisterStepTwoActivity.class);
        assertEquals("13800000017", AppRun.text(two, R.id.tv_register_send_to));
        // The code is read from the backend for this exact number, so the test never depends on a
        // fixed value.
        type(two, R.id.et_register_verification_code, smsCode("13800000017"));
        AppRun.click(two, R.id.btn_next_step);
        RegisterStepThreeActivity three = AppRun.awaitStart(RegisterStepThreeActivity.class);
        type(three, R.id.pwd1, "reg123");
        type(three, R.id.pwd2, "reg123");
        AppRun.click(three, R.id.btn_register_complete);

        // Polls until the newest dialog is a showing DialogHint, since it appears only after the
        // backend answers the registration.
        Dialog done = awaitDialog(DialogHint.class);
        assertTrue(AppRun.texts(done.getWindow().getDecorView()).contains("注册成功"));
        // btn_ok is taken from the com.garlerel.xiangcheng.student R class, not this package's R,
        // because the dialog's layout resolves its ids there.
        done.findViewById(com.garlerel.xiangcheng.student.R.id.btn_ok).performClick();

        // The new account has no child yet: the login goes on to binding one.
        AppRun.awaitStart(BindChildActivity.class);
        // The login screen stays alive under the flow and is left holding the newly registered
        // number.
        assertEquals("13800000017", AppRun.text(login, R.id.account));
        // All three step screens must be finishing, so Back cannot return into a completed
        // registration.
        assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing());
    }

    /**
     * Walks each refusal in the order the screens check it; hints decided on the screen are
     * asserted at once, while server answers are awaited with awaitText.
     */
    @Test
    public void registrationRefusesBadNumbersCodesAndPasswords() throws Exception {
        LoginActivity login = AppRun.openLogin();
        AppRun.click(login, R.id.btn_login_register);
        RegisterStepOneActivity one = AppRun.follow(RegisterStepOneActivity.class);
        AppRun.click(one, R.id.next);
        // An empty number is refused before anything is sent.
        assertEquals("请输入手机号", AppRun.text(one, R.id.hint));
        type(one, R.id.account, "12345");
        AppRun.click(one, R.id.next);
        // A five-digit number fails the format check locally.
        assertEquals("手机号不合法，请重新输入", AppRun.text(one, R.id.hint));
        type(one, R.id.account, "13800000002");
        AppRun.click(one, R.id.next);
        // A well-formed number that already has an account is refused only after the backend
        // replies, hence the polling.
        awaitText(one, R.id.hint, "该手机号已注册，请直接登录");

        type(one, R.id.account, "13800000018");
        AppRun.click(one, R.id.next);
        RegisterStepTwoActivity two = AppRun.awaitStart(RegisterStepTwoActivity.class);
        AppRun.click(two, R.id.btn_next_step);
        assertEquals("请输入验证码", AppRun.text(two, R.id.tv_register_hint));
        String first = smsCode("13800000018");
        // Builds a code that cannot match the real one: if the real code is "000000" it types
        // "111111", otherwise "000000".
        type(two, R.id.et_register_verification_code, first.equals("000000") ? "111111" : "000000");
        AppRun.click(two, R.id.btn_next_step);
        awaitText(two, R.id.tv_register_hint, "验证码错误");

        // After the countdown a new code can be had; the earlier one no longer counts.
        assertEquals(View.GONE, two.findViewById(R.id.tv_register_resend).getVisibility());
        // Advances the main looper's clock by 61 seconds so the countdown can end and the resend
        // link becomes clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppRun.click(two, R.id.tv_register_resend);
        // Waits until the backend holds a different code for this number, proving the resend
        // reached it.
        AppRun.waitUntil("new code", () -> !first.equals(smsCode("13800000018")));
        // The superseded first code is typed again and must be refused.
        type(two, R.id.et_register_verification_code, first);
        AppRun.click(two, R.id.btn_next_step);
        awaitText(two, R.id.tv_register_hint, "验证码错误");
        // The current code is fetched afresh after the resend.
        type(two, R.id.et_register_verification_code, smsCode("13800000018"));
        AppRun.click(two, R.id.btn_next_step);

        RegisterStepThreeActivity three = AppRun.awaitStart(RegisterStepThreeActivity.class);
        // Password checks run in order: empty, mismatch, then length; "r12" has 3 characters and
        // trips the last one.
        AppRun.click(three, R.id.btn_register_complete);
        assertEquals("请输入密码", AppRun.text(three, R.id.hint));
        type(three, R.id.pwd1, "reg123");
        type(three, R.id.pwd2, "reg124");
        AppRun.click(three, R.id.btn_register_complete);
        assertEquals("两次输入的密码不一致", AppRun.text(three, R.id.hint));
        type(three, R.id.pwd1, "r12");
        type(three, R.id.pwd2, "r12");
        AppRun.click(three, R.id.btn_register_complete);
        assertEquals("密码不能少于6位", AppRun.text(three, R.id.hint));
    }

    /**
     * Replaces the password of an existing account, confirms the dialog, and lands on the main tab
     * logged in.
     */
    @Test
    public void forgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = AppRun.openLogin();
        AppRun.click(login, R.id.tv_login_forget_pwd);
        FindPwdStepOneActivity one = AppRun.follow(FindPwdStepOneActivity.class);
        type(one, R.id.account, "13800000011");
        AppRun.click(one, R.id.next);
        FindPwdStepTwoActivity two = AppRun.awaitStart(FindPwdStepTwoActivity.class);
        type(two, R.id.et_register_verification_code, smsCode("13800000011"));
        AppRun.click(two, R.id.btn_next_step);
        FindPwdStepThreeActivity three = AppRun.awaitStart(FindPwdStepThreeActivity.class);
        type(three, R.id.pwd1, "new456");
        type(three, R.id.pwd2, "new456");
        AppRun.click(three, R.id.btn_register_complete);
        // Waiting for the dialog and pressing OK in one chain; the dialog must be showing before
        // its button can be found.
        awaitDialog(DialogHint.class).findViewById(com.garlerel.xiangcheng.student.R.id.btn_ok).performClick();

        ActMainTab main = AppRun.awaitStart(ActMainTab.class);
        // The saved student name shows the recovered account is the one logged in.
        assertEquals("周一鸣", PREFS.getStudentName());
        assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing());

        // Logs out, then expects the old password to be refused and the new one to open the main
        // tab.
        LoginActivity again = logoutThroughSettings(main);
        AppRun.passwordLogin(again, "13800000011", "abc123");
        awaitText(again, R.id.tv_login_hint, "账号或密码错误");
        AppRun.passwordLogin(again, "13800000011", "new456");
        AppRun.awaitStart(ActMainTab.class);
    }

    /**
     * Changes the logged-in account's number and checks that the main tab and the next login both
     * use the new one.
     */
    @Test
    public void changedMobileNumberIsTheOneThatLogsIn() throws Exception {
        ActMainTab main = AppRun.loginToMain("13800000012", "abc123");
        main.findViewById(R.id.modify_login_phone_layout).performClick();
        ChangeMobileStepOneActivity one = AppRun.follow(ChangeMobileStepOneActivity.class);
        type(one, R.id.account, "13800000013");
        AppRun.click(one, R.id.next);
        ChangeMobileStepTwoActivity two = AppRun.awaitStart(ChangeMobileStepTwoActivity.class);
        type(two, R.id.et_register_verification_code, smsCode("13800000013"));
        AppRun.click(two, R.id.btn_next_step);
        // Step two finishes itself once the backend accepts the code; only then does its result
        // exist to hand back.
        AppRun.waitUntil("number changed", two::isFinishing);
        // Delivering step two's result to step one is what closes step one as well.
        AppRun.returnResult(two, one);
        assertTrue(one.isFinishing());
        // back on the main screen (the mine tab pauses and resumes), the tab shows the new number
        for (androidx.fragment.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            // FragMime is the mine tab; capping its lifecycle at STARTED and then RESUMED makes it
            // pause and resume, which refreshes the number it shows.
            if (page instanceof com.garlerel.yxsmarteducationlibrary.main.mine.FragMime) {
                main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow();
                main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow();
            }
        }
        assertEquals("13800000013", AppRun.text(main, R.id.bind));

        LoginActivity login = logoutThroughSettings(main);
        // The login screen after logout is prefilled with the changed number.
        assertEquals("13800000013", AppRun.text(login, R.id.account));
        // Logging in with the new number and the unchanged password reaches the account's main
        // tab.
        AppRun.passwordLogin(login, "13800000013", "abc123");
        AppRun.awaitStart(ActMainTab.class);
        assertEquals("吴小北", PREFS.getStudentName());
    }

    /**
     * An account without a child is sent from login to the bind screen; a valid invitation code
     * reveals the class, and the submitted child becomes the current student.
     */
    @Test
    public void childIsBoundWhenLoginFindsNone() throws Exception {
        LoginActivity login = AppRun.openLogin();
        AppRun.passwordLogin(login, "13800000005", "abc123");
        BindChildActivity bind = AppRun.awaitStart(BindChildActivity.class);
        enterInviteCode(bind, "TL2A1X01");
        // ll_bind_child becomes visible only after the backend resolves the invitation code, so
        // school and class are read after this wait.
        AppRun.waitUntil("class shown", () -> bind.findViewById(R.id.ll_bind_child).getVisibility() == View.VISIBLE);
        assertEquals("城东第三小学", AppRun.text(bind, R.id.tv_bind_school));
        assertEquals("二年级1班", AppRun.text(bind, R.id.tv_bind_class));
        type(bind, R.id.et_child_name, "孙小满");
        type(bind, R.id.et_child_id_card, "110101201406180201");
        ((RadioButton) bind.findViewById(R.id.rb_girl)).setChecked(true);
        // Name, ID card and gender are all set, so submitting passes the screen's checks.
        AppRun.click(bind, R.id.btn_bind_submit);

        ActMainTab main = AppRun.awaitStart(ActMainTab.class);
        assertEquals("孙小满", PREFS.getStudentName());
        // The new child's name is both saved in preferences and shown on the main tab.
        assertEquals("孙小满", AppRun.text(main, R.id.studentNameText));
    }

    /**
     * An account with children lands on the child list; the third row opens binding, and a child
     * the school does not know is added after the hint dialog is confirmed.
     */
    @Test
    public void childUnknownToTheSchoolJoinsFromTheChildListAndShowsThere() throws Exception {
        LoginActivity login = AppRun.openLogin();
        AppRun.passwordLogin(login, "13800000014", "abc123");
        ActSelectChild select = AppRun.awaitStart(ActSelectChild.class);
        RecyclerView rows = select.findViewById(R.id.rv_select_school);
        // Waits for exactly three rows before clicking index 2, the third one.
        AppRun.waitUntil("rows", () -> rows.getChildCount() == 3);
        rows.getChildAt(2).findViewById(R.id.root).performClick();

        BindChildActivity bind = AppRun.follow(BindChildActivity.class);
        enterInviteCode(bind, "TL4B2X01");
        AppRun.waitUntil("class shown", () -> bind.findViewById(R.id.ll_bind_child).getVisibility() == View.VISIBLE);
        type(bind, R.id.et_child_name, "郑小新");
        type(bind, R.id.et_child_id_card, "110101201505050155");
        ((RadioButton) bind.findViewById(R.id.rb_boy)).setChecked(true);
        AppRun.click(bind, R.id.btn_bind_submit);

        // Submitting an unknown child raises BindChildHintDialog; its check box is ticked before
        // the join button is pressed.
        Dialog hint = awaitDialog(BindChildHintDialog.class);
        ((CheckBox) hint.findViewById(R.id.check_box)).setChecked(true);
        TextView join = hint.findViewById(R.id.btn_ok);
        assertEquals("确定加入", join.getText().toString());
        join.performClick();

        AppRun.waitUntil("bind screen closed", bind::isFinishing);
        // The list behind the closed bind screen reloads and must now contain the new child.
        AppRun.waitUntil("new child listed", () -> AppRun.texts(rows).contains("郑小新"));
        // Three rows plus the joined child make four adapter items.
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    /**
     * Checks invitation codes and then the child fields, in the order the bind screen tests them.
     */
    @Test
    public void invitationCodeAndChildDetailsAreChecked() throws Exception {
        LoginActivity login = AppRun.openLogin();
        AppRun.passwordLogin(login, "13800000015", "abc123");
        BindChildActivity bind = AppRun.awaitStart(BindChildActivity.class);
        // Empty, seven-character and well-formed-but-refused codes are rejected without waiting;
        // only the unknown code at 249 needs the backend's reply.
        enterInviteCode(bind, "");
        assertEquals("请输入班级邀请码", AppRun.text(bind, R.id.tv_bind_hint));
        enterInviteCode(bind, "TL2A1X0");
        assertEquals("请输入正确班级邀请码", AppRun.text(bind, R.id.tv_bind_hint));
        enterInviteCode(bind, "TL2A1X99");
        assertEquals("请输入正确班级邀请码", AppRun.text(bind, R.id.tv_bind_hint));
        enterInviteCode(bind, "ZZ9Z9Z01");
        awaitText(bind, R.id.tv_bind_hint, "邀请码无效，请确认后重新输入");
        // A refused code must leave the child form hidden.
        assertEquals(View.GONE, bind.findViewById(R.id.ll_bind_child).getVisibility());

        enterInviteCode(bind, "TL2A1X01");
        AppRun.waitUntil("class shown", () -> bind.findViewById(R.id.ll_bind_child).getVisibility() == View.VISIBLE);
        // With the form shown, the empty name is reported first, then the ID card, then the
        // missing gender.
        AppRun.click(bind, R.id.btn_bind_submit);
        assertEquals("请输入孩子姓名", AppRun.text(bind, R.id.tv_bind_hint));
        type(bind, R.id.et_child_name, "孙小满");
        AppRun.click(bind, R.id.btn_bind_submit);
        assertEquals("请输入孩子身份证号", AppRun.text(bind, R.id.tv_bind_hint));
        type(bind, R.id.et_child_id_card, "110101201406180201");
        AppRun.click(bind, R.id.btn_bind_submit);
        assertEquals("请选择性别", AppRun.text(bind, R.id.tv_bind_hint));
    }

    /**
     * The no-child tip screen returns to login either through its logout button or through the
     * Back key.
     */
    @Test
    public void noChildTipLogsOut() throws Exception {
        ActMainTab main = AppRun.loginToMain("13800000002", "abc123");
        // The tip screen is built directly on top of the logged-in main tab instead of being
        // reached through a flow.
        ActNoChildTip tip = Robolectric.buildActivity(ActNoChildTip.class, new Intent(main, ActNoChildTip.class)).setup().get();
        AppRun.click(tip, R.id.btn_no_school_tip_logout);
        AppRun.awaitStart(LoginActivity.class);
        // Logging out leaves an empty session id in preferences.
        assertEquals("", PREFS.getSessionUuid());
        assertTrue(tip.isFinishing() && main.isFinishing());

        ActNoChildTip back = Robolectric.buildActivity(ActNoChildTip.class, new Intent(main, ActNoChildTip.class)).setup().get();
        // onKeyDown returning true means the tip screen consumes Back itself rather than letting
        // the system close it.
        assertTrue(back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AppRun.awaitStart(LoginActivity.class);
        assertTrue(back.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Polls until the view's text equals the expected value; the quoted text names the wait for
     * AppRun.waitUntil.
     */
    private static void awaitText(Activity activity, int id, String expected) throws InterruptedException {
        AppRun.waitUntil("\"" + expected + "\"", () -> expected.equals(AppRun.text(activity, id)));
    }

    private static void enterInviteCode(BindChildActivity bind, String code) {
        // Sets the code and presses the confirm button; the empty string is allowed and drives the
        // empty-code check.
        type(bind, R.id.et_invite_code, code);
        AppRun.click(bind, R.id.btn_invite_ok);
    }

    private static Dialog awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
        // A one-element array lets the lambda keep the dialog it checked, since a lambda cannot
        // assign a local variable.
        Dialog[] found = new Dialog[1];
        // A null or other latest dialog fails isInstance, so polling continues until a showing
        // dialog of the wanted class appears.
        AppRun.waitUntil(type.getSimpleName(), () -> type.isInstance(found[0] = ShadowDialog.getLatestDialog()) && found[0].isShowing());
        return found[0];
    }

    /**
     * Asks the test backend for the code last sent to a number.
     */
    private static String smsCode(String mobile) {
        try {
            return AppRun.backend().lastSmsCode(mobile);
        } catch (Exception e) {
            // Checked exceptions become AssertionError so this method can be called inside
            // waitUntil lambdas, as the resend check does.
            throw new AssertionError(e);
        }
    }

    /** Logs out from the settings screen of the mine tab; returns the login screen, test environment chosen again. */
    private static LoginActivity logoutThroughSettings(ActMainTab main) throws Exception {
        // setting_layout sits on the mine tab of the given main screen.
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity setting = AppRun.follow(SettingActivity.class);
        AppRun.click(setting, R.id.logout_layout);
        LoginActivity login = AppRun.awaitStart(LoginActivity.class);
        // Logging out returns to a login screen where the test environment button has to be
        // selected again before another login.
        AppRun.click(login, R.id.rb_test);
        return login;
    }
}
