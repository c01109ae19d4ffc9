/*
 * Lets the user pick classes within one grade, checked against the shared selection in
 * ActGradeSelector.selectedList. onCreate creates a SelectorClassDataManager and wires the views.
 * initData then reads the grade and limit from the intent and asks the manager to fetch that
 * grade's classes. Start and finish events arrive in onEvent, which redraws from the manager's
 * list. Taps and the title's right button go through the manager and then updateView. Leaving
 * returns RESULT_OK, while confirming returns CLASS_SELECTOR_COMFIRM so the grade screen closes as
 * well.
 */
package com.garlerel.selector;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseprojectframelibrary.utils.ViewUtils;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.h5frame.util.ToastUtil;
import com.garlerel.selector.adapter.SelectorAdapter;
import com.garlerel.selector.entity.SelectorShowEntity;

import java.util.ArrayList;

import timber.log.Timber;

public class ActClassSelector extends BaseActYx {
    private static final String TAG = "ActClassSelector";


    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout noContentLl;

    private SelectorAdapter mSelectorAdapter;
    private ProgressBar mProgressBar;
    private CommonTitleView mCommonTitleView;//标题对象
    /**
     * Grade name from the intent. It is the title and the argument to every fetch, including
     * pull-to-refresh.
     */
    private String grade;
    private TextView noContentTxt;
    private TextView mTvConfirmSelect, mTvSelectedNum;
    /**
     * Created in onCreate before initView and initData, since the refresh listener, the item
     * clicks and initData all call it.
     */
    SelectorClassDataManager selectorClassDataManager;

    /**
     * Limit on the total selection across all grades, compared with the size of the shared
     * selectedList rather than with this grade's rows.
     */
    private int maxSelectNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grade_class_layout);

        selectorClassDataManager = new SelectorClassDataManager();
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
        super.onEvent(event);
        Bundle bundle = event.getBundle();
        // The start event only redraws. The finish event also hides the progress bar and the
        // pull-to-refresh spinner and marks the classes already in selectedList before redrawing.
        if (bundle.get("key_event").equals("event_get_class_start_selector")) {
            updateView();
        } else if (bundle.get("key_event").equals("event_get_class_finish_selector")) {
            stopRefresh();
            selectorClassDataManager.updateSelect();
            updateView();
        }
    }

    /**
     * Shared by the confirm and count buttons. The count button opens the read-only list of every
     * selected class.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ok_txt) {
                confirmSelect();
            } else if (v.getId() == R.id.selector_txt) {
                intentToSelected();
            }
        }
    };

    private void initView() {
        initTitle();
        mRecyclerView = findViewById(R.id.contact_rv);
        mProgressBar = findViewById(R.id.progressBar);
        // Starts hidden. initData shows it just before the first fetch, and stopRefresh hides it
        // again.
        ViewUtils.setGone(mProgressBar);
        mTvConfirmSelect = (TextView) findViewById(R.id.ok_txt);
        mTvConfirmSelect.setOnClickListener(mOnClickListener);
        mTvSelectedNum = findViewById(R.id.selector_txt);
        mTvSelectedNum.setOnClickListener(mOnClickListener);
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refetches the same grade. The finish event then stops the spinner.
                selectorClassDataManager.getClassFromNet(grade);
            }
        });

        noContentLl = (LinearLayout) findViewById(R.id.no_content_ll);
        noContentTxt = (TextView) findViewById(R.id.no_content_txt);
        noContentLl.setVisibility(View.GONE);
    }


    /***
     * 界面头部初始化
     */
    private void initTitle() {
        mCommonTitleView = (CommonTitleView) findViewById(R.id.common_title_view);
        mCommonTitleView.setLfetRight(true, true);//左侧是否显示图片、右侧是否显示图片
        mCommonTitleView.setTitleLeftBg(R.drawable.icon_left_arrow);//左侧的图片文件
        mCommonTitleView.setTitleRightTxt(getString(R.string.selected_all));//右侧的文字

        mCommonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                // RESULT_OK tells the grade screen only to refresh its count, not to return the
                // selection.
                onBack(RESULT_OK);
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {
                // This button toggles. If everything is already selected, it clears. Otherwise it
                // selects all, unless the shared selectedList count plus this grade's unselected
                // classes would exceed the limit. Example: a limit of 5 with 3 already selected and
                // 3 unselected here shows the toast and changes nothing.
                if (selectorClassDataManager.isAllClassSelected()) {
                    selectorClassDataManager.clearSelect();
                } else {
                    int unselected = 0;
                    for (SelectorShowEntity entity : selectorClassDataManager.getSelectorShowList()) {
                        if (!entity.isSelector()) {
                            unselected++;
                        }
                    }
                    // With no limit, Integer.MAX_VALUE minus a non-negative list size stays
                    // positive and cannot overflow, so this check does not block select-all.
                    if (maxSelectNum - ActGradeSelector.selectedList.size() < unselected) {
                        ToastUtil.showShort(YxOaApplication.context, getString(R.string.selector_class_has_reached_max));
                        return;
                    }
                    selectorClassDataManager.selectAll();
                }
                updateView();
            }
        });
    }

    private void initData() {
        // An absent or non-positive extra becomes Integer.MAX_VALUE, which acts as no limit. For
        // example, 0 or -3 both give MAX_VALUE. The key spelling must match the one
        // ActGradeSelector writes.
        maxSelectNum = getIntent().getIntExtra("maxSelecteNum", Integer.MAX_VALUE);
        if (maxSelectNum <= 0) {
            maxSelectNum = Integer.MAX_VALUE;
        }
        grade = getIntent().getStringExtra("grade");

        Timber.tag(TAG).d("maxSelectNum：" + maxSelectNum);

        mCommonTitleView.setTiteText(grade);
        // Starts empty. Rows appear once updateView hands the manager's list to the adapter after
        // an event.
        mSelectorAdapter = new SelectorAdapter(new ArrayList<SelectorShowEntity>(), false, true);
        mRecyclerView.setAdapter(mSelectorAdapter);
        mSelectorAdapter.setOnItemClickListener(mOnItemClickListener);
        mRecyclerView.setAdapter(mSelectorAdapter);
        ViewUtils.setVisible(mProgressBar);
        selectorClassDataManager.getClassFromNet(grade);
    }


    SelectorAdapter.OnItemClickListener mOnItemClickListener = new SelectorAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Adapter positions are offset by getTopItem, so subtracting it gives the index in the
            // manager's list. For example, an offset of 1 and a position of 3 give index 2.
            SelectorShowEntity showEntity = selectorClassDataManager.getSelectorShowList().get(position - mSelectorAdapter.getTopItem());
            // The toast shows only for an unselected row when the shared count has reached the
            // limit and the limit is not 1. For example, with a limit of 3 and 3 selected, tapping
            // an unselected row toasts. setSelect still runs afterwards and receives the limit.
            if (!showEntity.isSelector() && ActGradeSelector.selectedList.size() >= maxSelectNum && maxSelectNum != 1) {
                ToastUtil.showShort(YxOaApplication.context, getString(R.string.selector_class_has_reached_max));
            }
            selectorClassDataManager.setSelect(position - mSelectorAdapter.getTopItem(), maxSelectNum);
            updateView();
        }

        @Override
        public void onImageSeletorClick(int position) {
        }
    };

    private void confirmSelect() {
        // CLASS_SELECTOR_COMFIRM is the confirm result. ActGradeSelector answers it by sending the whole selection
        // back and closing too.
        onBack(AppConfig.CLASS_SELECTOR_COMFIRM);
    }

    private void intentToInquery() {
    }

    private void intentToSelected() {
        // Opens the read-only list without asking for a result. That screen reads selectedList
        // directly.
        Intent intent = new Intent(this, ActClassSelected.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ACT_CLASS_SELECTOR_REQUESTCODE is the request code ActGradeSelector also checks. On RESULT_OK, updateSelect runs
        // before updateView so the redraw sees its result.
        if (requestCode == AppConfig.ACT_CLASS_SELECTOR_REQUESTCODE) {//请求返回码
            if (resultCode == RESULT_OK) {//返回码类型
                selectorClassDataManager.updateSelect();
                updateView();
            } else if (resultCode == AppConfig.CLASS_SELECTOR_COMFIRM) {
                confirmSelect();
            }
        }
    }

    private void updateView() {
        // The right title text reads cancel when every row is selected and select-all otherwise,
        // matching the toggle in onRightClick.
        mCommonTitleView.setTitleRightTxt(getString(selectorClassDataManager.isAllClassSelected() ? R.string.cancel : R.string.selected_all));
        mSelectorAdapter.updateListView(selectorClassDataManager.getSelectorShowList());
        // The count is the size of the shared list, so it includes classes picked under other
        // grades.
        mTvSelectedNum.setText(String.format(getString(R.string.selector_class_count), ActGradeSelector.selectedList.size()));
        // An empty row list shows the no-content block. Any rows hide it.
        if (selectorClassDataManager.getSelectorShowList().size() > 0) {
            noContentLl.setVisibility(View.GONE);
        } else {
            noContentLl.setVisibility(View.VISIBLE);
        }
    }

    private void stopRefresh() {
        // The progress bar is hidden in every case. The spinner is stopped only if a
        // pull-to-refresh is running.
        ViewUtils.setGone(mProgressBar);
        if (mSwipeRefreshLayout == null) {
            return;
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the screen closes with RESULT_OK instead of the default result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack(RESULT_OK);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack(int result) {
        // setResult must come before finish for the caller to receive it. The intent carries no
        // data because the selection lives in the static list.
        setResult(result, new Intent());
        finish();
    }
}
