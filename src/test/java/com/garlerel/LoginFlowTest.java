/*
 * Robolectric tests that drive the app's login screens against the backend reached through AppRun.
 * They cover the SMS code countdown, input refusals, environment switching, the privacy dialog,
 * cloud and child choice, head-photo upload, logout and an expired session. Each test starts from
 * AppRun.freshProcess, moves between activities with AppRun's click, follow and awaitStart, and
 * advances the paused main looper's clock by hand with idle. Results are read from visible views,
 * from the SharePreferencesManagers singleton and from what the backend recorded. The private
 * helpers cover repeated steps: reaching login through the splash, finding the privacy dialog,
 * clicking a child's row, and answering the camera, gallery and crop requests with a small PNG.
 */
package com.garlerel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseframe.storagecard.StorageUtils;
import com.garlerel.env.EnvEnum;
import com.garlerel.env.EnvUtils;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.mvp.view.PrivacyPolicyActivity;
import com.garlerel.mvp.view.SetPasswordActivity;
import com.garlerel.picturepicker.activity.PicturePickerActivity;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.setting.SettingActivity;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view.ActSelectChild;
import com.garlerel.yxsmarteducationlibrary.launch.splash.view.ActSplash;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.view.SelectorHeadDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS login, environment, privacy, clouds, children, head photo, logout and the invalid session. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * The preferences singleton the app writes login state into; the asserts read student, school,
     * session and privacy values back from it.
     */
    private static final SharePreferencesManagers PREFS = SharePreferencesManagers.INSTANCE;

    @Before
    public void newProcess() throws Exception {
        // Runs before every test, so each one begins from the state AppRun gives a newly started
        // app process.
        AppRun.freshProcess();
    }

    @Test
    public void smsLoginCountsDownThenSetsThePasswordOfANewAccount() throws Exception {
        LoginActivity login = AppRun.openLogin();
        ((EditText) login.findViewById(R.id.account)).setText("13800000004");
        TextView codeButton = login.findViewById(R.id.code_tv);
        AppRun.click(login, R.id.code_tv);
        // Real waiting ends once the button first shows 59s; from here on the countdown moves only
        // when the looper clock is advanced below.
        AppRun.waitUntil("countdown", () -> codeButton.getText().toString().equals("59s"));
        assertFalse(codeButton.isEnabled());
        // Thirty seconds of looper time on top of 59 gives 59 − 30 = 29, so the label must read
        // 29s.
        idle(Duration.ofSeconds(30));
        assertEquals("29s", codeButton.getText().toString());
        // Another 31 seconds would take 29 past zero (29 − 31 = −2), so the countdown has ended
        // and the button is back to its first label.
        idle(Duration.ofSeconds(31));
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());

        ((EditText) login.findViewById(R.id.et_login_sms)).setText(AppRun.backend().lastSmsCode("13800000004"));
        // The code typed above is the one the backend last issued to this number, so the login
        // passes and the new account is sent to set a password.
        AppRun.click(login, R.id.login);
        SetPasswordActivity setPassword = AppRun.awaitStart(SetPasswordActivity.class);
        ((EditText) setPassword.findViewById(R.id.passwd_txt)).setText("new123");
        AppRun.click(setPassword, R.id.submit);
        AppRun.waitUntil("password set", setPassword::isFinishing);
        // Under Robolectric a finished activity's result is not passed back by itself;
        // returnResult carries it from the password screen to login, which then opens the main
        // tab.
        AppRun.returnResult(setPassword, login);

        AppRun.awaitStart(ActMainTab.class);
        assertEquals("陈思远", PREFS.getStudentName());
    }

    @Test
    public void loginRefusesEmptyNumberEmptyCodeAndWrongCode() throws Exception {
        LoginActivity login = AppRun.openLogin();
        TextView hint = login.findViewById(R.id.tv_login_hint);
        // With both fields empty, the number check comes first and its hint is shown.
        AppRun.click(login, R.id.login);
        assertEquals("请输入手机号", hint.getText().toString());

        ((EditText) login.findViewById(R.id.account)).setText("13800000002");
        // With a number but no code, the hint moves on to the missing code.
        AppRun.click(login, R.id.login);
        assertEquals("请输入验证码", hint.getText().toString());

        // The code already on record is kept so the wait can tell a newly issued code from an old
        // one; smsCode may be null before any code was sent.
        String earlier = smsCode("13800000002");
        AppRun.click(login, R.id.code_tv);
        AppRun.waitUntil("code sent", () -> smsCode("13800000002") != null && !smsCode("13800000002").equals(earlier));
        String code = smsCode("13800000002");
        ((EditText) login.findViewById(R.id.et_login_sms)).setText(code.equals("000000") ? "111111" : "000000");
        // The typed code is made to differ from the issued one: 000000, or 111111 when the issued
        // code happens to be 000000.
        AppRun.click(login, R.id.login);
        AppRun.waitUntil("refusal shown", () -> hint.getText().toString().equals("验证码错误"));
        // After a refusal the button stays clickable so the user can try again.
        assertTrue(login.findViewById(R.id.login).isClickable());
    }

    @Test
    public void environmentSwitchReadsTheChosenAssetsAndScheme() throws Exception {
        LoginActivity login = AppRun.openLogin();
        TextView label = login.findViewById(R.id.login_icon);
        // The default environment is test, whose label and server address come from
        // sys_test.properties.
        assertEquals("一起成长test", label.getText().toString());
        // The base URL is built from a scheme, the asset's serverAddressValue and the /guac/api
        // path; test and pre use http, release uses https.
        assertEquals("http://" + asset("sys_test.properties") + "/guac/api", RequestHttp.getUrl());

        AppRun.click(login, R.id.rb_pre);
        assertEquals("一起成长pre", label.getText().toString());
        assertEquals(EnvEnum.ENV_PRE, EnvUtils.INSTANCE.getCurrEnv());
        assertEquals("http://" + asset("sys_pre.properties") + "/guac/api", RequestHttp.getUrl());

        AppRun.click(login, R.id.rb_release);
        // The release environment shows no label text at all.
        assertEquals("", label.getText().toString());
        assertEquals("https://" + asset("sys_release.properties") + "/guac/api", RequestHttp.getUrl());
    }

    @Test
    public void privacyDialogOpensThePolicyPageAndCancelClosesLogin() throws Exception {
        // Goes through the splash rather than openLogin so that the privacy dialog has not been
        // accepted yet.
        LoginActivity login = launchToLogin();
        DialogFragment privacy = privacyDialog(login);
        TextView content = privacy.getDialog().findViewById(R.id.contentview);
        Spanned text = (Spanned) content.getText();
        // The first clickable span in the dialog text is taken; the next assert checks that it
        // covers exactly the policy title in its brackets.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Calling the span's onClick is what a tap on that text does; it opens the policy page.
        link.onClick(content);
        PrivacyPolicyActivity page = AppRun.follow(PrivacyPolicyActivity.class);
        // The page loads the privacy.html bundled in the app's assets into its web view.
        assertEquals("file:///android_asset/privacy.html", ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.web)).getUrl());
        page.findViewById(R.id.back_btn).performClick();
        assertTrue(page.isFinishing());

        privacy.getDialog().findViewById(com.garlerel.xiangcheng.student.R.id.btn_ok).performClick();
        // Running what is due now lets the dismissal and the write of the privacy flag happen
        // before they are checked.
        idle(Duration.ZERO);
        assertTrue(PREFS.getPrivacyFlag());
        assertFalse(login.isFinishing());

        // The privacy link on the login screen shows the same dialog again, this time to be
        // cancelled.
        AppRun.click(login, R.id.tv_login_privacy);
        privacyDialog(login).getDialog().findViewById(com.garlerel.xiangcheng.student.R.id.btn_cancel).performClick();
        assertFalse(PREFS.getPrivacyFlag());
        // Cancelling clears the accepted flag and closes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void severalCloudsAreOfferedAndTheChosenOneIsUsed() throws Exception {
        LoginActivity login = AppRun.openLogin();
        // This account belongs to more than one cloud, so a choice dialog follows the login.
        AppRun.passwordLogin(login, "13800000003", "abc123");
        DialogFragment[] dialog = new DialogFragment[1];
        // The one-element array lets the lambda hand out the fragment found under "FRAGMENT_TAG";
        // the wait ends when that fragment exists.
        AppRun.waitUntil("cloud choice", () -> (dialog[0] = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG")) != null);
        // One more idle pass lets the dialog's list bind its rows before they are read.
        idle(Duration.ZERO);
        RecyclerView rows = dialog[0].getDialog().findViewById(R.id.recy);
        // texts joins the rows' text, each followed by a newline, so both clouds appear in list
        // order.
        assertEquals("城东教育云\n城西教育云\n", AppRun.texts(rows));
        // Position 1 is the second cloud; the student and school stored afterwards must be that
        // cloud's.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();

        AppRun.awaitStart(ActMainTab.class);
        assertEquals("张一凡", PREFS.getStudentName());
        assertEquals("城西中心小学", PREFS.getSchoolName());
    }

    @Test
    public void severalChildrenAreOfferedAndTheChosenOneOpensMain() throws Exception {
        // An account with several children goes through the choose-child list, and the named child
        // opens main.
        ActMainTab main = loginChoosingChild("13800000001", "王小红");
        assertEquals("王小红", PREFS.getStudentName());
        assertEquals("王小红", ((TextView) main.findViewById(R.id.studentNameText)).getText().toString());
    }

    @Test
    public void childIsSwitchedFromTheHomeScreen() throws Exception {
        ActMainTab main = loginChoosingChild("13800000001", "王小明");
        // Tapping the student name on the home screen opens the child list again, this time titled
        // with my_child instead of choose_child.
        main.findViewById(R.id.studentNameText).performClick();
        ActSelectChild select = AppRun.follow(ActSelectChild.class);
        assertEquals(AppRun.app().getString(R.string.my_child), ((TextView) select.findViewById(R.id.ctv_title_txt)).getText().toString());
        clickRow(select, "王小红", R.id.ll_select_school_item_view);

        // Choosing another child starts a new main screen, which shows the new child's name.
        ActMainTab again = AppRun.awaitStart(ActMainTab.class);
        assertEquals("王小红", PREFS.getStudentName());
        assertEquals("王小红", ((TextView) again.findViewById(R.id.studentNameText)).getText().toString());
    }

    @Test
    public void headPhotoFromTheGalleryIsUploadedForTheChild() throws Exception {
        // openMyChildren logs in the one-child account, grants storage and camera permissions and
        // taps the child's logo, which shows the head-photo dialog.
        ActSelectChild select = openMyChildren();
        headDialog(select).findViewById(R.id.get_img).performClick();

        PicturePickerActivity picker = AppRun.follow(PicturePickerActivity.class);
        File picked = new File(AppRun.app().getCacheDir(), "gallery.png");
        writePng(picked);
        // The picker asks another app for a picture through a result request; the answer is a file
        // uri pointing at the PNG just written.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked picture then goes to the crop screen, which answerCrop answers.
        answerCrop(picker);

        // The backend starts this child with the photo value "photo-6216"; the wait ends when an
        // upload has replaced it.
        AppRun.waitUntil("photo stored", () -> !"photo-6216".equals(photo(6216)));
        // The new value must name a file the backend actually stored.
        assertNotNull(AppRun.backend().file(photo(6216)));
    }

    @Test
    public void headPhotoFromTheCameraIsUploadedForTheChild() throws Exception {
        ActSelectChild select = openMyChildren();
        // The value before the photo is kept, so the wait below can see it change.
        String before = AppRun.backend().studentPhotoUuid(6216);
        headDialog(select).findViewById(R.id.take_photo).performClick();

        // The capture request is started from the selection screen itself, not from the picker
        // used for the gallery.
        Intent camera = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app must pass an output uri for the camera to write to.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera writes the shot to the file behind that content uri.
        writePng(new File(StorageUtils.getConfigDirPath(AppRun.app(), "image/") + "avatorTmep.jpg"));
        // A camera result carries no data, so the app reads the shot from the file it named.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        answerCrop(select);

        // Waits until the upload has stored a photo value other than the one read before.
        AppRun.waitUntil("photo stored", () -> !before.equals(photo(6216)));
        assertNotNull(AppRun.backend().file(photo(6216)));
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        ActMainTab main = AppRun.loginToMain("13800000002", "abc123");
        // Settings is reached from the main screen; its logout row ends the session.
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity setting = AppRun.follow(SettingActivity.class);
        AppRun.click(setting, R.id.logout_layout);

        LoginActivity login = AppRun.awaitStart(LoginActivity.class);
        // Logout empties the stored session, finishes main, and the login screen keeps the last
        // number filled in.
        assertEquals("", PREFS.getSessionUuid());
        assertTrue(main.isFinishing());
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.account)).getText().toString());
    }

    @Test
    public void invalidSessionShowsTheAccountDialogWhoseButtonLogsOut() throws Exception {
        ActMainTab main = AppRun.loginToMain("13800000002", "abc123");
        // The backend reports how many sessions of this account it expired; more than zero means
        // the current one no longer works.
        assertTrue(AppRun.backend().expireSessions("13800000002") > 0);
        // Switching child makes a request with the dead session, which is what brings up the
        // account dialog.
        main.findViewById(R.id.studentNameText).performClick();
        ActSelectChild select = AppRun.follow(ActSelectChild.class);
        clickRow(select, "李乐乐", R.id.ll_select_school_item_view);

        Dialog[] dialog = new Dialog[1];
        // Only a showing dialog that holds the account-exception OK button ends the wait, so some
        // other dialog shown first is not taken by mistake.
        AppRun.waitUntil("account dialog", () -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && dialog[0].findViewById(com.garlerel.baseprojectframelibrary.R.id.account_exception_ok) != null);
        dialog[0].findViewById(com.garlerel.baseprojectframelibrary.R.id.account_exception_ok).performClick();

        AppRun.awaitStart(LoginActivity.class);
        assertEquals("", PREFS.getSessionUuid());
        // Pressing the button logs out: login starts, the session is emptied and the dialog is
        // closed.
        assertFalse(dialog[0].isShowing());
    }

    // ---------------------------------------------------------------- helpers

    private static void idle(Duration d) {
        // Runs every task on the paused main looper that falls due within d, moving its clock
        // forward; Duration.ZERO runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Launches the app to its login screen without touching the privacy dialog. */
    private static LoginActivity launchToLogin() throws Exception {
        // Called only so the backend exists before the splash starts making requests.
        AppRun.backend();
        // A launcher intent, as a tap on the app icon sends, so the splash runs its normal
        // start-up.
        Robolectric.buildActivity(ActSplash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Four seconds of looper time let the splash's timed steps run through to starting login.
        idle(Duration.ofSeconds(4));
        // follow returns the login screen the splash started.
        return AppRun.follow(LoginActivity.class);
    }

    private static DialogFragment privacyDialog(LoginActivity login) {
        // Lets a pending fragment transaction run so the dialog is attached before it is looked
        // up.
        idle(Duration.ZERO);
        Fragment f = login.getSupportFragmentManager().findFragmentByTag("隐私政策提醒");
        // Fails unless the tag names a dialog fragment whose dialog is showing.
        assertTrue(f instanceof DialogFragment && ((DialogFragment) f).getDialog().isShowing());
        return (DialogFragment) f;
    }

    private static ActMainTab loginChoosingChild(String account, String child) throws Exception {
        LoginActivity login = AppRun.openLogin();
        AppRun.passwordLogin(login, account, "abc123");
        ActSelectChild select = AppRun.awaitStart(ActSelectChild.class);
        // The list shown straight after login carries the choose_child title.
        assertEquals(AppRun.app().getString(R.string.choose_child), ((TextView) select.findViewById(R.id.ctv_title_txt)).getText().toString());
        clickRow(select, child, R.id.ll_select_school_item_view);
        return AppRun.awaitStart(ActMainTab.class);
    }

    /** Waits for the child's row, then clicks the view with that id inside it. */
    private static void clickRow(ActSelectChild select, String child, int id) throws InterruptedException {
        RecyclerView rows = select.findViewById(R.id.rv_select_school);
        View[] row = new View[1];
        // Polls because the list fills only after a server reply; only rows currently attached are
        // searched, so the child must be on screen.
        AppRun.waitUntil("row " + child, () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (AppRun.texts(rows.getChildAt(i)).contains(child)) {
                    row[0] = rows.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // The id picks what is clicked inside the row: the whole item to choose the child, or the
        // logo to change its photo.
        row[0].findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    /** Logs in with the one-child account and opens "my children" from the mine tab. */
    private static ActSelectChild openMyChildren() throws Exception {
        // An account with a single child, so main opens without a child choice.
        ActMainTab main = AppRun.loginToMain("13800000016", "abc123");
        main.findViewById(R.id.exchange_company_layout).performClick();
        ActSelectChild select = AppRun.follow(ActSelectChild.class);
        // The permissions are granted before the logo is tapped, so the photo actions that follow
        // find them already held.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        clickRow(select, "何小雪", R.id.logo);
        return select;
    }

    private static Dialog headDialog(ActSelectChild select) {
        // The most recent dialog must be the head-photo selector and must be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelectorHeadDialog && dialog.isShowing());
        return dialog;
    }

    /** Answers the crop screen the activity started: the cropped picture is written where it asked. */
    private static void answerCrop(Activity activity) throws Exception {
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop request must go to the crop library's activity.
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cropped picture is written to the path the crop request gave, so the app finds a
        // real file there.
        writePng(new File(output.getPath()));
        // The result returns the same output uri the app asked for.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    private static void writePng(File file) throws Exception {
        // Creates missing folders; its result is not checked since they may already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
    }

    /** A 2x2 PNG (a picture as a gallery or camera hands it over). */
    private static byte[] png() {
        // Flag 0 is Base64.DEFAULT.
        return android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP4z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg==", 0);
    }

    private static String smsCode(String mobile) {
        // Checked exceptions become AssertionError so this can be used inside the wait conditions
        // without a throws clause.
        try {
            return AppRun.backend().lastSmsCode(mobile);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String photo(long studentId) {
        // Wrapped the same way as smsCode, for use in wait conditions.
        try {
            return AppRun.backend().studentPhotoUuid(studentId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String asset(String name) throws Exception {
        Properties p = new Properties();
        try (InputStream in = AppRun.app().getAssets().open(name)) {
            p.load(in);
        }
        // serverAddressValue is the property the tests expect the app to build its URL from; null
        // if the file lacks it.
        return p.getProperty("serverAddressValue");
    }
}
