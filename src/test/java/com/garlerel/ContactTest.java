package com.garlerel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.garlerel.application.AppConfig;
import com.garlerel.picturepicker.activity.PicturePickerActivity;
import com.garlerel.yxsmarteducationlibrary.db.entity.TeacherAndParentBean;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.main.contact.ActContactInquery;
import com.garlerel.yxsmarteducationlibrary.main.contact.ActMineInfo;
import com.garlerel.yxsmarteducationlibrary.main.contact.ActOtherInfo;
import com.garlerel.yxsmarteducationlibrary.main.contact.ActTeacherDetail;
import com.garlerel.yxsmarteducationlibrary.main.contact.ContaceSearchActivity;
import com.garlerel.yxsmarteducationlibrary.main.contact.ContactDetailActivity;
import com.garlerel.yxsmarteducationlibrary.main.contact.FragContactList;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.SearchBean;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.CharacterParser;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.ContactDataManager;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.PinyinComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /** Seed account of these tests only (one child, 韩小雷 in 三年级2班 of 城东实验小学). */
    private static final String ACCOUNT = "13800000021";

    /**
     * Pages through the class's teachers with the data layer alone and checks what ends up in the
     * local database.
     */
    @Test
    public void dataLayerStoresTeachersAndParentsOfEveryPage() throws Exception {
        AppRun.loginToMain(ACCOUNT, "abc123");
        ContactDataManager manager = new ContactDataManager();
        // pageSize is private, so reflection sets it; renaming that field makes this throw
        // NoSuchFieldException.
        Field pageSize = ContactDataManager.class.getDeclaredField("pageSize");
        pageSize.setAccessible(true);
        pageSize.setInt(manager, 1); // one teacher a page: three pages for 三年级2班
        boolean[] done = {false};
        // onFinish may run after other threads answer, so waitUntil pumps the main looper until
        // done[0] flips.
        manager.getAllTeachersFromNet(new ContactDataManager.NetCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        AppRun.waitUntil("contacts loaded", () -> done[0]);

        List<String> teachers = new ArrayList<>();
        TeacherAndParentBean parent = null;
        for (TeacherAndParentBean bean : manager.getAllPeopleFromDb()) {
            // Rows with flag unset are taken as teachers; among flagged rows only uid 4004 is kept
            // as the parent checked below.
            if (!bean.isFlag()) {
                teachers.add(bean.getTeacherName());
            } else if ("4004".equals(bean.getUid())) {
                parent = bean;
            }
        }
        assertEquals("class teacher first, then by pinyin", List.of("刘老师", "孙老师", "周老师"), teachers);
        assertNotNull("parents of the first page are kept", parent);
        assertEquals("张一诺", parent.getStudentName());
        assertEquals("妈妈", parent.getRelation());
        assertEquals("张敏", parent.getFamilyName());
        assertEquals("zhangyinuo", parent.getPy());
    }

    /**
     * Uses the real fragment inside the main screen, then checks rows, pull-to-refresh, the search
     * header and a parent row tap.
     */
    @Test
    public void contactListShowsTeachersAndParentsPullsAndOpensSearchAndDetail() throws Exception {
        ActMainTab main = AppRun.loginToMain(ACCOUNT, "abc123");
        FragContactList list = new FragContactList();
        // commitNow creates the fragment's view at once, so getView is not null on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rows = list.getView().findViewById(R.id.contact_rv);
        // rowTexts lays the list out 8000 px tall so every row is bound; the parents' section text
        // appears only after the network load.
        AppRun.waitUntil("contacts shown", () -> AppRun.rowTexts(rows).contains("同班家长"));
        String shown = AppRun.rowTexts(rows);
        // The row's identity line has two spaces around the joiner, while the detail screen
        // checked later has one.
        assertTrue(shown, shown.contains("刘老师\n班主任 兼  语文老师"));
        assertTrue(shown, shown.contains("任课老师"));
        assertTrue(shown, shown.contains("张一诺 妈妈\n张敏"));

        SwipeRefreshLayout refresh = list.getView().findViewById(R.id.refresh_layout);
        // The listener is called directly, so the spinner flag must be set by the fragment's own
        // reload.
        pull(refresh);
        assertTrue("a pull reloads", refresh.isRefreshing());
        AppRun.waitUntil("reloaded", () -> !refresh.isRefreshing());
        assertTrue(AppRun.rowTexts(rows).contains("张一诺 妈妈"));

        // A fresh layout binds the header row before findViewById looks for search_layout inside
        // it.
        AppRun.rowTexts(rows);
        rows.findViewById(R.id.search_layout).performClick();
        Intent search = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(ContaceSearchActivity.class.getName(), search.getComponent().getClassName());
        // The list passed to search has exactly one entry fewer than the adapter has rows.
        assertEquals(((List<?>) search.getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_INQUERY_SER)).size(),
                rows.getAdapter().getItemCount() - 1);

        AppRun.clickRow(rows, "张一诺 妈妈");
        Intent detail = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4004", detail.getStringExtra("userid"));
        // The default is true, so false here can only come from the intent.
        assertFalse(detail.getBooleanExtra("isTeacher", true));
    }

    /**
     * Typing fires the filter; firstName and rowTexts idle the looper and relayout before reading,
     * so results posted as messages are seen.
     */
    @Test
    public void searchFindsByPinyinAndInitialsKeepsHistoryAndClearsIt() throws Exception {
        ContaceSearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.filter_etxt);
        RecyclerView results = search.findViewById(R.id.inquery_rv);
        box.setText("zyn");
        // zyn are the initials of the child's name, so parents are found through their child.
        assertEquals("initials of a parent's child", "张一诺 妈妈", firstName(results));
        box.setText("liulaoshi");
        assertEquals("刘老师", firstName(results));
        box.setText("没有这个人");
        TextView none = search.findViewById(R.id.search_uncontent);
        assertEquals(View.VISIBLE, none.getVisibility());
        // The empty-state text quotes the query exactly as typed.
        assertEquals("没有找到与“没有这个人”相关的结果", none.getText().toString());

        box.setText("liu");
        // Opening a result also stores it in the search history read back below.
        AppRun.clickRow(results, "刘老师");
        Intent detail = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals("5101", detail.getStringExtra("userid"));
        // The default is false, so true can only come from the intent.
        assertTrue(detail.getBooleanExtra("isTeacher", false));

        // A second search screen from the same intent starts with an empty box and so lists the
        // stored history.
        ContaceSearchActivity again = Robolectric.buildActivity(ContaceSearchActivity.class, search.getIntent()).setup().get();
        RecyclerView history = again.findViewById(R.id.inquery_rv);
        String shown = AppRun.rowTexts(history);
        assertTrue(shown, shown.contains("刘老师"));
        AppRun.rowTexts(history);
        // The footer tip clears history; rowTexts just before binds it so findViewById can reach
        // it.
        history.findViewById(R.id.txt_bottom_tip).performClick();
        // Clearing must empty the SearchBean table, not only the shown list.
        assertEquals(0, DataSupport.findAll(SearchBean.class).size());
        assertFalse(AppRun.rowTexts(history).contains("刘老师"));
    }

    @Test
    public void teacherDetailShowsTheTeacherAndDialsTextsCopiesAndShares() throws Exception {
        AppRun.loginToMain(ACCOUNT, "abc123");
        // openDetail returns only after the phone field has text, i.e. the detail request has
        // answered.
        ContactDetailActivity detail = openDetail("5101", true);
        assertEquals("刘老师", AppRun.text(detail, R.id.name));
        assertEquals("班主任 兼 语文老师", AppRun.text(detail, R.id.identity_txt));
        assertEquals("语文教师 兼 班主任", AppRun.text(detail, R.id.position_txt));
        assertEquals("三年级2班、五年级1班", AppRun.text(detail, R.id.relationclass));
        assertEquals("liu@school.example", AppRun.text(detail, R.id.mail_txt));
        assertEquals("13900000101", AppRun.text(detail, R.id.phone_txt));

        // Tapping the number opens a choice dialog; each branch is chosen from the latest dialog.
        AppRun.click(detail, R.id.phone_txt);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dial_phone).performClick();
        Intent dial = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer prefilled without placing the call.
        assertEquals("tel:13900000101", dial.getDataString());
        AppRun.click(detail, R.id.phone_txt);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_send_message).performClick();
        Intent sms = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000101", sms.getDataString());

        // A long press opens ShareCopyDialog; its copy label puts the number on the clipboard.
        detail.findViewById(R.id.phone_txt).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_txt).performClick();
        ClipboardManager clipboard = (ClipboardManager) AppRun.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13900000101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Registers an activity for smsto:, so the share board can offer and open SMS.
        canSendTexts();
        AppRun.click(detail, R.id.img_share);
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Three share targets; only the first and third labels are checked here.
        assertEquals(3, board.getCount());
        assertEquals("微信", board.getItemAtPosition(0));
        assertEquals("短信", board.getItemAtPosition(2));
        // Choosing SMS sends the contact card as the sms_body extra, with name, mobile and mail on
        // separate lines.
        shadowOf(board).performItemClick(2);
        Intent shared = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, shared.getAction());
        assertEquals("刘老师的信息\n姓名:刘老师\n手机号:13900000101\n邮箱:liu@school.example", shared.getStringExtra("sms_body"));
    }

    /**
     * A parent's detail: the name row joins child and relation, the family name takes the identity
     * field, and the mail row and progress bar are gone.
     */
    @Test
    public void parentDetailShowsTheParentWithoutMail() throws Exception {
        AppRun.loginToMain(ACCOUNT, "abc123");
        ContactDetailActivity detail = openDetail("4004", false);
        assertEquals("张一诺 妈妈", AppRun.text(detail, R.id.name));
        assertEquals("张敏", AppRun.text(detail, R.id.identity_txt));
        assertEquals("三年级2班", AppRun.text(detail, R.id.relationclass));
        assertEquals("13800000003", AppRun.text(detail, R.id.phone_txt));
        assertEquals(View.GONE, detail.findViewById(R.id.mail_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * Loads employees through the data layer and hands them to the inquiry screen as its
     * serializable extra.
     */
    @Test
    public void employeeSearchFindsByInitialsAndNumberAndOpensTheEmployee() throws Exception {
        AppRun.loginToMain(ACCOUNT, "abc123");
        ContactDataManager manager = new ContactDataManager();
        boolean[] done = {false};
        manager.getAllEmployeeFromNet(new ContactDataManager.NetCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        AppRun.waitUntil("employees loaded", () -> done[0]);
        Intent intent = new Intent(AppRun.app(), ActContactInquery.class)
                .putExtra(AppConfig.PARAM_ACT_CONTACT_INQUERY_SER, new ArrayList<>(manager.getAllEmployeeFromDb()));
        ActContactInquery search = Robolectric.buildActivity(ActContactInquery.class, intent).setup().get();
        EditText box = search.findViewById(R.id.filter_etxt);
        RecyclerView results = search.findViewById(R.id.inquery_rv);
        box.setText("13900000202");
        // This screen filters when its title's right button is tapped, so every query is followed
        // by a click.
        AppRun.click(search, R.id.title_right_btn);
        assertEquals("马主任", firstName(results));
        box.setText("nobody");
        AppRun.click(search, R.id.title_right_btn);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_uncontent).getVisibility());
        box.setText("hxz");
        AppRun.click(search, R.id.title_right_btn);
        // A match hides the empty-state text with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.search_uncontent).getVisibility());
        AppRun.clickRow(results, "黄校长");

        // The row tap queued ActOtherInfo; follow builds it from that intent.
        ActOtherInfo info = AppRun.follow(ActOtherInfo.class);
        assertEquals("黄校长", AppRun.text(info, R.id.name_txt));
        assertEquals("E001", AppRun.text(info, R.id.emp_code_txt));
        assertEquals("校长", AppRun.text(info, R.id.positions_txt));
        assertEquals("13900000201", AppRun.text(info, R.id.phone_right_txt));
        assertEquals("010-60000001", AppRun.text(info, R.id.work_phone_right_txt));
        assertEquals("huang@school.example", AppRun.text(info, R.id.email_right_txt));
        assertEquals("601", AppRun.text(info, R.id.virtual_cornet_right_txt));
    }

    @Test
    public void myInfoOpensFromTheMineTab() throws Exception {
        // Waits for the child's name because the info screen fills in after its own request.
        ActMineInfo info = openMineInfo();
        AppRun.waitUntil("my info shown", () -> AppRun.text(info, R.id.child_txt).equals("韩小雷"));
        assertEquals("韩梅", AppRun.text(info, R.id.name_txt));
        assertEquals("13800000021", AppRun.text(info, R.id.phone_txt));
        assertEquals("妈妈", AppRun.text(info, R.id.relation_txt));
    }

    /**
     * Walks the picker flow by hand: gallery result, then crop result, then the upload, and checks
     * the backend stored the cropped bytes.
     */
    @Test
    public void avatarPickedFromTheGalleryBecomesTheAccountPicture() throws Exception {
        ActMineInfo info = openMineInfo();
        // Storage permissions are granted first so the picker can go on to the gallery.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String before = AppRun.backend().accountPicUuid(ACCOUNT);
        AppRun.click(info, R.id.head_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.get_img).performClick();

        PicturePickerActivity picker = AppRun.follow(PicturePickerActivity.class);
        // The picker started the gallery for a result; the test answers with a file Uri as a
        // gallery app would.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        File photo = new File(AppRun.app().getCacheDir(), "gallery-photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("a photo from the gallery".getBytes("UTF-8"));
        }
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The crop request names its output file through EXTRA_OUTPUT; the test writes there as a
        // crop app would.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            out.write("the cropped photo".getBytes("UTF-8"));
        }
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        // The upload finishes on other threads, so the test waits until the account's picture uuid
        // changes.
        AppRun.waitUntil("picture stored", () -> {
            try {
                return !java.util.Objects.equals(before, AppRun.backend().accountPicUuid(ACCOUNT));
            } catch (Exception e) {
                // backend() declares a checked exception, which the BooleanSupplier cannot throw,
                // so it is wrapped.
                throw new AssertionError(e);
            }
        });
        String uuid = AppRun.backend().accountPicUuid(ACCOUNT);
        // Stored bytes must equal the cropped file, not the gallery file.
        assertEquals("the cropped photo", new String(AppRun.backend().file(uuid), "UTF-8"));
    }

    @Test
    public void legacyTeacherDetailStarts() throws Exception {
        // A plain Activity serves as caller; no login is needed for this screen to show its views.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActTeacherDetail.ActionStart(caller, 5101L);
        ActTeacherDetail detail = AppRun.follow(ActTeacherDetail.class);
        assertNotNull(detail);
        // isShown also needs every ancestor visible and the view attached.
        assertTrue(detail.findViewById(R.id.name_txt).isShown());
        assertTrue(detail.findViewById(R.id.phone_layout).isShown());
    }

    @Test
    public void pinyinSortsAndFiltersByNamePinyinInitialsAndNumbers() {
        CharacterParser parser = CharacterParser.getInstance();
        // The surname reading of a character with several readings is expected.
        assertEquals("surname readings come first", "zengshan", parser.getSelling("曾单"));
        assertEquals("lls", CharacterParser.converterToFirstSpell("刘老师"));

        // Sorting: class teachers first, then by pinyin; a list long enough for TimSort's checks.
        List<TeacherAndParentBean> beans = new ArrayList<>();
        String[] names = {"刘老师", "孙老师", "周老师", "吴老师", "郑老师", "曾老师", "单老师", "安老师"};
        // Seed 7 makes the same 64 teachers with random header flags on every run.
        Random random = new Random(7);
        for (int i = 0; i < 64; i++) {
            TeacherAndParentBean bean = teacher(String.valueOf(i), names[random.nextInt(names.length)], random.nextInt(2));
            beans.add(bean);
        }
        PinyinComparator comparator = new PinyinComparator();
        for (TeacherAndParentBean a : beans) {
            for (TeacherAndParentBean b : beans) {
                // Every pair must compare with opposite signs both ways, the contract
                // Collections.sort relies on.
                assertEquals(Integer.signum(comparator.compare(a, b)), -Integer.signum(comparator.compare(b, a)));
            }
        }
        Collections.sort(beans, comparator);
        for (int i = 1; i < beans.size(); i++) {
            TeacherAndParentBean a = beans.get(i - 1), b = beans.get(i);
            // Higher headerFlag comes first; equal flags must be in ascending pinyin.
            assertTrue(a.getHeaderFlag() > b.getHeaderFlag()
                    || a.getHeaderFlag() == b.getHeaderFlag() && a.getPy().compareTo(b.getPy()) <= 0);
        }

        // Teachers and parents by name, pinyin and initials.
        TeacherAndParentBean liu = teacher("5101", "刘老师", 1);
        TeacherAndParentBean parent = new TeacherAndParentBean();
        parent.setFlag(true);
        parent.setUid("4004");
        parent.setFamilyName("张敏");
        parent.setStudentName("张一诺");
        List<TeacherAndParentBean> people = List.of(liu, parent);
        // Chinese name and case-insensitive pinyin both find the teacher.
        assertEquals(List.of(liu), PinyinComparator.filterDatas("刘", people));
        assertEquals(List.of(liu), PinyinComparator.filterDatas("LIU", people));
        // Parents are found by the child's initials and by the family name.
        assertEquals(List.of(parent), PinyinComparator.filterDatas("zyn", people));
        assertEquals(List.of(parent), PinyinComparator.filterDatas("张敏", people));
        // An empty query returns the whole list in its original order.
        assertEquals(people, PinyinComparator.filterDatas("", people));

        // Employees by name, initials, mobile, work phone and position, each only once.
        ContactEntity huang = new ContactEntity(7001, null, "黄校长", "校长", null, "13900000201", "010-60000001", "huangxiaozhang", 1);
        ContactEntity ma = new ContactEntity(7002, null, "马主任", "教务主任", null, "13900000202", "010-60000002", "mazhuren", 2);
        List<ContactEntity> staff = List.of(huang, ma);
        assertEquals(List.of(huang), PinyinComparator.filterData("hxz", staff));
        // 0202 appears only in the second mobile number, so one match.
        assertEquals(List.of(ma), PinyinComparator.filterData("0202", staff));
        // Matches the first work phone alone, hyphen excluded.
        assertEquals(List.of(huang), PinyinComparator.filterData("60000001", staff));
        assertEquals(List.of(ma), PinyinComparator.filterData("主任", staff));
        // The prefix fits both mobiles; each employee appears once, in input order.
        assertEquals(staff, PinyinComparator.filterData("139000002", staff));
        // The sort letter is the upper-case first letter of the given pinyin.
        assertEquals("H", huang.getSortLetters());
    }

    // ---------------------------------------------------------------- helpers

    private static TeacherAndParentBean teacher(String id, String name, int headerFlag) {
        // uid and teacher account id get the same value, and py is computed the way the app
        // computes it, so sorting sees realistic keys.
        TeacherAndParentBean bean = new TeacherAndParentBean();
        bean.setUid(id);
        bean.setTeacherAccountId(id);
        bean.setTeacherName(name);
        bean.setHeaderFlag(headerFlag);
        bean.setPy(CharacterParser.getInstance().getSelling(name));
        return bean;
    }

    /** The contact list as a user opens its search, after the list has loaded. */
    private static ContaceSearchActivity openSearch() throws Exception {
        ActMainTab main = AppRun.loginToMain(ACCOUNT, "abc123");
        FragContactList list = new FragContactList();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rows = list.getView().findViewById(R.id.contact_rv);
        // Search is opened only after the list has loaded, so its intent carries the full contact
        // list.
        AppRun.waitUntil("contacts shown", () -> AppRun.rowTexts(rows).contains("同班家长"));
        rows.findViewById(R.id.search_layout).performClick();
        return AppRun.follow(ContaceSearchActivity.class);
    }

    private static ContactDetailActivity openDetail(String userId, boolean isTeacher) throws Exception {
        Intent intent = new Intent(AppRun.app(), ContactDetailActivity.class)
                .putExtra("userid", userId).putExtra("isTeacher", isTeacher);
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        // The phone field fills only after the detail request answers, so its text marks the
        // screen as ready.
        AppRun.waitUntil("detail shown", () -> AppRun.text(detail, R.id.phone_txt).length() > 0);
        return detail;
    }

    private static ActMineInfo openMineInfo() throws Exception {
        ActMainTab main = AppRun.loginToMain(ACCOUNT, "abc123");
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.click(main, R.id.my_head_name_layout);
        return AppRun.awaitStart(ActMineInfo.class);
    }

    /** A messaging app is installed, so SMS sharing can open it. */
    private static void canSendTexts() {
        // One matching activity is enough for the package manager to resolve smsto: intents.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.sms";
        info.activityInfo.name = "com.example.sms.Compose";
        shadowOf(AppRun.app().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), info);
    }

    /** A pull to refresh: what the layout does once the user's drag has settled (its gesture needs drawn frames). */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        // mListener is the layout's private callback; calling it stands for a finished drag, which
        // needs drawn frames this test lacks.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    private static String firstName(RecyclerView list) {
        AppRun.rowTexts(list);
        // Reads the first bound row's name, so the list must hold at least one row after layout.
        return ((TextView) list.getChildAt(0).findViewById(R.id.name_txt)).getText().toString();
    }
}
