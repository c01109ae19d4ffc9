/*
 * Shows the message conversation list with an empty hint, a loading spinner and pull-to-refresh.
 * initView builds the list and adapter, then asks NewMessageDataManager to load from the network;
 * pull-to-refresh, becoming visible again and getData repeat that request. Results come back
 * through onEvent: the event_frag_new_message_from_db event carries the list that refills
 * conversationList, hides the spinner and refresh indicator, and updates the main tab's unread
 * badge, while several other events call updateData instead. conversationList is the same object
 * the adapter and click listener index into, so it is refilled in place.
 */
package com.garlerel.yxsmarteducationlibrary.main.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.application.CommonRecyclerAdapter;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.mvp.home.base.BaseFragment;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.main.newmessage.NewMessageDataManager;
import com.garlerel.yxsmarteducationlibrary.main.newmessage.NewPushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 消息模块
 */
public class MessageFragment extends BaseFragment {
    private TextView unMessageTxt;
    ProgressBar progressBar;
    SwipeRefreshLayout swip;
    RecyclerView conversationRv;
    /**
     * Created in initView; a results event arriving before initView would find it null.
     */
    List<NewPushMessage> conversationList;
    ConversationAdapter conversationAdapter;
    NewMessageDataManager messageDataManager;

    @Override
    public int getLayoutResId() {
        return R.layout.frag_message;
    }

    @Override
    public void initView(View view) {

        // Kept if getData already created it, so one manager serves the fragment.
        if (messageDataManager == null) {
            messageDataManager = new NewMessageDataManager(YxOaApplication.context);
        }

        this.initTitle(view);
        unMessageTxt = view.findViewById(R.id.unmessage_txt);
        this.setunMessageTxtVisible(View.INVISIBLE);
        //会话列表
        conversationRv = view.findViewById(R.id.conversation_rv);
        // The list and adapter exist before the first request, since the results event writes into
        // them.
        this.initConversationView();
        messageDataManager.getMessageFormNet();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Stays visible until the database results event hides it.
        progressBar.setVisibility(View.VISIBLE);

        swip =  view.findViewById(R.id.swipe);
        // 设置下拉刷新的按钮的颜色
        swip.setColorSchemeColors(getResources().getColor(R.color.scheme_main_green));
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is stopped only in the database results branch of onEvent.
                messageDataManager.getMessageFormNet();

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // May be null if the fragment is shown before initView has run; then nothing is
            // requested.
            if (messageDataManager != null){
                messageDataManager.getMessageFormNet();
            }
        }
    }

    public void getData(){
        if (messageDataManager == null) {
            messageDataManager = new NewMessageDataManager(YxOaApplication.context);
        }
        messageDataManager.getMessageFormNet();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * EventBus消息处理
     *
     * @param myEvent
     */
    @Override
    public void onEvent(MyEventBusUtil.MyEvent myEvent) {
        super.onEvent(myEvent);
        Bundle bundle = myEvent.getBundle();
        // The bundle must hold a non-null key_event, because this first check calls equals on it;
        // the later branches compare null-safely.
        if (bundle.get("key_event").equals("refresh_unread_count")) {
            updateData();
        } else if (Objects.equals(bundle.get("key_event"), "frag_mine_clear_data")) {
            updateData();
        } else if (Objects.equals(bundle.get("key_event"), "event_push_message_from_net_success")) {
            updateData();
        } else if ("event_frag_new_message_from_db".equals(bundle.get("key_event"))) {
            //会话列表
            if (swip != null){
                // setRefreshing(false) is posted to the view's queue rather than called directly.
                swip.post(new Runnable(){
                    @Override
                    public void run() {
                        swip.setRefreshing(false);
                    }
                });
            }

            // The list must be non-null for addAll; copying into conversationList instead of
            // assigning keeps the adapter and click listener pointing at the same object.
            List<NewPushMessage> newDatabaseMessages = (List<NewPushMessage>) bundle.getSerializable("key_event_frag_new_message_from_db");
            conversationList.clear();
            conversationList.addAll(newDatabaseMessages);
            conversationAdapter.updateDataChaged(conversationList);
            if (conversationList.size() == 0) {
                this.setunMessageTxtVisible(View.VISIBLE);
            } else {
                this.setunMessageTxtVisible(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
            setParentUnreadTxt();
        } else if ("app_update_success".equals(bundle.get("key_event"))) {
            updateData();
        }
    }

    /**
     * Shows the unread count of the listed conversations on the main tab's message badge.
     */
    public void setParentUnreadTxt() {
        // Sums every listed conversation's unread count, e.g. 2, 0 and 5 give 7; the badge is set
        // only when the host activity is ActMainTab.
        int unreadCount = 0;
        for (NewPushMessage message : conversationList) {
            unreadCount += message.getUnreadCount();
        }
        if (getActivity() instanceof ActMainTab) {
            ((ActMainTab) getActivity()).setUnreadTxt(unreadCount);
        }
    }

    private void initTitle(View view) {
        CommonTitleView titleView = (CommonTitleView) view.findViewById(R.id.common_title_view);
        titleView.setTiteText(R.string.activity_tab_message);
    }

    private void initConversationView() {
        conversationList = new ArrayList<>();
        conversationRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        conversationAdapter = new ConversationAdapter(conversationList);
        conversationRv.setAdapter(conversationAdapter);
        conversationAdapter.setOnItemClickListener(new ConversationItemClickListener());
        conversationAdapter.setOnItemLongClickListener(new ConversationItemLongClickListener());
    }

    private void setunMessageTxtVisible(int visible) {
        unMessageTxt.setVisibility(visible);
    }

    /**
     * Does not touch the list itself; in the shown code the list changes only in the database
     * results branch of onEvent.
     */
    private void updateData() {
        messageDataManager.getLastPushMessages();
    }


    /**
     * 会话列表 点击事件
     */
    private class ConversationItemClickListener implements CommonRecyclerAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // position indexes conversationList, which holds the same rows the adapter shows; the
            // chosen message is passed to TaskAlarmActivity under TASKALARM_ACT_CONVERSATION.
            NewPushMessage reminderMessage = conversationList.get(position);
            Intent intent = new Intent(getActivity(), TaskAlarmActivity.class);
            intent.putExtra(AppConfig.TASKALARM_ACT_CONVERSATION, reminderMessage);
            startActivity(intent);

        }
    }

    private class ConversationItemLongClickListener implements CommonRecyclerAdapter.OnItemLongClickListener {

        private String[] menus;

        public ConversationItemLongClickListener() {
            // Menu labels load when initConversationView builds the listener, so the fragment must
            // be attached to an activity at that point.
            menus = getActivity().getResources().getStringArray(R.array.message_long_act);
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            return true;
        }
    }
}
