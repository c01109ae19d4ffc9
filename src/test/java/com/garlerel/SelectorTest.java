/*
 * Checks that pickers opened from a web page's bridge services hand the chosen classes or
 * employees back to that page. Each test logs in, opens an H5Activity through openPage, then calls
 * a StudentContextManager or OrganizationManager method, which starts native picker screens. The
 * tests pick rows, press confirm or back, and pass each screen's result up the chain with
 * AppRun.returnResult. The page is told through a javascript callback URL, read with lastUrl, and
 * the picked data is fetched by the token the pickers were started with. A cancelled pick leaves
 * the page's URL unchanged, and a token's data is handed out once.
 */
package com.garlerel;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.organization.OrganizationManager;
import com.garlerel.h5frame.student.StudentContextManager;
import com.garlerel.selector.ActClassSelected;
import com.garlerel.selector.ActClassSelector;
import com.garlerel.selector.ActGradeSelector;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.main.contact.ActContactInquerySelector;
import com.garlerel.yxsmarteducationlibrary.main.contact.ActContactSelected;
import com.garlerel.yxsmarteducationlibrary.main.contact.ActContactSelector;
import com.garlerel.yxsmarteducationlibrary.main.contact.ActDepartmentSelector;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garlerel.H5BridgeTest.bridge;
import static com.garlerel.H5BridgeTest.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test logs in again with ACCOUNT and uses the backend's school data for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectorTest {

    /**
     * Account shared by openPage and by the session expiry in the failed-load test.
     */
    private static final String ACCOUNT = "13800000021";

    @Test
    public void classPickerHandsThePickedClassesToThePage() throws Exception {
        H5Activity page = openPage();
        // The page's bridge returns its services by name; the cast matches the name asked for.
        StudentContextManager students = (StudentContextManager) bridge(page).getService("StudentContextManager");

        // A first picker: a class picked, then the user backs out of both screens.
        students.callClassSelector("{}");
        ActGradeSelector grades = AppRun.awaitStart(ActGradeSelector.class);
        RecyclerView gradeList = grades.findViewById(R.id.contact_rv);
        AppRun.waitUntil("grades listed", () -> AppRun.rowTexts(gradeList).contains("三年级"));
        assertTrue(AppRun.rowTexts(gradeList).contains("五年级"));
        // Picking a grade opens the class list for that grade.
        AppRun.clickRow(gradeList, "三年级");
        ActClassSelector classes = AppRun.awaitStart(ActClassSelector.class);
        RecyclerView classList = classes.findViewById(R.id.contact_rv);
        AppRun.waitUntil("classes listed", () -> AppRun.rowTexts(classList).contains("2班"));
        AppRun.clickRow(classList, "2班");
        assertEquals("已选择：1个班级", AppRun.text(classes, R.id.selector_txt));
        // ctv_left_img is the back button; backing out of the class list still returns its
        // selection to the grade screen.
        AppRun.click(classes, R.id.ctv_left_img);
        AppRun.returnResult(classes, grades);
        // The grade screen shows the count handed back from the class list.
        assertEquals("已选择：1个班级", AppRun.text(grades, R.id.selector_txt));
        AppRun.click(grades, R.id.ctv_left_img);
        // The URL before cancelling is kept so that leaving the grade screen by back can be shown
        // to load nothing new.
        String before = lastUrl(page);
        AppRun.returnResult(grades, page);
        assertEquals("a cancelled picker tells the page nothing", before, lastUrl(page));

        // A second picker in the same run starts empty; its confirmed pick reaches the page.
        students.callClassSelector("{}");
        grades = AppRun.awaitStart(ActGradeSelector.class);
        RecyclerView gradeList2 = grades.findViewById(R.id.contact_rv);
        AppRun.waitUntil("grades listed", () -> AppRun.rowTexts(gradeList2).contains("五年级"));
        // The second picker counts 0 classes, so nothing picked in the first run is kept.
        assertEquals("已选择：0个班级", AppRun.text(grades, R.id.selector_txt));
        AppRun.clickRow(gradeList2, "五年级");
        classes = AppRun.awaitStart(ActClassSelector.class);
        RecyclerView classList2 = classes.findViewById(R.id.contact_rv);
        AppRun.waitUntil("classes listed", () -> AppRun.rowTexts(classList2).contains("1班"));
        AppRun.clickRow(classList2, "1班");
        // Tapping the count opens ActClassSelected, which lists what has been picked so far.
        AppRun.click(classes, R.id.selector_txt);
        ActClassSelected picked = AppRun.awaitStart(ActClassSelected.class);
        assertTrue(AppRun.rowTexts(picked.findViewById(R.id.contact_rv)).contains("1班"));
        // Confirming on the class list finishes the grade screen too once the result reaches it.
        AppRun.click(classes, R.id.ok_txt);
        AppRun.returnResult(classes, grades);
        assertTrue(grades.isFinishing());
        AppRun.returnResult(grades, page);

        String url = lastUrl(page);
        assertTrue(url, url.startsWith("javascript:_android_on_class_select(\""));
        // The token is the text between the first and last double quote; for
        // javascript:_android_on_class_select("t1") it gives t1.
        String token = url.substring(url.indexOf('"') + 1, url.lastIndexOf('"'));
        // The token in the callback is the same one the grade screen was started with.
        assertEquals(grades.getIntent().getStringExtra("token"), token);
        JSONArray data = JSON.parseObject(students.getData(token)).getJSONArray("data");
        assertEquals(1, data.size());
        // Each picked class carries its tenant id and name in the data.
        assertEquals("3002", data.getJSONObject(0).getString("tenantId"));
        assertEquals("1班", data.getJSONObject(0).getString("name"));
        // A second read with the same token returns an empty string, so data is given out only
        // once.
        assertEquals("", students.getData(token));
    }

    @Test
    public void employeePickerHandsThePickedEmployeesToThePage() throws Exception {
        H5Activity page = openPage();
        OrganizationManager organization = (OrganizationManager) bridge(page).getService("OrganizationManager");
        // employeeIds in the argument preselects those employees when the picker opens.
        organization.callEmployeeSelector("{\"employeeIds\":[\"7002\"]}");

        ActContactSelector selector = AppRun.awaitStart(ActContactSelector.class);
        RecyclerView list = selector.findViewById(R.id.contact_rv);
        AppRun.waitUntil("employees listed", () -> AppRun.rowTexts(list).contains("黄校长"));
        assertTrue(AppRun.rowTexts(list).contains("马主任"));
        // The count starts at 1 because of the preselected id, before any row is tapped.
        assertEquals("the page's preselected employee is picked", "已选择：1人", AppRun.text(selector, R.id.selector_txt));
        AppRun.clickRow(list, "黄校长");
        assertEquals("已选择：2人", AppRun.text(selector, R.id.selector_txt));
        AppRun.click(selector, R.id.ok_txt);
        AppRun.returnResult(selector, page);

        String token = selector.getIntent().getStringExtra("token");
        assertTrue(lastUrl(page), lastUrl(page).startsWith("javascript:_android_on_employee_select("));
        JSONArray data = JSON.parseObject(organization.getData(token)).getJSONArray("data");
        assertEquals(2, data.size());
        // The data's order is not fixed, so the entry is chosen by employeeId rather than by
        // position.
        JSONObject first = data.getJSONObject(0).getString("employeeId").equals("7001") ? data.getJSONObject(0) : data.getJSONObject(1);
        assertEquals("黄校长", first.getString("name"));
        assertEquals("2001", first.getString("tenantId"));
        assertEquals("photo-7001", first.getString("fileUuid"));
    }

    @Test
    public void employeePickerSearchSelectedListAndDepartmentsConfirmFromADepartment() throws Exception {
        H5Activity page = openPage();
        OrganizationManager organization = (OrganizationManager) bridge(page).getService("OrganizationManager");
        // The multi-select picker opens with nothing preselected.
        organization.callMultiEmployeeSelector("{}");
        ActContactSelector selector = AppRun.awaitStart(ActContactSelector.class);
        RecyclerView list = selector.findViewById(R.id.contact_rv);
        AppRun.waitUntil("employees listed", () -> AppRun.rowTexts(list).contains("刘老师"));

        // Search row → search picker: pinyin finds 刘老师, who is picked there.
        AppRun.rowTexts(list);
        // The first row of the list is the search entry.
        list.getChildAt(0).performClick();
        ActContactInquerySelector search = AppRun.awaitStart(ActContactInquerySelector.class);
        ((EditText) search.findViewById(R.id.filter_etxt)).setText("liu");
        // title_right_btn runs the search for the pinyin text typed above.
        AppRun.click(search, R.id.title_right_btn);
        RecyclerView found = search.findViewById(R.id.inquery_rv);
        assertEquals("刘老师", firstName(found));
        AppRun.clickRow(found, "刘老师");
        AppRun.click(search, R.id.ok_txt);
        // The search screen's pick is handed back and shows in the main picker's count.
        AppRun.returnResult(search, selector);
        assertEquals("已选择：1人", AppRun.text(selector, R.id.selector_txt));

        // Tapping the count opens the list of picked employees.
        AppRun.click(selector, R.id.selector_txt);
        ActContactSelected picked = AppRun.awaitStart(ActContactSelected.class);
        assertTrue(AppRun.rowTexts(picked.findViewById(R.id.contact_rv)).contains("刘老师"));

        // Department row → departments of the school → 教务处 → its people; picked and confirmed there.
        AppRun.clickRow(list, "部门");
        ActDepartmentSelector top = AppRun.awaitStart(ActDepartmentSelector.class);
        RecyclerView topList = top.findViewById(R.id.contact_rv);
        AppRun.waitUntil("departments listed", () -> AppRun.rowTexts(topList).contains("教务处"));
        assertTrue(AppRun.rowTexts(topList).contains("校长室"));
        AppRun.clickRow(topList, "教务处");
        // A second department screen opens for the chosen department's people and sub-groups.
        ActDepartmentSelector office = AppRun.awaitStart(ActDepartmentSelector.class);
        RecyclerView officeList = office.findViewById(R.id.contact_rv);
        AppRun.waitUntil("office listed", () -> AppRun.rowTexts(officeList).contains("马主任"));
        assertTrue(AppRun.rowTexts(officeList).contains("语文教研组"));
        // The school head is not a member of this office.
        assertTrue(!AppRun.rowTexts(officeList).contains("黄校长"));
        AppRun.clickRow(officeList, "马主任");
        // The count includes the employee picked earlier through search, so the selection is
        // shared across screens.
        assertEquals("已选择：2人", AppRun.text(office, R.id.selector_txt));
        AppRun.click(office, R.id.ok_txt);
        // Results go back screen by screen, from office to departments to picker to page; each
        // step must run for the page to receive the data.
        AppRun.returnResult(office, top);
        AppRun.returnResult(top, selector);
        AppRun.returnResult(selector, page);

        JSONArray data = JSON.parseObject(organization.getData(selector.getIntent().getStringExtra("token"))).getJSONArray("data");
        assertEquals(2, data.size());
        String names = data.getJSONObject(0).getString("name") + data.getJSONObject(1).getString("name");
        assertTrue(names, names.contains("刘老师") && names.contains("马主任"));
    }

    @Test
    public void employeePickerWithNoSelectionGivesThePageAnEmptyList() throws Exception {
        H5Activity page = openPage();
        OrganizationManager organization = (OrganizationManager) bridge(page).getService("OrganizationManager");
        // A null argument opens a single-select picker, marked by the isRadio extra.
        organization.callSingleEmployeeSelector(null);
        ActContactSelector selector = AppRun.awaitStart(ActContactSelector.class);
        assertTrue(selector.getIntent().getBooleanExtra("isRadio", false));
        RecyclerView list = selector.findViewById(R.id.contact_rv);
        AppRun.waitUntil("employees listed", () -> AppRun.rowTexts(list).contains("黄校长"));
        // Confirming with nothing picked still sends the callback to the page.
        AppRun.click(selector, R.id.ok_txt);
        AppRun.returnResult(selector, page);
        String token = selector.getIntent().getStringExtra("token");
        assertTrue(lastUrl(page).startsWith("javascript:_android_on_employee_select("));
        // The data holds an empty array, not a missing one.
        assertEquals(0, JSON.parseObject(organization.getData(token)).getJSONArray("data").size());
    }

    @Test
    public void classPickerShowsNoDataWhenTheGradesFailToLoad() throws Exception {
        H5Activity page = openPage();
        StudentContextManager students = (StudentContextManager) bridge(page).getService("StudentContextManager");
        // Expiring the account's sessions makes the grade request fail.
        AppRun.backend().expireSessions(ACCOUNT);
        students.callClassSelector("{}");
        ActGradeSelector grades = AppRun.awaitStart(ActGradeSelector.class);
        // Waits for loading to end before checking the empty state.
        AppRun.waitUntil("load ended", () -> grades.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, grades.findViewById(R.id.no_content_ll).getVisibility());
        assertEquals("选择年级：暂无数据", AppRun.text(grades, R.id.no_content_txt));
    }

    // ---------------------------------------------------------------- helpers

    private static H5Activity openPage() throws Exception {
        // Logs in, then starts the H5 page from the main tab and waits for it to open.
        ActMainTab main = AppRun.loginToMain(ACCOUNT, "abc123");
        CommonUtils.startH5Activity(main, "YX_ORDERFOOD-STUDENT_APP", null, 3);
        return AppRun.awaitStart(H5Activity.class);
    }

    /** The name shown in the first row of a list. */
    private static String firstName(RecyclerView list) {
        // The AppRun.rowTexts call runs first, as in the search step, before the first child row's
        // name_txt is read; an empty list makes getChildAt(0) return null and the read fail.
        AppRun.rowTexts(list);
        return ((TextView) list.getChildAt(0).findViewById(R.id.name_txt)).getText().toString();
    }
}
