/*
 * Entry screen of the class picker. It lists grades, opens ActClassSelector for a tapped grade,
 * and returns the chosen classes to its caller as JSON. The selection lives in the static
 * selectedList, shared with the class and selected-list screens, and h5SelectedClassIdList holds
 * the class ids passed in by the caller. onCreate creates a SelectorGradeDataManager and wires the
 * views. initData then reads the intent and starts the grade fetch, whose start and finish events
 * reach onEvent. Confirming here or on the class screen builds the result in confirmSelect, and
 * every way out passes through onBack, which clears both static lists.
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
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseprojectframelibrary.utils.ViewUtils;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.selector.adapter.SelectorAdapter;
import com.garlerel.selector.entity.SelectorEntity;
import com.garlerel.selector.entity.SelectorResultEntity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ActGradeSelector extends BaseActYx {
    private static final String TAG = "ActGradeSelector";

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private SelectorAdapter mSelectorAdapter;
    private CommonTitleView mCommonTitleView;//标题对象
    private ProgressBar mProgressBar;
    private LinearLayout noContentLl;


    private TextView noContentTxt;
    private TextView mTvConfirmSelect, mTvSelectedNum;
    /**
     * Read and counted by ActClassSelector and ActClassSelected. It outlives any one screen, which
     * is why onBack empties it.
     */
    public static List<SelectorEntity> selectedList = new ArrayList<>();//存已选的班级
    /**
     * Replaced in initData by the caller's classIds extra, or by a new empty list when that extra
     * is absent.
     */
    public static List<String> h5SelectedClassIdList = new ArrayList<>();

    /**
     * Holds the grade rows. The adapter, the refresh listener and the item clicks all read from
     * it.
     */
    SelectorGradeDataManager selectorDataManager;
    /**
     * Token from the caller, handed back unchanged in the result intent.
     */
    private String token;
    private int maxSelectNum;//最大选择数目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grade_class_layout);
        selectorDataManager = new SelectorGradeDataManager();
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
        // Both events redraw. Only the finish event also hides the progress bar and the
        // pull-to-refresh spinner.
        if (bundle.get("key_event").equals("event_get_grade_start_selector")) {
            updateView();
        } else if (bundle.get("key_event").equals("event_get_grade_finish_selector")) {
            stopRefresh();
            updateView();
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Confirm builds and returns the result. The count button opens the read-only list of
            // selected classes.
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
                // Refetches grades. The finish event then stops the spinner.
                selectorDataManager.getGradeFromNet();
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
        mCommonTitleView.setTiteText(R.string.selector_grade);//标题名称
        mCommonTitleView.setLfetRight(true, false);//左侧是否显示图片、右侧是否显示图片
        mCommonTitleView.setTitleLeftBg(R.drawable.icon_left_arrow);//左侧的图片文件
        mCommonTitleView.setTitleRightTxt(getString(R.string.selected_all));//右侧的文字

        mCommonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                // Closes without setting a result, so the caller gets the default RESULT_CANCELED
                // after the statics are cleared.
                onBack();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {
            }
        });
    }

    private void initData() {
        token = getIntent().getStringExtra("token");
        h5SelectedClassIdList = (ArrayList<String>) getIntent().getSerializableExtra("classIds");
        // A missing extra yields null, so a new empty list keeps the static non-null for later
        // readers.
        if (h5SelectedClassIdList == null) {
            h5SelectedClassIdList = new ArrayList<>();
        }
        Timber.tag(TAG).d("h5SelectedClassIdList：" + h5SelectedClassIdList);


        // An absent or non-positive extra becomes Integer.MAX_VALUE, which acts as no limit. For
        // example, 0 or -1 both give MAX_VALUE. The value is forwarded unchanged to the class
        // screen.
        maxSelectNum = getIntent().getIntExtra("maxSelecteNum", Integer.MAX_VALUE);
        if (maxSelectNum <= 0) {
            maxSelectNum = Integer.MAX_VALUE;
        }

        Timber.tag(TAG).d("maxSelectNum：" + maxSelectNum);

        maxSelectNum = getIntent().getIntExtra("maxSelecteNum", Integer.MAX_VALUE);
        if (maxSelectNum <= 0) {
            maxSelectNum = Integer.MAX_VALUE;
        }

        Timber.tag(TAG).d("maxSelectNum：" + maxSelectNum);
        // The adapter starts from the manager's list. updateView runs before the fetch so the
        // count and the no-content state appear at once.
        mSelectorAdapter = new SelectorAdapter(selectorDataManager.getSelectorShowList(), false, false);
        mRecyclerView.setAdapter(mSelectorAdapter);
        mSelectorAdapter.setOnItemClickListener(mOnItemClickListener);
        mRecyclerView.setAdapter(mSelectorAdapter);
        updateView();
        // Shown before the fetch. The finish event hides it through stopRefresh.
        ViewUtils.setVisible(mProgressBar);
        selectorDataManager.getGradeFromNet();
    }


    SelectorAdapter.OnItemClickListener mOnItemClickListener = new SelectorAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Adapter positions are offset by getTopItem. Only the grade name of the tapped row is
            // passed on.
            SelectorEntity entity = selectorDataManager.getSelectorEntity(position - mSelectorAdapter.getTopItem());
            intentToZoneUnitSelector(entity.getGradeName());
        }

        @Override
        public void onImageSeletorClick(int position) {
        }
    };

    private void stopRefresh() {
        ViewUtils.setGone(mProgressBar);
        if (mSwipeRefreshLayout == null) {
            return;
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 选择班级 界面
     */
    private void intentToZoneUnitSelector(String grade) {
        Intent intent = new Intent(this, ActClassSelector.class);
        // The key spelling "maxSelecteNum" must match what ActClassSelector reads. ACT_CLASS_SELECTOR_REQUESTCODE must
        // match both onActivityResult checks.
        intent.putExtra("maxSelecteNum", maxSelectNum);
        // The class screen uses this grade as its title and as its fetch argument.
        intent.putExtra("grade", grade);
        startActivityForResult(intent, AppConfig.ACT_CLASS_SELECTOR_REQUESTCODE);
    }

    private void intentToInquery() {
    }

    private void intentToSelected() {
        // Opens the read-only list without a result. It reads selectedList directly.
        Intent intent = new Intent(this, ActClassSelected.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConfig.ACT_CLASS_SELECTOR_REQUESTCODE) {//请求返回码
            // RESULT_OK from the class screen only refreshes the count. CLASS_SELECTOR_COMFIRM means the user
            // confirmed there, so the result is sent from here and this screen closes as well.
            if (resultCode == RESULT_OK) {//返回码类型
                updateView();
            } else if (resultCode == AppConfig.CLASS_SELECTOR_COMFIRM) {
                confirmSelect();
            }
        }
    }

    private void updateView() {
        // The no-content text is filled with the grade label on each redraw.
        noContentTxt.setText(String.format(getString(R.string.has_no_data), getString(R.string.selector_grade)));
        if (selectorDataManager.getSelectorShowList().size() > 0) {
            noContentLl.setVisibility(View.GONE);
        } else {
            noContentLl.setVisibility(View.VISIBLE);
        }
        mSelectorAdapter.updateListView(selectorDataManager.getSelectorShowList());
        // Shows the total across all grades from the shared list, which also changes after
        // returning from the class screen.
        mTvSelectedNum.setText(String.format(getString(R.string.selector_class_count), selectedList.size()));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so the statics are cleared before the screen finishes.
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        // Empties the shared statics before finishing. They stay non-null, so the next picker in
        // this process starts from an empty list.
        if (selectedList != null) {
            if (!selectedList.isEmpty()) {
                selectedList.clear();
            }
        }

        if (h5SelectedClassIdList != null) {
            if (!h5SelectedClassIdList.isEmpty()) {
                h5SelectedClassIdList.clear();
            }
        }
        finish();
    }

    private void confirmSelect() {
        // Each selected entity becomes a SelectorResultEntity of class id and name, in
        // selectedList order.
        List<SelectorResultEntity> resultList = new ArrayList<>();
        for (SelectorEntity entity : selectedList) {
            resultList.add(new SelectorResultEntity(entity.getClassId(), entity.getClassName()));
        }

        String data = JsonUtil.toJSON(resultList);
        // A null or blank JSON string is sent as an empty string, so the data extra is never null.
        if (data == null || data.trim().length() <= 0) {
            data = "";
        }
        Intent intent = new Intent();
        intent.putExtra("data", data);
        Timber.tag(TAG).d("ActUnitSelector-data：" + data);
        intent.putExtra("token", token);
        setResult(RESULT_OK, intent);
        // onBack has to come after the result is built, because it clears selectedList. Called
        // earlier, the result would hold no classes.
        onBack();
    }


}
