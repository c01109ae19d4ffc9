/*
 * Lets the user pick employees from the locally stored contact list and hands the picks back to
 * the screen that launched it. onCreate builds the views first, then loads rows from the database
 * and marks the ids passed in with the intent; an empty table triggers a server fetch.
 * contactList, selectorList and each entity's isSelector flag are shared state. Row clicks, the
 * select-all title button, onEvent reloads and results from the department and search screens all
 * update that state and then call updataContact and setIsSelect. Confirming turns the picks into
 * JSON and returns it, together with the token, as the activity result.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.yxsmarteducationlibrary.main.contact.adapter.SelectorAdapter;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.DepartmentEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.netentity.SelectorEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.ContactDataManager;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.PinyinComparator;
import com.garlerel.yxsmarteducationlibrary.view.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ActContactSelector extends BaseActYx {
    private static final String TAG = "ActContactSelector>>>>>>>>>>>>>";
    /**
     * Org id of the root breadcrumb entry, and the org the department screen opens at.
     */
    private static final long ROOT_ORG_ID = 0L;
    CommonTitleView commonTitleView ;
    /**
     * 面包屑
     */
    List<DepartmentEntity> departmentList ;

    /**
     * Read from the intent. True means single choice, and the select-all button is hidden.
     */
    private boolean isRadio = false;
    /**
     * True while the pick count equals the contact count; the title's right button uses it to
     * choose between select all and clear all.
     */
    private boolean isSlectedAll = false;
    private boolean hasExistDb = false;
    /**
     * Every employee read from the database, plus any picks returned by the department screen that
     * the database lacked. The adapter holds this same list object.
     */
    List<ContactEntity> contactList ;

    /**
     * Current picks, matched to contactList entries by employee id.
     */
    List<ContactEntity> selectorList ;

    private PinyinComparator pinyinComparator;

    RecyclerView selectorRv;
    SelectorAdapter selectorAdapter;

    TextView dialogTxt;
    ImageView dialogImg;

    SideBar sideBar;

    ProgressBar progerssBar;

    private TextView okTxt;
    private TextView selectorCountTxt;

    SwipeRefreshLayout refreshLayout;

    ContactDataManager contactDataManager = new ContactDataManager();

    /**
     * Employee id strings parsed from the intent's employeeIds JSON.
     */
    List<String> preSelectorList;

    DepartmentEntity departmentEntity;
    /**
     * Departments chosen on the department screen. Their org ids are serialized in
     * comfirmSelected, and nameless ones are dropped before display.
     */
    List<DepartmentEntity> selectorDepartmentList;
    String token;

    /**
     * Raw orgIds extra, forwarded to the department screen until a department has been chosen
     * here.
     */
    String preDepartmentSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_layout);
        pinyinComparator = new PinyinComparator();
        // initView must run first: loadDataFromDB uses selectorRv, and getPreSelectorList uses
        // commonTitleView.
        initView();
        initConversationData();
    }

    /**
     * eventbus通信数据
     */
    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
        super.onEvent(event);
        Bundle bundle = event.getBundle();
        String eventStr = bundle.getString("key_event");
        // A profile or contact update reloads contactList from the database and then re-applies
        // the picks to the fresh entries.
        if ("frag_mine_my_info_update".equals(eventStr) || "frag_contact_update".equals(eventStr)) {
            setContctListFromDb();
            reInitForNetBack();
        }
    }

    private void initView() {
        initTitle();
        selectorRv = (RecyclerView) findViewById(R.id.contact_rv);

        dialogTxt = (TextView) findViewById(R.id.dialog_txt);
        dialogImg = (ImageView) findViewById(R.id.dialog_img);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        progerssBar = (ProgressBar) findViewById(R.id.progressBar);
        // Hidden from the start; loading is shown by the swipe-refresh spinner instead.
        progerssBar.setVisibility(View.GONE);

        okTxt = (TextView) findViewById(R.id.ok_txt);
        selectorCountTxt = (TextView) findViewById(R.id.selector_txt);


        // Both views share the click field, which is initialized when the activity is constructed
        // and so is ready here.
        selectorCountTxt.setOnClickListener(click);
        okTxt.setOnClickListener(click);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        final LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);

        selectorRv.setLayoutManager(layout);

        sideBar.setTextView(dialogTxt);
        sideBar.setImageView(dialogImg);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection gives an index among contacts, so the header rows are
                // added on top. For example, if getTopItem returns 1 and departmentList holds only
                // the root entry, contact index 5 scrolls to row 7. The special letters "*" and
                // "&" jump to rows 1 and 0.
                int position = selectorAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    layout.smoothScrollToPosition(selectorRv, null, position + selectorAdapter.getTopItem() + departmentList.size());
                } else if (s.equals("*")) {
                    layout.smoothScrollToPosition(selectorRv, null, 1);
                } else if (s.equals("&")) {
                    layout.smoothScrollToPosition(selectorRv, null, 0);
                }
            }
        });
        selectorRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = layout.findFirstVisibleItemPosition();
                // Rows 0 and 1 map straight to side-bar indices 0 and 1. Any later row minus 2
                // gives the contact index, whose sort letter is looked up in SideBar.b; a letter
                // missing from SideBar.b leaves the highlight unchanged.
                if (firstVisibleItemPosition == 0) {
                    sideBar.setCurrentIndex(0);
                    return;
                } else if (firstVisibleItemPosition == 1) {
                    sideBar.setCurrentIndex(1);
                    return;
                } else {
                    for (int i = 0; i < SideBar.b.length; i++) {
                        String sortString = selectorAdapter.getSortLettersForPosition(firstVisibleItemPosition - 2);
                        if (SideBar.b[i].equals(sortString)) {
                            sideBar.setCurrentIndex(i);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the server fetch starts here. The list itself changes when onEvent reloads
                // from the database.
                updateDbData();
            }
        });
    }

    private void initTitle() {
        isSlectedAll = false;
        commonTitleView = (CommonTitleView) findViewById(R.id.common_title_view);
        commonTitleView.setTiteText(R.string.selector_tip);
        // Shows both title buttons; getPreSelectorList hides the right one in single-choice mode.
        commonTitleView.setLfetRight(true, true);
        commonTitleView.setTitleLeftBg(R.drawable.icon_left_arrow);
        commonTitleView.setTitleRightTxt(getString(R.string.selected_all));
        commonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Toggles between clearing every flag and pick, and flagging every contact. In the
                // second case selectorList is filled with the very same objects as contactList.
                if(isSlectedAll){
                    for (int i = 0; i < contactList.size(); i++) {
                        ContactEntity contact = contactList.get(i);
                        contact.setIsSelector(false);
                    }
                    selectorList.clear();
                }else{
                    for (int i = 0; i < contactList.size(); i++) {
                        ContactEntity contact = contactList.get(i);
                        contact.setIsSelector(true);
                    }
                    selectorList.clear();
                    selectorList.addAll(contactList);
                }
                // updataContact refreshes the count and the rows, and setIsSelect flips the button
                // text to match.
                updataContact();
                setIsSelect();
            }

            @Override
            public void onCenterClick() {

            }
        });
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The confirm text returns the result. The count text opens a read-only list of the
            // picks.
            if(v.getId() == R.id.ok_txt){
                comfirmSelected();
            }
            if(v.getId() == R.id.selector_txt){
                intentToSelectedActivity();
            }
        }
    };

    /**
     * 初始化数据
     */
    private void initConversationData() {

        // Created before loading because the department and confirm paths read it even when
        // nothing has been chosen.
        selectorDepartmentList = new ArrayList<DepartmentEntity>();

        loadDataFromDB();
        // An empty table is filled from the server once; its update event applies the launch ids.
        if (!hasExistDb) updateDbData();
    }

    private void loadDataFromDB() {
        // Only initConversationData calls this, so fresh lists are made once for each activity
        // instance.
        contactList = new ArrayList<ContactEntity>();
        departmentList = new ArrayList<DepartmentEntity>();
        selectorList = new ArrayList<ContactEntity>();
        preSelectorList = new ArrayList<>();


        // The root breadcrumb guarantees departmentList has at least one entry, which the row
        // offsets below rely on.
        departmentEntity = new DepartmentEntity();
        departmentEntity.setName(getString(R.string.department));
        departmentEntity.setOrgId(ROOT_ORG_ID);
        departmentList.add(departmentEntity);

        setContctListFromDb();

        getPreSelectorList();

        if (preSelectorList.size() > 0) {
            for (String selectorEntity : preSelectorList) {
                for (ContactEntity contactEntity : contactList) {
                    Timber.tag(TAG).d("selectorEntity:" + selectorEntity);
                    // Each id string is parsed with Long.valueOf, so a non-numeric id throws
                    // NumberFormatException. A repeated id adds the same contact to selectorList
                    // twice.
                    if (contactEntity.getEmployeeId() == Long.valueOf(selectorEntity)) {
                        contactEntity.setIsSelector(true);
                        selectorList.add(contactEntity);
                    }
                }
            }
        }

        // Set when the table already had rows: a reload then keeps the current picks instead of
        // applying the launch ids again.
        hasExistDb = contactList.size() > 0;

        selectorAdapter = new SelectorAdapter(departmentList, contactList, true ,false,true);

        selectorAdapter.setOnItemClickListener(new SelectorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Timber.tag(TAG).d(TAG + "item click position: " + position);
                // Row 0 is the search row. Rows 1 to departmentList.size() are department rows.
                // After those come contacts, at position minus getTopItem minus
                // departmentList.size(). With one department and a top item of 1, row 2 is contact
                // 0.
                if (position == 0) {
                    intentToInquery();
                } else {
                    if (position > 0 && position <= departmentList.size()) {
                        intentToDepartment();
                    } else {
                        ContactEntity newContact = contactList.get(position - selectorAdapter.getTopItem() - departmentList.size());
                        if(isRadio){
                            //单选
                            if(!newContact.isSelector()){
                                newContact.setIsSelector(true);
                                selectorList.clear();
                                selectorList.add(newContact);
                                for (int i = 0; i < contactList.size(); i++) {
                                    ContactEntity contact = contactList.get(i);
                                    if(contact.getEmployeeId() == newContact.getEmployeeId() ){
                                        contact.setIsSelector(true);
                                    }else {
                                        contact.setIsSelector(false);
                                    }

                                }
                            }
                        }else {
                            // Multiple choice toggles the tapped contact. Removal finds the first
                            // pick with the same employee id, and break leaves the loop right
                            // after remove, before the iterator advances over the changed list.
                            if (!newContact.isSelector()) {
                                newContact.setIsSelector(true);
                                selectorList.add(newContact);
                            } else {
                                newContact.setIsSelector(false);
                                for (ContactEntity contactEntity : selectorList) {
                                    if (newContact.getEmployeeId() == contactEntity.getEmployeeId()) {
                                        selectorList.remove(contactEntity);
                                        break;
                                    }
                                }
                            }
                        }
                        setIsSelect();
                        updataContact();
                    }

                }
            }

            @Override
            public void onImageSeletorClick(int position) {

            }
        });
        selectorAdapter.setSearchTextClickListener(new SelectorAdapter.SearchTextClickListener() {
            @Override
            public void txtClick() {
                intentToInquery();
            }
        });
        // The adapter is attached before the first refresh, so the marked launch ids show at once.
        selectorRv.setAdapter(selectorAdapter);
        updataContact();
        setIsSelect();
    }

    /**
     * 从DB中获取所有的人员列表
     */
    private void setContctListFromDb() {
        // Replaces the contents in place instead of assigning a new list, so the adapter keeps
        // pointing at the current data. Picks still refer to the old entries until
        // reInitForNetBack remaps them.
        List<ContactEntity> netList = contactDataManager.getAllEmployeeFromDb();

        contactList.clear();
        contactList.addAll(netList);
    }

    /**
     * 更新数据库数据
     */
    private void updateDbData() {
        // The callbacks only drive the refresh spinner; the fetched data reaches this screen
        // through onEvent.
        contactDataManager.getAllEmployeeFromNet(new ContactDataManager.NetCallBack() {
            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onFinish() {
                // Clears the spinner only if it is still showing.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void reInitForNetBack() {
        if (!hasExistDb) {
            // The first rows after an empty table: the ids passed in with the intent are applied
            // once, and later reloads take the branch below.
            for (String selectorEntityId : preSelectorList) {
                for (ContactEntity contactEntity : contactList) {
                    if (contactEntity.getEmployeeId() == Long.valueOf(selectorEntityId)) {
                        contactEntity.setIsSelector(true);
                        selectorList.add(contactEntity);
                    }
                }
            }
            hasExistDb = true;
        } else {
            // Each previous pick is matched by id against the reloaded rows and flagged on the new
            // entry. Picks with no matching row are dropped.
            List<ContactEntity> selectorTemList = new ArrayList<>();
            for (ContactEntity selectorEntity : selectorList) {
                for (ContactEntity contactEntity : contactList) {
                    if (contactEntity.getEmployeeId() == selectorEntity.getEmployeeId()) {
                        contactEntity.setIsSelector(true);
                        selectorTemList.add(contactEntity);
                    }
                }
            }
            // The picks now point at the reloaded entries.
            selectorList.clear();
            selectorList.addAll(selectorTemList);
        }

        // Contacts, departments and the title state are all refreshed, since both lists may have
        // changed.
        updataContact();
        updataDepartment();
        setIsSelect();
    }

    /**
     * 获取已经选择的列表
     *
     * @return
     */
    private List<String> getPreSelectorList() {
        // Extras read: token is returned unchanged on confirm; isRadio sets the mode; employeeIds
        // is a JSON array of id strings; orgIds is kept as a raw string.
        token = getIntent().getStringExtra("token");
        isRadio = getIntent().getBooleanExtra("isRadio", false);
        String json = getIntent().getStringExtra("employeeIds");
        preDepartmentSelector = getIntent().getStringExtra("orgIds");
        if(isRadio){
            commonTitleView.setLfetRight(true,false);
        }else {
            commonTitleView.setLfetRight(true,true);
        }

        // A null or blank employeeIds clears the list. Otherwise the field is replaced by the
        // parsed list. The caller ignores the return value.
        if (json != null && json.trim().length() > 0) {
            preSelectorList = JsonUtil.getList(json, String.class);
        } else {
            preSelectorList.clear();
        }
        return preSelectorList;
    }

    private void comfirmSelected() {
        List<String> selectorDepartmentIds = new ArrayList<>();
        // Department org ids are turned into strings and serialized, and the JSON is only logged.
        for (DepartmentEntity departmentEntity : selectorDepartmentList) {
            selectorDepartmentIds.add(String.valueOf(departmentEntity.getOrgId()));
        }
        String selectorDepartmentJson = JsonUtil.toJSON(selectorDepartmentIds);
        Timber.tag(TAG).d("departmentJson" + (selectorDepartmentJson == null || selectorDepartmentJson.trim().length() <= 0 ? "" : selectorDepartmentJson));

        List<SelectorEntity> selectorEntities = new ArrayList<>();

        // Each pick is reduced to its employee id, name, account id and head image URL.
        for (ContactEntity contactEntity : selectorList) {
            selectorEntities.add(new SelectorEntity(contactEntity.getEmployeeId(), contactEntity.getName(),contactEntity.getAccountId(),contactEntity.getHeadImgUrl()));
        }
        String selectedJson = JsonUtil.toJSON(selectorEntities);

        String json = "";

        // A null or blank serialization is sent as an empty string under "data".
        if (null != selectedJson && selectedJson.trim().length() > 0) {
            json = selectedJson;
        }
        Intent intent = new Intent();
        intent.putExtra("data", json);
        Timber.tag(TAG).d("data" + json);
        intent.putExtra("token", token);
        // The token travels back with the picks so the caller receives the value it passed in.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 进入倒查器
     */
    private void intentToInquery() {
        Intent intent = new Intent(this, ActContactInquerySelector.class);
        // The whole contact list goes to the search screen, which returns its picks under the same
        // key.
        intent.putExtra(AppConfig.PARAM_ACT_CONTACT_INQUERY_SER, (Serializable) contactList);
        intent.putExtra(AppConfig.PARAM_ACT_CONTATCT_INQUERY_SELECTOR_ISRADIO, isRadio);
        startActivityForResult(intent, AppConfig.ACT_CONTACT_SELECTOR_INQUERY_REQUESTCODE);
    }

    /**
     * 进入部门列表
     */
    private void intentToDepartment() {
        Intent departmentIntent = new Intent(this, ActDepartmentSelector.class);
        // The department screen always opens at the root org. Earlier department choices are sent
        // when present, otherwise the raw orgIds string, and the current picks are always sent.
        departmentIntent.putExtra(AppConfig.PARAM_ACT_DEPARTMENT_ORG_ID, ROOT_ORG_ID);
        departmentIntent.putExtra(AppConfig.PARAM_ACT_DEPARTMENT_ORG_NAME, getString(R.string.department));
        departmentIntent.putExtra(AppConfig.PARAM_ACT_CONTATCT_INQUERY_SELECTOR_ISRADIO, isRadio);
        if (selectorDepartmentList.size() > 0) {
            departmentIntent.putExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_DEPARTMENT_SER, (Serializable) selectorDepartmentList);
        } else {
            departmentIntent.putExtra(AppConfig.PARAM_ACT_CONTACT_PRE_SELECTOR_DEPARTMENT_SER, preDepartmentSelector);
        }

        departmentIntent.putExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_CONTACT_SER, (Serializable) selectorList);
        departmentIntent.putExtra(AppConfig.PARAM_ACT_CONTATCT_IS_PARENT_SELECT, false);

        startActivityForResult(departmentIntent, AppConfig.ACT_CONTACT_SELECTOR_DEPARTMENT_REQUESTCODE);
    }

    /**
     * 已经选择的通讯录列表
     */
    private void intentToSelectedActivity() {
        Intent intent = new Intent(this, ActContactSelected.class);
        // Started without expecting a result; only departments with a name are passed.
        intent.putExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_CONTACT_SER, (Serializable) selectorList);
        intent.putExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_DEPARTMENT_SER, (Serializable) getShowDeparmentList());
        startActivity(intent);
    }

    /**
     * 设置已经选择的数据
     */
    private void setSelectorCount() {
        // The count shown is the size of selectorList, duplicates included.
        String text = String.format(getString(R.string.selector_count), selectorList.size());
        selectorCountTxt.setText(text);

    }

    /**
     * 获取名称非空的部门集合
     * @return
     */
    private List<DepartmentEntity> getShowDeparmentList() {
        List<DepartmentEntity> departmentEntityList = new ArrayList<>();
        for (DepartmentEntity departmentEntity : selectorDepartmentList) {
            // Departments with a null or empty name are left out.
            if (departmentEntity.getName() != null && departmentEntity.getName().length() > 0) {
                departmentEntityList.add(departmentEntity);
            }
        }
        return departmentEntityList;
    }

    public void updataContact() {
        //人员数据改变，更新数据，及已经选择的数据
        setSelectorCount();
        // The adapter gets the same list object it already holds, so this mainly triggers a
        // redraw.
        selectorAdapter.updateContactListView(contactList);
    }

    public void updataDepartment() {
        //部门数据改变
        setSelectorCount();
        selectorAdapter.updateDepartmentListView(departmentList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.tag(TAG).d(requestCode + "dd:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        List tempList = null;
        switch (requestCode) {
            // Request code ACT_CONTACT_SELECTOR_DEPARTMENT_REQUESTCODE belongs to intentToDepartment, and ACT_CONTACT_SELECTOR_INQUERY_REQUESTCODE to intentToInquery.
            case AppConfig.ACT_CONTACT_SELECTOR_DEPARTMENT_REQUESTCODE:
                // The picks are replaced with the returned objects, and every flag is cleared and
                // then set again by employee id. A pick missing from contactList is appended to it
                // flagged, so it still shows as a row.
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        tempList = (ArrayList) data.getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_CONTACT_SER);
                        selectorList.clear();
                        selectorList.addAll(tempList);

                        for (ContactEntity contactEntity : contactList) {
                            contactEntity.setIsSelector(false);
                        }
                        for (ContactEntity contactEntity : selectorList) {
                            boolean isExistentity = false;
                            for (ContactEntity newContactEntity : contactList) {
                                if (newContactEntity.getEmployeeId() == contactEntity.getEmployeeId()) {
                                    newContactEntity.setIsSelector(true);
                                    isExistentity = true;
                                    break;
                                }
                            }
                            if (!isExistentity) {
                                contactEntity.setIsSelector(true);
                                contactList.add(contactEntity);
                            }
                        }
                        updataContact();
                        // Department choices are replaced only after the contact rows are
                        // refreshed, and only on this RESULT_OK path.
                        List<DepartmentEntity> temList = (ArrayList) data.getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_DEPARTMENT_SER);
                        selectorDepartmentList.clear();
                        selectorDepartmentList.addAll(temList);
                    }
                } else if (resultCode == AppConfig.CLASS_SELECTOR_COMFIRM) {
                    // 部门页直接确认：带回选择结果并立即提交
                    if (null != data) {
                        // The department screen asked to finish at once, so flags are not rebuilt:
                        // picks and departments are copied and comfirmSelected closes this screen
                        // too.
                        tempList = (ArrayList) data.getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_CONTACT_SER);
                        selectorList.clear();
                        selectorList.addAll(tempList);
                        List<DepartmentEntity> temList = (ArrayList) data.getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_DEPARTMENT_SER);
                        Timber.tag(TAG).d("onBack:" + temList.size());
                        selectorDepartmentList.clear();
                        selectorDepartmentList.addAll(temList);
                        comfirmSelected();
                    }
                }
                break;
            case AppConfig.ACT_CONTACT_SELECTOR_INQUERY_REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        // Flags are recomputed for every contact from the returned picks. Unlike
                        // the department branch, a pick absent from contactList is not added as a
                        // row.
                        tempList = (ArrayList) data.getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_INQUERY_SER);
                        selectorList.clear();
                        selectorList.addAll(tempList);

                        for (ContactEntity contactEntity : contactList) {
                            boolean isExistentity = false;
                            for (ContactEntity newContactEntity : selectorList) {
                                if (contactEntity.getEmployeeId() == newContactEntity.getEmployeeId()) {
                                    contactEntity.setIsSelector(true);
                                    isExistentity = true;
                                    break;
                                }
                            }
                            if (!isExistentity) {
                                contactEntity.setIsSelector(false);
                            }
                        }
                        updataContact();
                    }
                }
                break;
        }
        // Runs for every request and result code, including a cancel, so the title always matches
        // the current counts.
        setIsSelect();
    }

    public void setIsSelect(){

        // Only the sizes are compared. An empty table with no picks gives 0 and 0, which counts as
        // all selected and shows the cancel text.
        if(selectorList.size() == contactList.size()){
            isSlectedAll = true;
            commonTitleView.setTitleRightTxt(getString(R.string.cancel));
        }else{
            isSlectedAll = false;
            commonTitleView.setTitleRightTxt(getString(R.string.selected_all));
        }
    }
}
