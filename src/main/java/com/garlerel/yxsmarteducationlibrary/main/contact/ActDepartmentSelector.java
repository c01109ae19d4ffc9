/*
 * Shows the stored departments and people of one organization and keeps the picks in selectorList
 * and selectorDepartmentList. Those lists go down to each deeper level in its start intent and
 * come back in its result, so every level works on a copy of one shared selection. onCreate reads
 * the extras, starts both network loads and then fills the lists from the database at once; the
 * loads count down runningLoads, and their update events call loadDataFromDb again. Each reload
 * runs applySelection before updateView, so the flags on the shown entities match the pick lists.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.application.BaseActYx;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseprojectframelibrary.utils.ViewUtils;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.yxsmarteducationlibrary.main.contact.adapter.SelectorAdapter;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.DepartmentEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.ContactDataManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * One level of the department tree in the employee picker: the sub-departments of the
 * organization PARAM_ACT_DEPARTMENT_ORG_ID (0 = the top), then its people. A tap on a person picks
 * or drops them (one person only in single-select mode); a tap on a department opens the same
 * screen one level down, and in multi-select mode the icon of a department picks the department.
 * Back returns RESULT_OK and OK returns CLASS_SELECTOR_COMFIRM (confirm and close); both carry the picked people
 * (PARAM_ACT_CONTACT_SELECTOR_CONTACT_SER) and departments (PARAM_ACT_CONTACT_SELECTOR_DEPARTMENT_SER),
 * never null.
 */
public class ActDepartmentSelector extends BaseActYx {
    private static final String TAG = "ActDepartmentSelector";

    private long orgId;
    private String orgName;
    /**
     * true for single-select: a tap replaces the pick, and the adapter gets !isRadio, so
     * department icons are offered only in multi-select.
     */
    private boolean isRadio;
    /**
     * Department ids the page preselected (orgIds) that no level has shown yet. A department
     * whose id is here is picked when it appears and its id is dropped from the list.
     */
    private List<String> preDepartmentIds = new ArrayList<>();

    CommonTitleView commonTitleView;
    RecyclerView selectorRv;
    SwipeRefreshLayout refreshLayout;
    ProgressBar progressBar;
    LinearLayout noContentLl;
    TextView noContentTxt;
    TextView okTxt;
    TextView selectorCountTxt;
    SelectorAdapter selectorAdapter;

    /**
     * The adapter is built on these very list objects, so they are cleared and refilled in place
     * rather than replaced.
     */
    List<DepartmentEntity> departmentList = new ArrayList<>();
    List<ContactEntity> contactList = new ArrayList<>();
    /**
     * ArrayList rather than List, because putExtra takes a Serializable and ArrayList is one.
     */
    ArrayList<ContactEntity> selectorList = new ArrayList<>();
    ArrayList<DepartmentEntity> selectorDepartmentList = new ArrayList<>();

    ContactDataManager contactDataManager = new ContactDataManager();
    /**
     * Network loads not yet finished: set to 2 when a fetch starts and lowered in each onFinish;
     * while above 0 the empty view stays hidden and new fetches are ignored.
     */
    private int runningLoads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grade_class_layout);
        // readExtras must come first, since initTitle uses orgName and initView uses isRadio.
        readExtras();
        initTitle();
        initView();
        // The network fetch starts before the database read so runningLoads is already 2 at the
        // first updateView, and an empty database does not show the empty view during the first
        // fetch.
        loadDataFromNet();
        loadDataFromDb();
    }

    @SuppressWarnings("unchecked")
    private void readExtras() {
        Intent intent = getIntent();
        orgId = intent.getLongExtra(AppConfig.PARAM_ACT_DEPARTMENT_ORG_ID, 0L);
        orgName = intent.getStringExtra(AppConfig.PARAM_ACT_DEPARTMENT_ORG_NAME);
        if (orgName == null) {
            orgName = getString(R.string.department);
        }
        isRadio = intent.getBooleanExtra(AppConfig.PARAM_ACT_CONTATCT_INQUERY_SELECTOR_ISRADIO, false);
        // The extra is an ArrayList put by the level above or by the caller; when it is missing
        // the picks start empty.
        List<DepartmentEntity> departments = (List<DepartmentEntity>) intent.getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_DEPARTMENT_SER);
        if (departments != null) {
            selectorDepartmentList.addAll(departments);
        }
        // Replaces the initial list with the parsed JSON; applySelection later removes ids from
        // it, so the list must allow removal.
        preDepartmentIds = JsonUtil.getList(intent.getStringExtra(AppConfig.PARAM_ACT_CONTACT_PRE_SELECTOR_DEPARTMENT_SER), String.class);
        List<ContactEntity> contacts = (List<ContactEntity>) intent.getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_CONTACT_SER);
        if (contacts != null) {
            selectorList.addAll(contacts);
        }
    }

    private void initTitle() {
        commonTitleView = (CommonTitleView) findViewById(R.id.common_title_view);
        commonTitleView.setTiteText(orgName);
        // Only the left button is used; the right and center callbacks below do nothing.
        commonTitleView.setLfetRight(true, false);
        commonTitleView.setTitleLeftBg(R.drawable.icon_left_arrow);
        commonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                // The title arrow behaves like the system back key.
                finishWithSelection(RESULT_OK);
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onCenterClick() {
            }
        });
    }

    private void initView() {
        selectorRv = (RecyclerView) findViewById(R.id.contact_rv);
        selectorRv.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only refetches; the new rows reach the screen through the update
                // events.
                loadDataFromNet();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noContentLl = (LinearLayout) findViewById(R.id.no_content_ll);
        noContentTxt = (TextView) findViewById(R.id.no_content_txt);
        okTxt = (TextView) findViewById(R.id.ok_txt);
        selectorCountTxt = (TextView) findViewById(R.id.selector_txt);
        okTxt.setOnClickListener(click);
        selectorCountTxt.setOnClickListener(click);

        // No search row here; department selection only in multi-select mode.
        selectorAdapter = new SelectorAdapter(departmentList, contactList, false, !isRadio, true);
        selectorAdapter.setOnItemClickListener(new SelectorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions include the top rows counted by getTopItem; subtracting them
                // indexes departments first, then people. Example: 1 top item and 3 departments
                // make position 5 index 4, which is person 1.
                int index = position - selectorAdapter.getTopItem();
                if (index < departmentList.size()) {
                    intentToDepartment(departmentList.get(index));
                } else {
                    toggleContact(contactList.get(index - departmentList.size()));
                }
            }

            @Override
            public void onImageSeletorClick(int position) {
                int index = position - selectorAdapter.getTopItem();
                if (index < departmentList.size()) {
                    // The icon acts only on department rows; an icon tap on a person does nothing
                    // here.
                    toggleDepartment(departmentList.get(index));
                }
            }
        });
        selectorRv.setAdapter(selectorAdapter);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both the OK text and the count text, told apart by view id.
            if (v.getId() == R.id.ok_txt) {
                finishWithSelection(AppConfig.CLASS_SELECTOR_COMFIRM);
            } else if (v.getId() == R.id.selector_txt) {
                intentToSelectedActivity();
            }
        }
    };

    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
        super.onEvent(event);
        String eventStr = event.getBundle().getString(AppConfig.KEY_EVENT);
        // Only the two department update events reload; other events are left to the base class.
        if (AppConfig.EVENT_ACT_DEPARTMENT_ORG_UPDATE.equals(eventStr) || AppConfig.EVENT_ACT_DEPARTMENT_EMPLOYEE_UPDATE.equals(eventStr)) {
            loadDataFromDb();
        }
    }

    /**
     * Shows what is stored for this organization, with the current picks marked.
     */
    private void loadDataFromDb() {
        departmentList.clear();
        departmentList.addAll(contactDataManager.getDepartmentListByOrgIdFromDb(orgId));
        contactList.clear();
        contactList.addAll(contactDataManager.getEmployeeListByOrgIdFromDb(orgId));
        // applySelection runs after the refill, so the newly loaded entity objects get their flags
        // from the pick lists.
        applySelection();
        updateView();
    }

    /**
     * Fetches the organization tree and this organization's people. Each load stores its result
     * and posts its update event, which reloads the lists; a failed load keeps what is shown.
     */
    private void loadDataFromNet() {
        if (runningLoads > 0) {
            // A load is still running; its end stops the spinner.
            return;
        }
        // Two, one for each call below; both share this callback, so the spinner and the refresh
        // indicator stop only after both onFinish calls.
        runningLoads = 2;
        ViewUtils.setVisible(progressBar);
        ContactDataManager.NetCallBack callBack = new ContactDataManager.NetCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                runningLoads--;
                if (runningLoads <= 0) {
                    ViewUtils.setGone(progressBar);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Redrawn again so the empty view may appear now that runningLoads is 0.
                    updateView();
                }
            }
        };
        contactDataManager.getDepartmentListByOrgIdFromNet(callBack);
        contactDataManager.getEmployeeListByOrgIdFromNet(orgId, callBack);
    }

    /**
     * Marks the shown people and departments that are picked. A preselected department id is
     * turned into a picked department the first time that department is shown.
     */
    private void applySelection() {
        for (ContactEntity contact : contactList) {
            // Matched by employee id, not by object, since the picks can be other objects than the
            // rows just loaded.
            contact.setIsSelector(indexOfContact(contact.getEmployeeId()) >= 0);
        }
        for (DepartmentEntity department : departmentList) {
            String id = String.valueOf(department.getOrgId());
            // remove is true only while the id is still pending, so each preselected id turns into
            // a pick at most once, and the index check stops a second entry. Example: pending
            // ["12"] and department 12 shown but not picked: 12 joins the picks and pending
            // becomes empty.
            if (preDepartmentIds.remove(id) && indexOfDepartment(department.getOrgId()) < 0) {
                selectorDepartmentList.add(department);
            }
            // Marked after the possible add, so a department just taken from the pending ids shows
            // as picked.
            department.setIsSelector(indexOfDepartment(department.getOrgId()) >= 0);
        }
    }

    /**
     * Linear search by id; -1 means the person is not picked.
     */
    private int indexOfContact(long employeeId) {
        for (int i = 0; i < selectorList.size(); i++) {
            if (selectorList.get(i).getEmployeeId() == employeeId) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfDepartment(long id) {
        for (int i = 0; i < selectorDepartmentList.size(); i++) {
            if (selectorDepartmentList.get(i).getOrgId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Multi-select flips the person; single-select makes them the only pick (a tap on the picked
     * person changes nothing).
     */
    private void toggleContact(ContactEntity contact) {
        if (isRadio) {
            if (!contact.isSelector()) {
                // The pick list is rebuilt with only this person, and applySelection re-marks
                // every shown person, clearing the earlier one.
                selectorList.clear();
                selectorList.add(contact);
                applySelection();
            }
        } else if (contact.isSelector()) {
            contact.setIsSelector(false);
            // Removed by id, since the shown entity and the stored pick can be different objects.
            int index = indexOfContact(contact.getEmployeeId());
            if (index >= 0) {
                selectorList.remove(index);
            }
        } else {
            contact.setIsSelector(true);
            selectorList.add(contact);
        }
        updateView();
    }

    /**
     * Picks or drops one department by orgId; the people of that department are left as they are.
     */
    private void toggleDepartment(DepartmentEntity department) {
        int index = indexOfDepartment(department.getOrgId());
        if (index >= 0) {
            selectorDepartmentList.remove(index);
            department.setIsSelector(false);
        } else {
            selectorDepartmentList.add(department);
            department.setIsSelector(true);
        }
        updateView();
    }

    private void updateView() {
        // Counts people only; picked departments are not in this number.
        selectorCountTxt.setText(String.format(getString(R.string.selector_count), selectorList.size()));
        noContentTxt.setText(String.format(getString(R.string.has_no_data), orgName));
        // The empty view appears only when both lists are empty and no load is running.
        if (departmentList.isEmpty() && contactList.isEmpty() && runningLoads <= 0) {
            noContentLl.setVisibility(View.VISIBLE);
        } else {
            noContentLl.setVisibility(View.GONE);
        }
        selectorAdapter.updateDepartmentListView(departmentList);
        selectorAdapter.updateContactListView(contactList);
    }

    /**
     * Opens the next level down with the current picks; its result comes back under ACT_CONTACT_SELECTOR_DEPARTMENT_REQUESTCODE.
     */
    private void intentToDepartment(DepartmentEntity department) {
        Intent intent = new Intent(this, ActDepartmentSelector.class);
        intent.putExtra(AppConfig.PARAM_ACT_DEPARTMENT_ORG_ID, department.getOrgId());
        intent.putExtra(AppConfig.PARAM_ACT_DEPARTMENT_ORG_NAME, department.getName());
        intent.putExtra(AppConfig.PARAM_ACT_CONTATCT_INQUERY_SELECTOR_ISRADIO, isRadio);
        intent.putExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_DEPARTMENT_SER, selectorDepartmentList);
        intent.putExtra(AppConfig.PARAM_ACT_CONTACT_PRE_SELECTOR_DEPARTMENT_SER, JsonUtil.toJSON(preDepartmentIds));
        intent.putExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_CONTACT_SER, selectorList);
        // The parent-select flag is not read on this screen; it is only passed on to the next
        // level.
        intent.putExtra(AppConfig.PARAM_ACT_CONTATCT_IS_PARENT_SELECT,
                getIntent().getBooleanExtra(AppConfig.PARAM_ACT_CONTATCT_IS_PARENT_SELECT, false));
        // Its result comes back to onActivityResult, which takes over the returned lists.
        startActivityForResult(intent, AppConfig.ACT_CONTACT_SELECTOR_DEPARTMENT_REQUESTCODE);
    }

    private void intentToSelectedActivity() {
        // Started without a request code, so onActivityResult gets nothing back from this screen.
        Intent intent = new Intent(this, ActContactSelected.class);
        intent.putExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_CONTACT_SER, selectorList);
        intent.putExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_DEPARTMENT_SER, selectorDepartmentList);
        startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.tag(TAG).d(requestCode + " result:" + resultCode);
        // Takes only results from a deeper level that came back by back or confirm; any other
        // result, or a missing intent, leaves the picks as they are.
        if (requestCode != AppConfig.ACT_CONTACT_SELECTOR_DEPARTMENT_REQUESTCODE || data == null
                || (resultCode != RESULT_OK && resultCode != AppConfig.CLASS_SELECTOR_COMFIRM)) {
            return;
        }
        List<ContactEntity> contacts = (List<ContactEntity>) data.getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_CONTACT_SER);
        List<DepartmentEntity> departments = (List<DepartmentEntity>) data.getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_DEPARTMENT_SER);
        if (contacts != null) {
            // The lower level started from a copy of these lists, so its lists replace them whole.
            selectorList.clear();
            selectorList.addAll(contacts);
        }
        if (departments != null) {
            selectorDepartmentList.clear();
            selectorDepartmentList.addAll(departments);
        }
        // The lower level returns the preselected ids it has not shown either.
        preDepartmentIds = JsonUtil.getList(data.getStringExtra(AppConfig.PARAM_ACT_CONTACT_PRE_SELECTOR_DEPARTMENT_SER), String.class);
        // Re-marks this level's rows against the returned picks before redrawing.
        applySelection();
        updateView();
        if (resultCode == AppConfig.CLASS_SELECTOR_COMFIRM) {
            // Confirmed on a lower level: pass the picks up and close this level too.
            finishWithSelection(AppConfig.CLASS_SELECTOR_COMFIRM);
        }
    }

    @Override
    public void onBackPressed() {
        // System back also returns the picks, so going up a level never drops them.
        finishWithSelection(RESULT_OK);
    }

    /**
     * Hands the picks to the caller (both lists always present) and closes this level.
     */
    private void finishWithSelection(int resultCode) {
        Intent intent = new Intent();
        // Both lists are created with the activity and never set to null, so the caller always
        // finds both extras.
        intent.putExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_CONTACT_SER, selectorList);
        intent.putExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_DEPARTMENT_SER, selectorDepartmentList);
        // The pending ids go back as JSON so the level above keeps the ones not shown here.
        intent.putExtra(AppConfig.PARAM_ACT_CONTACT_PRE_SELECTOR_DEPARTMENT_SER, JsonUtil.toJSON(preDepartmentIds));
        setResult(resultCode, intent);
        finish();
    }
}
