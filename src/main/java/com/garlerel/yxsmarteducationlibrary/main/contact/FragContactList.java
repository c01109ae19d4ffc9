/*
 * Shows the teacher and parent contact list with a search box as the list header. Creating the
 * view builds the list and starts a network fetch through ContactDataManager. The fetch's start
 * and finish callbacks drive the refresh spinner, and on finish the list is rebuilt from the
 * database. Tapping a row opens ContactDetailActivity for that person. Tapping the search box
 * opens ContaceSearchActivity with the rows currently shown.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.application.BaseFragYx;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.yxsmarteducationlibrary.db.entity.TeacherAndParentBean;
import com.garlerel.yxsmarteducationlibrary.main.contact.adapter.N_ContactListAdapter;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.ContactDataManager;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.TeacherComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FragContactList extends BaseFragYx implements View.OnClickListener{
    private static final String TAG = "ContactListFragment>>>>>>>>>>>>>";
    ContactDataManager contactDataManager;
    private TeacherComparator teacherComparator;
    List<TeacherAndParentBean> teacherList;
    /**
     * Set to true in onCreateView once the layout has been inflated.
     */
    private boolean isInite = false;//资源是否初始化
    RecyclerView conversationRv;
    SwipeRefreshLayout refreshLayout;
    N_ContactListAdapter adapter;
    private View searchView;
    private static final long ROOT_ORG_ID = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contactView = inflater.inflate(R.layout.frag_contact_list, null);
        isInite = true;
        // Must run before initView, because initView starts a network load through
        // contactDataManager.
        initContactManager();
        initView(contactView);
        // The null check in initContactManager makes this second call keep the manager created
        // above.
        initContactManager();


        return contactView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
        super.onEvent(event);
    }

    private void initContactManager() {
        if (null == contactDataManager) {
            contactDataManager = new ContactDataManager();
        }
    }

    private void initView(View view) {
        initTitle(view);
        conversationRv = (RecyclerView) view.findViewById(R.id.contact_rv);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.black);
        conversationRv.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh repeats the same fetch, which ends by reloading the rows from
                // the database.
                loadDataFromNet();
            }
        });

        adapter = new N_ContactListAdapter(R.layout.item_contact_list);

        // The clicked bean is read from the adapter's own data list. isTeacher is sent as the
        // inverse of the bean's flag, so a bean whose flag is false opens the detail screen as a
        // teacher.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent= new Intent();
                intent.putExtra("userid",((TeacherAndParentBean) (FragContactList.this.adapter.getData().get(position))).getUid());
                intent.putExtra("isTeacher",!((TeacherAndParentBean) (FragContactList.this.adapter.getData().get(position))).isFlag());
                intent.setClass(getActivity(),ContactDetailActivity.class);
                startActivity(intent);

            }
        });
        conversationRv.setAdapter(adapter);

        // The first load uses refreshLayout and contactDataManager, so both must already be
        // assigned, as they are at this point.
        initConversationData();

        searchView = getActivity().getLayoutInflater().inflate(R.layout.layout_search, null);
        searchView.findViewById(R.id.search_layout).setOnClickListener(this); //搜索框的点击事件

        // The search box becomes the list header and sits above all contact rows.
        adapter.addHeaderView(searchView);
    }

    private void initTitle(View view) {
        CommonTitleView titleView = (CommonTitleView) view.findViewById(R.id.common_title_view);
        titleView.setTiteText(R.string.activity_tab_contact);
        titleView.setLfetRight(false, false);
    }

    private void initConversationData() {
        loadDataFromNet();
    }

    /**
     * Reloads the list from the database. An empty result also replaces the adapter's rows, so
     * contacts that are no longer stored are not shown.
     */
    private void loadDataFormDb() {

        if (null == teacherComparator) {
            teacherComparator = new TeacherComparator();
        }
        if (null == teacherList) {
            teacherList = new ArrayList<>();
        }
        // Clears the previous list instance before the field is pointed at the fresh result
        // returned by the database read.
        teacherList.clear();
        teacherList = contactDataManager.getAllPeopleFromDb();
        // Logs the whole contact list as JSON on every reload.
        Timber.tag(TAG).e("%s", JsonUtil.toJSON(teacherList));
        if (teacherList.isEmpty()) {
            if (adapter != null) {
                adapter.setNewData(teacherList);
            }
            return;
        }
        // The adapter is null-checked because it is only assigned in initView.
        if (adapter != null) {
            adapter.setNewData(teacherList);
        }
    }

    private void loadDataFromNet() {
        contactDataManager.getAllTeachersFromNet(new ContactDataManager.NetCallBack() {
            @Override
            public void onStart() {
                // The spinner may already be showing from the user's own pull, so it is only
                // switched on when it is not.
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onFinish() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // The rows are rebuilt from the database, not from the network reply, each time
                // the fetch reports that it has finished.
                loadDataFormDb();
            }
        });
    }

    private void intentToInquery() {
        Intent intent = new Intent(getActivity(), ContaceSearchActivity.class);
        // The cast works only if the list returned by getData implements Serializable. The
        // contacts shown are sent whole as the search screen's data.
        intent.putExtra(AppConfig.PARAM_ACT_CONTACT_INQUERY_SER, (Serializable) adapter.getData());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the search box is registered with this listener, so every other id falls through.
        switch (view.getId()) {
            case R.id.search_layout:
                intentToInquery();
                break;
            default:
                break;
        }
    }
}
