/*
 * Shows the home grid of apps along with an optional image banner above it, a network-state bar
 * and a title that holds the school and child names. The grid is filled from AppDataManager:
 * onCreateView asks for the stored list and a network fetch, and later updates arrive through
 * onEvent as keyed bus events. The app_from_db handler re-posts app_refresh, app_refresh asks the
 * manager to update counts, and app_refresh_count rebuilds appList off the main thread through
 * refresh. The banner is fetched in each onResume; on success it is added as the adapter header
 * and its items are stored in the NewsModel table, replacing the old rows.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.application.BaseFragYx;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseframe.utils.NetWorkUtils;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.bundle.FileUtil;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.student.StudentContextManager;
import com.garlerel.h5frame.util.RxUtil;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.db.dao.NewsModelDao;
import com.garlerel.yxsmarteducationlibrary.db.entity.Company;
import com.garlerel.yxsmarteducationlibrary.db.entity.NewsModel;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view.ActSelectChild;
import com.garlerel.yxsmarteducationlibrary.main.homepage.adapter.BannerAdapter;
import com.garlerel.yxsmarteducationlibrary.main.homepage.adapter.NewMainAdapter;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.AppEntity;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.ImageNewsResult;
import com.garlerel.yxsmarteducationlibrary.main.homepage.model.NewsModelCastor;
import com.garlerel.yxsmarteducationlibrary.main.message.MessageDataManager;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;
import com.zanlabs.widget.infiniteviewpager.InfiniteViewPager;
import com.zanlabs.widget.infiniteviewpager.indicator.CirclePageIndicator;

import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class FragApp extends BaseFragYx {

    private String TAG = "FragApp";
    /**
     * Shared list backing the adapter; refresh clears and refills it in place, and item clicks
     * index into it by position.
     */
    List<AppEntity> appList = new ArrayList<>();
    NewMainAdapter appAdapter;
    RecyclerView appRv;
    AppDataManager appDataManager;
    private View emptyView;
    private View view;
    /**
     * Set in onCreateView; setUserVisibleHint reads it only to decide what to log.
     */
    private boolean isInite = false;
    /**
     * Overwritten with the current time on every app_refresh_count event; no code in this class
     * reads it back for any decision.
     */
    private long lastRefreshTime = 0;
    private ProgressBar progressBar;
    private View headview;

    private InfiniteViewPager mIntroduceFlipper;
    private CirclePageIndicator mIntroducePointView;
    BannerAdapter pagerAdapter;
    public static final String DEFAULT_NEWS = "default_news";
    public static final String RECEIVER_UNREAD_COUNT = "refreshUnreadCount";
    public static final int TURN_INTERVAL_TIME = 3000;//轮播间隔
    /**
     * Passed to the banner request as the number of articles to fetch.
     */
    public static final int COUNT_TURN_IMAGE = 5;

    private LinearLayout llUndata;
    private TextView tvUndata;
    private TextView btnUndata;
    /**
     * Only ever reset to false after a refresh is triggered; nothing in this class sets it true.
     */
    private boolean isLoading;
    private TextView tvNetWorkState;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView must run before initAppData because it assigns appRv and appAdapter, which
        // initAppData configures.
        View v = inflater.inflate(R.layout.frag_app, null);
        isInite = true;
        appDataManager = new AppDataManager(getContext());
        clearUpdateFile();
        initView(v);
        initAppData();
        getAppFromNet(false);
        return v;
    }

    /**
     * 在后台线程中删除sdcard更新包目录
     */
    private void clearUpdateFile() {
        // The delete runs on a plain thread so clearing the update package directory does not
        // block view creation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteAll(new File(PathConfigure.getUpdatePackagePath()));
            }
        }).start();
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
        super.onEvent(event);
        Bundle bundle = event.getBundle();
        // Each branch matches one string under key_event; a bundle whose key matches none of them
        // is ignored.
        if (bundle.get("key_event").equals("app_from_net")) {
            // Skips reloading once the host activity is closing, because the reload would only
            // feed views that are going away.
            if (getActivity().isFinishing()) {
                return;
            }
            appDataManager.getAllAppFromDbWithThread();
            MessageDataManager.getMessageFromNet();
        } else if (bundle.get("key_event").equals("event_net_work_state")) {
            setNetWorkState();
        } else if (bundle.get("key_event").equals("app_from_db")) {
            // Rather than refreshing directly, posts a new app_refresh event, so stored data goes
            // through the same updateCount step as other refreshes.
            Bundle b = new Bundle();
            b.putString("key_event", "app_refresh");
            MyEventBusUtil.post(new MyEventBusUtil.MyEvent(b));
        } else if (bundle.get("key_event").equals("app_refresh")) {
            appDataManager.updateCount();
        } else if (bundle.get("key_event").equals("app_refresh_count")) {
            Timber.tag(TAG).e("onEvent:   app_refresh_count");
            // Both branches do the same thing: stamp the time and refresh from the event bundle.
            if (lastRefreshTime == 0) {
                lastRefreshTime = System.currentTimeMillis();
                refresh(bundle);
            } else {
                lastRefreshTime = System.currentTimeMillis();
                refresh(bundle);
            }
            isLoading = false;
        } else if (bundle.get("key_event").equals("event_add_app_bundle_task")) {
            // Shows the spinner while a bundle task is added; getAppFromNet's onFinish is the
            // place in this class that hides it again.
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    public void refresh(Bundle bundle) {
        //当处于当前页面才执行刷新
        if (getUserVisibleHint()) {
            // Gets the refreshed list inside an Observable, so the scheduling from RxUtil.compose
            // decides which thread does the fetch and which thread updates the adapter.
            Observable.create((ObservableEmitter<List<AppEntity>> emitter) -> {
                List<AppEntity> refreshList = appDataManager.getAllAppRefresh();
                emitter.onNext(refreshList);
                emitter.onComplete();
            })
                    .compose(RxUtil.compose())
                    .subscribe(entities -> {
                        // Clears and refills the same list object instead of swapping it, so the
                        // click handler and adapter keep using one shared reference.
                        appList.clear();
                        appList.addAll(entities);
                        Timber.tag(TAG).e("size000  refresh:   " + appList.size());
                        appAdapter.setNewData(appList);
                        updateDataBind();
                    });
        }


    }

    private void initView(View v) {
        view = v;
        Timber.tag(TAG).e("initView");
        initTitle(v);
        appRv = v.findViewById(R.id.app_rv);
        progressBar = v.findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar);
        initEmptyView(v);
        // The banner header is inflated here but only added to the adapter later, when
        // inquireTopImages gets at least one article.
        headview = getActivity().getLayoutInflater().inflate(R.layout.frag_app_head, null);
        appAdapter = new NewMainAdapter(R.layout.item_app_n);
        appAdapter.setNewData(appList);
        getHeadView(headview);
        tvNetWorkState = view.findViewById(R.id.tv_net_state);
        tvNetWorkState.setVisibility(View.GONE);
        tvNetWorkState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the offline bar opens the system Wi-Fi settings screen.
                Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(i);
            }
        });
        setNetWorkState();
    }

    private void setNetWorkState() {
        tvNetWorkState.setVisibility(View.VISIBLE);
        // The bar is shown only when NetWorkUtils reports no connection, and it is re-run on each
        // event_net_work_state event.
        if (NetWorkUtils.isConnected(getContext())) {
            tvNetWorkState.setVisibility(View.GONE);
        } else {
            tvNetWorkState.setVisibility(View.VISIBLE);
        }
    }


    private void initTitle(View v) {
        Timber.tag(TAG).e("initTitle");
        CommonTitleView commonTitleView = v.findViewById(R.id.common_title_view);
        String schoolName = SharePreferencesManagers.INSTANCE.getSchoolName();
        // Long school names are cut to 11 characters plus an ellipsis; for example a 15-character
        // name shows its first 11 characters followed by "...", while an 11-character name is
        // shown unchanged.
        String name = schoolName.length() > 11 ? schoolName.substring(0, 11) + "..." : schoolName;
        commonTitleView.setTiteText(name);
        commonTitleView.setLfetRight(false, true);
        commonTitleView.setTitleRightTxt(getChildName());
        commonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onCenterClick() {
            }

            @Override
            public void onRightClick() {
                // The right title button, which shows the current child's name, opens the child
                // selection screen.
                Intent intent = new Intent(getActivity(), ActSelectChild.class);
                startActivity(intent);
            }
        });
        StudentContextManager.getAllStudents();
    }

    private String getChildName() {
        String result = "";
        // Returns an empty string when no student id above zero is stored or no matching Company
        // record with content exists.
        if (SharePreferencesManagers.INSTANCE.getStudentId() > 0) {
            Company company = YxDbUtils.getYxEducationDbHelper().findById(new Company(), SharePreferencesManagers.INSTANCE.getStudentId());
            if (company != null && !StringUtils.isEmpty(company.getCompanyContent())) {
                // The Company row's content is a JSON array of students; the stored numeric id is
                // compared as text with each studentId, and if several match, the last one's name
                // wins.
                List<FamilyStudentEntity> familyStudentEntities = JsonUtil.getList(company.getCompanyContent(), FamilyStudentEntity.class);
                int size =  familyStudentEntities.size();
                for(FamilyStudentEntity student:familyStudentEntities){
                    if(String.valueOf(SharePreferencesManagers.INSTANCE.getStudentId()).equals(student.studentId)){
                        result = student.studentName;
                    }
                }
            }
        }
        return result;
    }

    private void initAppData() {
        Timber.tag(TAG).e("initAppData");
        // Three-column grid; the adapter is given the same span count, and the two values must
        // agree.
        appRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        appDataManager.getAllAppFromDbWithThread();
        appAdapter.setSpanCount(3);
        appRv.setAdapter(appAdapter);
        appAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AppEntity data = appList.get(position);
                // An app key that maps to no module title shows the plugin-download toast instead
                // of opening anything.
                if (StringUtils.isEmpty(CommonUtils.moduleMessageTitle(data.getAppKey()))) {
                    ToastUtil.showShort(getContext(), getString(R.string.plugin_app_download));
                } else {
                    // An app whose package is still downloading is blocked with a wait message
                    // rather than opened.
                    if (data.isDowning()) {
                        com.garlerel.h5frame.util.ToastUtil.showShort(YxOaApplication.context, "应用更新中，请等待！");
                    } else {
                        if (data.getAppKey().equals("YX_STUDENT-PARENT_MOMENT_APP")) {
                            // Opening the moment app first clears the stored new-dynamics flag and
                            // photo for the current account.
                            SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsNew(false);
                            SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsPhoto("");
                        }
                        goToApp(data);
                    }
                }
            }
        });
    }

    /**
     * 初始化头部view
     */
    public void getHeadView(View view) {
        initPageView(view);
    }

    /**
     * Banner clicks open the article in the H5 screen only when the item has a non-empty article
     * id; placeholder items without one do nothing.
     */
    private void initPageView(View view) {
        mIntroduceFlipper = view.findViewById(R.id.viewpager);
        mIntroducePointView = view.findViewById(R.id.indicator);
        pagerAdapter = new BannerAdapter(getActivity());
        pagerAdapter.setItemClickListener(new BannerAdapter.ItemClickListener() {
            @Override
            public void onClick(ImageNewsResult imageNewsResult) {
                String articleId = imageNewsResult.getArticleId();
                Timber.tag(TAG).d(">>>>>>>>>>>>>>>>>>initPageView:articleId.." + articleId);
                if (!TextUtils.isEmpty(articleId)) {
                    CommonUtils.startH5Activity(FragApp.this.getActivity(), AppConfig.BANNER_PAKAGE_INTENT,
                            CommonUtils.moduleMessageUrl(AppConfig.BANNER_PAKAGE_INTENT) + articleId, 1);
                }
            }
        });
    }

    /**
     * 初始化轮播图
     */
    private void initPage(List<ImageNewsResult> imageNewsBeans) {
        List<ImageNewsResult> list = new ArrayList<>();
        // An empty input is replaced by one placeholder item whose picture URL is DEFAULT_NEWS, so
        // the pager always has at least one page.
        if (imageNewsBeans.size() <= 0) {
            ImageNewsResult imagetBean = new ImageNewsResult();
            imagetBean.setArticleTitle("");
            imagetBean.setPicUrl(DEFAULT_NEWS);
            list.add(imagetBean);
        } else {
            list.addAll(imageNewsBeans);
        }
        pagerAdapter.setDataList(list);
        // Resetting the adapter and restarting auto-scroll on every call makes a new article list
        // replace the old pages.
        mIntroduceFlipper.setAdapter(pagerAdapter);
        mIntroduceFlipper.setAutoScrollTime(TURN_INTERVAL_TIME);
        mIntroduceFlipper.startAutoScroll();
        mIntroducePointView.setViewPager(mIntroduceFlipper);
        mIntroducePointView.setStrokeWidth(0);
        // Notifies the grid adapter because the banner lives in its header view.
        appAdapter.notifyDataSetChanged();
    }

    private void inquireTopImages() {
        RequestHttp.inquireArticleListForMobile(COUNT_TURN_IMAGE)
                .map(data -> data.datas)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<List<ImageNewsResult>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is handed to addDisposable from the base fragment.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(List<ImageNewsResult> imageNewsBeans) {
                        Timber.tag(TAG).e("luxj" + imageNewsBeans + "====callback");
                        // The response can arrive after the activity has gone, so it is dropped in
                        // that case.
                        if (null == getActivity() || getActivity().isFinishing()) {
                            return;
                        }
                        if (imageNewsBeans.size() > 0) {
                            // The header count check keeps repeated onResume calls from adding the
                            // same banner header more than once.
                            if (appAdapter.getHeaderLayoutCount() == 0) {
                                appAdapter.addHeaderView(headview);
                            }
                            initPage(imageNewsBeans);
                            saveImageNews(imageNewsBeans);
                        } else {
                            // An empty article list removes the banner header entirely instead of
                            // showing a placeholder.
                            appAdapter.removeAllHeaderView();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Timber.tag(TAG).e("luxj" + throwable.getMessage() + "====error");
                        // On a failed request the banner is removed so the grid starts at the top.
                        if (appAdapter.getHeaderLayoutCount() > 0) {
                            appAdapter.removeAllHeaderView();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    private void saveImageNews(List<ImageNewsResult> imageNewsBeans) {
        // All stored NewsModel rows are deleted before inserting, so the table holds only the
        // latest banner list.
        YxDbUtils.getYxEducationDbHelper().deleteAll(new NewsModel());
        for (ImageNewsResult imagetBean : imageNewsBeans) {
            YxDbUtils.getYxEducationDbHelper().insert(imagetBean.toNewsModel());
        }
    }


    private void initEmptyView(View v) {
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_app_empty, null);
    }

    /**
     * 获取轮播图的数据集
     */
    private List<ImageNewsResult> getAllDataOrderById() {
        QueryBuilder builder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new NewsModel());
        if (builder != null) {
            // Reads the stored banner items with the largest NewsId first; returns an empty list
            // when no query builder is available.
            return NewsModelCastor.valueOf(builder.orderDesc(NewsModelDao.Properties.NewsId).list());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 取远程应用数据
     */
    private void getAppFromNet(boolean isShowProgress) {
        Timber.tag(TAG).e("getAppFromNet");
        appDataManager.getAllAppFromNet(new AppDataManager.NetCallBack() {
            @Override
            public void onStart() {
                // The spinner is shown only when the grid has nothing to show yet or the caller
                // asks for it; a background refresh of a filled grid stays silent.
                if (appList == null || appList.size() <= 0 || isShowProgress) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish(int code) {
                // Hidden on finish whatever result code the request returns.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 更新数据绑定
     */
    private void updateDataBind() {
        Timber.tag(TAG).e("updateDataBind");
        // The empty view is attached only when the list has no items after a refresh.
        if (appList.size() <= 0) {
            appAdapter.setEmptyView(emptyView);
        }
    }


    private void goToApp(AppEntity appEntity) {
        // Marks an app as open before launching the H5 screen; onResume clears the flag when the
        // user returns.
        appDataManager.setAppOpen(true);
        Intent intent = new Intent(getActivity(), H5Activity.class);
        intent.putExtra("home_tag", true);
        intent.putExtra("actionType", 1);
        // The H5 screen gets the app key as package with an empty url, action type 1 and the home
        // flag set.
        intent.putExtra("package", appEntity.getAppKey());
        intent.putExtra("url", "");
        intent.putExtra("from", 1);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus when the fragment is destroyed, ending event
        // delivery to onEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        Timber.tag(TAG).e("onResume");
        super.onResume();
        if (appDataManager.isAppOpen()) {
            appDataManager.setAppOpen(false);
        }
        // Each return to the page asks the manager about unhandled app keys and reloads the
        // banner.
        appDataManager.getUnHandlerAppKey();
        inquireTopImages();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null check covers a start before the banner views exist; this pairs with stopAutoScroll
        // in onStop so the banner scrolls only while the fragment is started.
        if (mIntroduceFlipper != null) {
            mIntroduceFlipper.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        if (mIntroduceFlipper != null) {
            mIntroduceFlipper.stopAutoScroll();
        }
        super.onStop();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Timber.tag(TAG).e("setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs visibility changes; any refresh depends on getUserVisibleHint being read in
        // refresh.
        if (isVisibleToUser) {
            if (isInite) {
                //层级一:可见
                Timber.tag(TAG).d("setUserVisibleHint:" + isVisibleToUser);
            } else {
                return;
            }
        } else {
            //层级二:不可见
            Timber.tag(TAG).d("setUserVisibleHint:" + isVisibleToUser);
        }
    }
}
