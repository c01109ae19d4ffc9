/*
 * Runs the home tab: a banner carousel sits as a header above a three-column grid of plugin apps,
 * and taps open H5 pages. PluginsManager loads the plugin list and reports back through listener
 * callbacks, which fill the adapter, toggle the refresh spinner, progress bar and empty view, and
 * post event-bus messages. Banners first come from the local NewsModel table; the updateCard
 * callback then fetches them over the network and rewrites that table. Setup must run initView,
 * then initData, then initListener, then loadBannerFromDb, because each step uses views or the
 * adapter made by the one before it. Event-bus messages from other screens change network state,
 * plugin update flags and unread counts, or trigger reloads.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.newhome;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.application.BaseFragYx;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.base.ActManager;
import com.garlerel.baseframe.base.BaseAct;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseframe.utils.NetWorkUtils;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.H5FinishParams;
import com.garlerel.h5frame.student.StudentContextManager;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.db.dao.NewsModelDao;
import com.garlerel.yxsmarteducationlibrary.db.entity.Company;
import com.garlerel.yxsmarteducationlibrary.db.entity.NewsModel;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view.ActSelectChild;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.main.homepage.adapter.BannerAdapter;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.ImageNewsResult;
import com.garlerel.yxsmarteducationlibrary.main.homepage.model.NewsModelCastor;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;
import com.zanlabs.widget.infiniteviewpager.InfiniteViewPager;
import com.zanlabs.widget.infiniteviewpager.indicator.CirclePageIndicator;

import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FragHomeTemp extends BaseFragYx implements View.OnClickListener {

    private static final String TAG = "FragHomeTemp";
    /**
     * Number of banner articles asked for in each network request.
     */
    public static final int COUNT_TURN_IMAGE = 5;
    /**
     * Auto-scroll interval of the banner carousel, in milliseconds.
     */
    public static final int TURN_INTERVAL_TIME = 3000;
    /**
     * Picture URL given to the placeholder banner that initPage builds when its list is empty.
     */
    public static final String DEFAULT_NEWS = "default_news";
    private ProgressBar pro;
    private TextView txt_un_app_data;
    /**
     * Last network state reported by the event bus; update() is only called from the updated
     * callback and the update-start event while this is true.
     */
    private boolean netWorkState = true;
    /**
     * Inflated once and shared by the no-permission and load-error cases, which set different text
     * on txt_un_app_data.
     */
    private View empty;
    /**
     * Banner header, inflated once; every caller adds it only when the adapter has no header, so
     * it is never added twice.
     */
    private View headView;
    private TextView tvNetWorkState;
    private RecyclerView homeRecy;
    private HomeAdapter homeAdapter;
    private InfiniteViewPager mIntroduceFlipper;
    private CirclePageIndicator mIntroducePointView;
    BannerAdapter pagerAdapter;
    private PluginsManager pluginsManager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True from a pull-to-refresh until dissProgressBar; while set (and isInite), showProgressBar
     * keeps the centre progress bar hidden.
     */
    private boolean refresh;
    /**
     * Set by the first getData call; until then setUserVisibleHint does nothing, so it never
     * touches pluginsManager before initData has created it.
     */
    private boolean isInite = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, null);
        // The header must exist before initView, because initView binds the banner pager and
        // indicator from it through getHeadView.
        headView = getActivity().getLayoutInflater().inflate(R.layout.frag_app_head, null);
        // initData needs homeRecy from initView, initListener needs homeAdapter from initData, and
        // loadBannerFromDb needs both the adapter and the pagerAdapter made in initView.
        initView(view);
        initData();
        initListener();
        loadBannerFromDb();
        return view;
    }

    //请求banner列表数据
    private void inquireTopImages() {
        // Fetches up to COUNT_TURN_IMAGE articles and keeps only the datas list of the response.
        RequestHttp.inquireArticleListForMobile(COUNT_TURN_IMAGE)
                .map(bm -> bm.datas)
                .compose(RxUtils.<List<ImageNewsResult>>io2main())
                .subscribe(new Observer<List<ImageNewsResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is passed to the base fragment through addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<ImageNewsResult> list) {
                        // The result can arrive after the host activity is gone, so it is dropped
                        // then.
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        // A non-empty list ensures the header exists, shows the banners and
                        // replaces the local cache; an empty list removes the header so the grid
                        // starts at the top.
                        if (list.size() > 0) {
                            if (homeAdapter.getHeaderLayoutCount() == 0) {
                                homeAdapter.addHeaderView(headView);
                            }
                            initPage(list);
                            saveImageNews(list);
                        } else {
                            homeAdapter.removeAllHeaderView();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.tag(TAG).e(e, "luxj" + e.getMessage() + "====error");
                        // On failure the header is removed even if cached banners from
                        // loadBannerFromDb were showing.
                        if (homeAdapter.getHeaderLayoutCount() > 0) {
                            homeAdapter.removeAllHeaderView();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //把newsModel数据保存到数据库
    private void saveImageNews(List<ImageNewsResult> list) {
        //首先删除表中的数据重新加载
        YxDbUtils.getYxEducationDbHelper().deleteAll(new NewsModel());

        // The table was cleared just before this loop, so the cache holds only this latest list
        // for the next loadBannerFromDb.
        for (ImageNewsResult imageNewsResult : list) {
            YxDbUtils.getYxEducationDbHelper().insert(imageNewsResult.toNewsModel());
        }
    }

    public void getHeadView(View view) {
        initPageView(view);
    }

    //创建滚动图片
    private void initPage(List<ImageNewsResult> list) {

        List<ImageNewsResult> imageNewsList = new ArrayList<>();
        // With no articles, a single item with an empty title and DEFAULT_NEWS as picture still
        // gives the pager one page.
        if (list.size() <= 0) {
            //放一个假的数据
            ImageNewsResult temp = new ImageNewsResult();
            temp.setArticleTitle("");
            temp.setPicUrl(DEFAULT_NEWS);
            imageNewsList.add(temp);
        } else {
            imageNewsList.addAll(list);
        }

        pagerAdapter.setDataList(imageNewsList);
        // The adapter is set again on each call; the indicator is bound after it, so it sees the
        // new page count.
        mIntroduceFlipper.setAdapter(pagerAdapter);
        mIntroduceFlipper.setAutoScrollTime(TURN_INTERVAL_TIME);
        mIntroduceFlipper.startAutoScroll();//滑动
        mIntroducePointView.setViewPager(mIntroduceFlipper);
        mIntroducePointView.setStrokeWidth(0.0f);
        // Tells the grid adapter to redraw, including the header that holds the carousel.
        homeAdapter.notifyDataSetChanged();
    }

    private void initPageView(View headView) {
        mIntroduceFlipper = (InfiniteViewPager) headView.findViewById(R.id.viewpager);
        mIntroducePointView = (CirclePageIndicator) headView.findViewById(R.id.indicator);
        pagerAdapter = new BannerAdapter(getActivity());
        pagerAdapter.setItemClickListener(new BannerAdapter.ItemClickListener() {
            @Override
            public void onClick(ImageNewsResult imageNewsResult) {
                //跳转到相应页面
                String articleId = imageNewsResult.getArticleId();
                Timber.tag(TAG).d(">>>>>>>>>>>>>>>>>>initPageView:articleId.." + articleId);
                // Banners without an article id ignore taps; otherwise the URL is the banner
                // module URL with the article id appended.
                if (!TextUtils.isEmpty(articleId)) {
                    CommonUtils.startH5Activity(getActivity(), AppConfig.BANNER_PAKAGE_INTENT
                            , CommonUtils.moduleMessageUrl(AppConfig.BANNER_PAKAGE_INTENT) + articleId, 1);
                }
            }
        });
    }

    private void initListener() {
        homeAdapter.setOnItemClickListener((adapter, view, position) -> {
            PluginsBean item = homeAdapter.getItem(position);
            // getItem can return null, for example for a position the adapter has no data item
            // for; such taps are ignored.
            if (item==null)return;
            // Items flagged as downloading show a toast instead of opening.
            if (!item.isDowning()) {
                // Opening the moment app clears the stored new-dynamics flag and photo first.
                if(homeAdapter.getItem(position).getAppKey().equals("YX_STUDENT-PARENT_MOMENT_APP"))
                {
                    SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsNew(false);
                    SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsPhoto("");
                }
                intoPlugin(homeAdapter.getData().get(position));
            } else {
                ToastUtil.showShort(getContext(), "应用更新中，请等待！");
            }

        });

        refreshLayout.setOnRefreshListener(() -> {
            // Marks a pull-to-refresh so showProgressBar keeps the centre progress bar hidden; the
            // true argument is only logged by getData.
            refresh = true;
            getData(true);
        });
    }

    private void initTitle(View view) {
        Timber.tag(TAG).e("initTitle");
        CommonTitleView commonTitleView = view.findViewById(R.id.common_title_view);
        String tiltex = SharePreferencesManagers.INSTANCE.getSchoolName();
        // Names longer than 11 characters are cut to their first 11 plus "...", so a 14-character
        // name becomes 11 characters and the ellipsis.
        if (tiltex.length() > 11) {
            tiltex = tiltex.substring(0, 11) + "...";
        }
        commonTitleView.setTiteText(tiltex);
        commonTitleView.setLfetRight(false, true);
        String studdentname = "";
        // The Company row keyed by the student id holds a JSON list of FamilyStudentEntity; the
        // entry whose studentId string matches gives the name, the last match wins, and the name
        // stays empty if none match.
        if (SharePreferencesManagers.INSTANCE.getStudentId() > 0) {
            Company company = YxDbUtils.getYxEducationDbHelper().findById(new Company(), SharePreferencesManagers.INSTANCE.getStudentId());
            if (company != null && !StringUtils.isEmpty(company.getCompanyContent())) {
                List<FamilyStudentEntity> list = JsonUtil.getList(company.getCompanyContent(), FamilyStudentEntity.class);
                for (FamilyStudentEntity familyStudentEntity : list) {
                    if (String.valueOf(SharePreferencesManagers.INSTANCE.getStudentId()).equals(familyStudentEntity.studentId)) {
                        studdentname = familyStudentEntity.studentName;
                    }
                }
            }

        }

        commonTitleView.setTitleRightTxt(studdentname);
        commonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // The right title button opens the child selection screen.
                Intent intent = new Intent(getActivity(), ActSelectChild.class);
                startActivity(intent);
            }

            @Override
            public void onCenterClick() {
            }
        });

        StudentContextManager.getAllStudents();
    }

    /**
     * Posts an ENABLE event carrying the given flag to event-bus listeners.
     */
    private void sendEnable(boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putString("key_event", "ENABLE");
        bundle.putBoolean("enable", enable);
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }

    private void intoPlugin(PluginsBean item) {
        // A plugin with no module title is treated as not yet downloaded: a toast is shown and
        // nothing opens.
        if (StringUtils.isEmpty(CommonUtils.moduleMessageTitle(item.getAppKey()))) {
            ToastUtil.showShort(getContext(), getString(R.string.plugin_app_download));
            return;
        }

        CommonUtils.startH5Activity(getActivity(), item.getAppKey(), null, 1);
    }

    private void postCheckPermission() {
        Bundle bundle = new Bundle();
        bundle.putString("key_event", "CHECK_PERMISSION");
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }

    private void initData() {
        homeAdapter = new HomeAdapter(R.layout.item_home_body);
        homeRecy.setAdapter(homeAdapter);

        // The manager gets the application context, not the fragment's activity.
        pluginsManager = new PluginsManager(YxOaApplication.getInstance().getApplicationContext());
        // Every callback returns early when the activity is gone or finishing, because each one
        // touches views or the activity.
        pluginsManager.setListener(new PluginsManager.OnDataChangeListener() {
            @Override
            public void getDataSuccess() {
                //网络请求接口成功获取数据后
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // After a network load: stop the swipe spinner, make sure the banner header
                // exists, show the manager's list, allow pulling again and post ENABLE.
                refreshLayout.setRefreshing(false);
                if (homeAdapter.getHeaderLayoutCount() == 0) {
                    homeAdapter.addHeaderView(headView);
                }

                homeAdapter.setNewData(pluginsManager.getAppList());
                refreshLayout.setEnabled(true);
                sendEnable(true);
                checkReadingStudentApp(pluginsManager.getAppList());
            }

            @Override
            public void getDataFromDbSuccess(List<PluginsBean> list) {
                //从数据库中获取数据成功后
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                // After a database load the list is shown without changing refresh enablement or
                // posting ENABLE.
                refreshLayout.setRefreshing(false);
                if (homeAdapter.getHeaderLayoutCount() == 0) {
                    homeAdapter.addHeaderView(headView);
                }
                homeAdapter.setNewData(list);
                checkReadingStudentApp(list);

            }

            @Override
            public void showProgressBar() {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // During a pull-to-refresh after setup, the swipe spinner already shows progress,
                // so the centre bar stays hidden.
                if (refresh && isInite) return;     //是否再刷新中
                pro.setVisibility(View.VISIBLE);
            }

            @Override
            public void updated(String appKey) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                Timber.tag(TAG).e("updated: " + appKey);
                //插件有更新
                if (netWorkState) {
                    update(appKey, 0);
                }
            }

            @Override
            public void updateCard(int countUnReadCount) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                setParentUnDoTxt(countUnReadCount);
                // The only place that fetches banners over the network; it runs after the unread
                // count reaches the host.
                inquireTopImages();
            }

            @Override
            public void noPermission() {
                //没有权限返回后
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // With no permission the empty view shows the no-plugin tip and pull-to-refresh is
                // turned off.
                txt_un_app_data.setText(getString(R.string.frag_app_no_plugin_tip));
                homeAdapter.setEmptyView(empty);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);

                checkReadingStudentApp(null);
            }

            @Override
            public void dissProgressBar() {

                if (getActivity() == null || getActivity().isFinishing())
                    return;
                pro.setVisibility(View.GONE);
                // Ends the pull-to-refresh state started in initListener.
                refresh = false;
            }

            @Override
            public void getDataError() {
                //获取数据错误
                if (getActivity() == null || getActivity().isFinishing()) return;
                Timber.tag(TAG).e("getDataError: ");
                pro.setVisibility(View.GONE);
                // On a load error the empty view shows the no-data tip, pulling stays enabled so
                // the user can retry, and DELETE_WHITE_BG and CHECK_PERMISSION are posted.
                txt_un_app_data.setText(getActivity().getString(R.string.frag_app_undata_tip));
                homeAdapter.setEmptyView(empty);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                Bundle bundle = new Bundle();
                bundle.putString("key_event", "DELETE_WHITE_BG");
                MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                postCheckPermission();
            }

            @Override
            public void editDataError() {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Keeps pulling enabled and posts ENABLE, then passes null so
                // checkReadingStudentApp takes its else branch.
                refreshLayout.setEnabled(true);
                sendEnable(true);
                checkReadingStudentApp(null);
            }

        });
        // First load, which also sets isInite.
        getData(true);
    }

    /**
     * If the list holds exactly one plugin and it is the reading app, opens it directly unless an
     * H5Activity is already on ActManager's stack; any other list, including null, clears the
     * single-app flag and posts DELETE_WHITE_BG and CHECK_PERMISSION.
     */
    private void checkReadingStudentApp(List<PluginsBean> pluginsBeanList) {
        //是否需要跳转阅读会话
        if (pluginsBeanList != null && pluginsBeanList.size() == 1 && pluginsBeanList.get(0).getAppKey().equals("YX_READING_STUDENT_APP")) {
            //判断h5页面是否起来
            boolean h5Running = false;
            for (BaseAct activity : ActManager.getInstance().getBaseActivties()) {
                if (activity instanceof H5Activity) {
                    h5Running = true;
                    break;
                }
            }
            // Skipping here avoids opening a second H5 page each time the list reloads while one
            // is open.
            if (h5Running) return;

            SharePreferencesManagers.INSTANCE.setSingle_YX_READING_STUDENT_APP(true);
            CommonUtils.startH5Activity(getActivity(), pluginsBeanList.get(0).getAppKey(), null, 1);
        } else {
            SharePreferencesManagers.INSTANCE.setSingle_YX_READING_STUDENT_APP(false);
            Bundle bundle = new Bundle();
            bundle.putString("key_event", "DELETE_WHITE_BG");
            MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));

            Bundle bundle1 = new Bundle();
            bundle1.putString("key_event", "CHECK_PERMISSION");
            MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle1));
        }
    }

    public void setParentUnDoTxt(int count) {
        // Requires the host activity to be ActMainTab; the null check only covers a fragment with
        // no host.
        ActMainTab actMainTab = (ActMainTab) getActivity();
        if (actMainTab != null) {
            actMainTab.setUndoTxt(count);
        }
    }

    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        homeRecy = (RecyclerView) view.findViewById(R.id.recy);
        // Nested scrolling is off so the grid does not take part in nested scroll handling with
        // its parent.
        homeRecy.setNestedScrollingEnabled(false);
        initTitle(view);
        getHeadView(headView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        homeRecy.setLayoutManager(gridLayoutManager);

        pro = view.findViewById(R.id.pro);

        // Inflated with no parent; it is only attached when a callback passes it to setEmptyView.
        empty = getActivity().getLayoutInflater().inflate(R.layout.empty_home, null);
        empty.findViewById(R.id.txt_refresh).setOnClickListener(this);
        txt_un_app_data = empty.findViewById(R.id.txt_un_app_data);

        tvNetWorkState = (TextView) view.findViewById(R.id.tv_net_state);
        tvNetWorkState.setVisibility(View.GONE);
        // The offline banner opens the system Wi-Fi settings when tapped.
        tvNetWorkState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        setNetWorkState();
    }

    private void setNetWorkState() {
        // The final visibility depends only on isConnected: hidden when connected, shown when not.
        tvNetWorkState.setVisibility(View.VISIBLE);
        if (NetWorkUtils.isConnected(getContext())) {
            tvNetWorkState.setVisibility(View.GONE);
        } else {
            tvNetWorkState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent myEvent) {
        super.onEvent(myEvent);
        Bundle bundle = myEvent.getBundle();
        // Dispatches on the key_event string of the posted bundle.
        if (bundle.get("key_event").equals("event_net_work_state")) {
            //监听网络变化
            if (netWorkState != bundle.getBoolean("networkEnable")) {
                netWorkState = bundle.getBoolean("networkEnable");
                pluginsManager.updateNetWorkChange(bundle.getBoolean("networkEnable"));
            }
            setNetWorkState();
        } else if ("app_update_success".equals(bundle.get("key_event"))) {
            //插件安装成功后
            update(bundle.getString("appKey"), bundle.getInt("success", -1));
        } else if (bundle.get("key_event").equals("event_frag_home_card_get")) {
            //无需处理
        } else if (bundle.get("key_event").equals("event_frag_home_card_bind_data")) {
            //绑定数据显示
            homeAdapter.notifyDataSetChanged();
        } else if (bundle.get("key_event").equals("frag_mine_clear_data")) {
            //清空数据
            getData(true);
        } else if (bundle.get("key_event").equals("event_frag_app_update_start")) {
            //启动插件更新
            String pageId = bundle.getString("key_event_frag_app_update_start");
            if (netWorkState) {
                // Status 2 marks the plugin as downloading, so taps show the wait toast.
                update(pageId, 2);
            }
        } else if (bundle.get("key_event").equals("refresh_unread_count")) {
            getData(false);
        } else if (bundle.get("key_event").equals("event_h5_finish")) {
            //H5页面退出
            getData(false);
            // Each H5 exit reloads plugins and reports the visit through record.
            record((H5FinishParams) bundle.getSerializable("data"));
        } else if (bundle.get("key_event").equals("event_h5_test_finish")) {
            getData(false);
        } else if (bundle.get("key_event").equals("UNREADCOUNT")) {
            int count = bundle.getInt("DATA");
            Timber.tag(TAG).e("onEvent: " + count);
            ActMainTab actMainTab = (ActMainTab) getActivity();
            if (actMainTab != null) {
                actMainTab.setUnreadTxt(count);
            }
        } else if (bundle.get("key_event").equals("repair_plugin")) {
            pluginsManager.repairPlugin();
        }
    }

    private void sendUnReadMessage() {
    }

    /**
     * Null params are skipped; otherwise the current student id and name are filled in and the
     * access record is posted, with every result ignored.
     */
    private void record(H5FinishParams data) {
        if (data != null) {
            data.setStudentId(SharePreferencesManagers.INSTANCE.getStudentId());
            data.setStudentName(SharePreferencesManagers.INSTANCE.getStudentName());
            RequestHttp.insertStudentAccessRecord(data)
                    .compose(RxUtils.io2main())
                    .subscribe(new RequestCallback<YxResponse<List<Object>>>(this) {
                        @Override
                        public void onCompletes() {
                        }

                        @Override
                        public void onFail(Throwable e) {
                        }

                        @Override
                        public void onSuccess(YxResponse<List<Object>> listYxResponse) {
                        }
                    });
        }
    }

    /**
     * Finds the first item whose app key equals pageId, sets its flags by status, refreshes its
     * logo and name, and redraws that row; an empty id or no match changes nothing.
     */
    private void update(String pageId, int status) {
        if (StringUtils.isEmpty(pageId))
            return;
        int pos = -1;
        for (int i = 0; i < homeAdapter.getData().size(); i++) {
            if (homeAdapter.getData().get(i).getAppKey().equals(pageId)) {
                pos = i;
                // 0 or 1 means update done (updated, not downloading), 2 means downloading (both
                // true), and any other value, such as -1, clears both.
                switch (status) {
                    case 0:
                    case 1:
                        homeAdapter.getData().get(i).setUpdated(true);
                        homeAdapter.getData().get(i).setDowning(false);
                        break;
                    case 2:
                        homeAdapter.getData().get(i).setDowning(true);
                        homeAdapter.getData().get(i).setUpdated(true);
                        break;
                    default:
                        //默认没有更新
                        homeAdapter.getData().get(i).setUpdated(false);
                        homeAdapter.getData().get(i).setDowning(false);
                        break;
                }
                //设置logo地址
                homeAdapter.getData().get(i).setLogoPath(CommonUtils.getModuleMessageIconPath(pageId));
                // The name is replaced only when the module has a non-empty title.
                if (!StringUtils.isEmpty(CommonUtils.moduleMessageTitle(pageId))) {
                    homeAdapter.getData().get(i).setAppName(CommonUtils.moduleMessageTitle(pageId));
                }
                break;
            }
        }
        if (pos > -1) {
            // Data index is offset by the header count; with the banner header, item 2 is adapter
            // position 3.
            homeAdapter.notifyItemChanged(pos + homeAdapter.getHeaderLayoutCount());
            // Status 1 is the only case that calls sendUnReadMessage, which has an empty body.
            if (status == 1) {
                sendUnReadMessage();
            }
        }
    }

    private void getData(boolean fromNet) {
        Timber.tag(TAG).e("getData: " + fromNet);
        // Always reads from the database whatever fromNet is; that flag is only logged.
        pluginsManager.getPluginsFromDb();
        isInite = true;
    }

    private List<ImageNewsResult> getAllDataOrderById() {
        List<ImageNewsResult> list = new ArrayList<>();
        return list;
    }

    private void loadBannerFromDb() {
        List<ImageNewsResult> list = new ArrayList<>();
        QueryBuilder<NewsModel> queryBuilder1 = YxDbUtils.getYxEducationDbHelper().queryBuilder(new NewsModel());
        if (queryBuilder1 != null) {
            // Cached banners are listed newest NewsId first; a null query builder leaves the list
            // empty, which removes the header.
            list = NewsModelCastor.valueOf(queryBuilder1.orderDesc(NewsModelDao.Properties.NewsId).list());
        }
        if (list.size() > 0) {
            if (homeAdapter.getHeaderLayoutCount() == 0) {
                homeAdapter.addHeaderView(headView);
            }
            initPage(list);
        } else {
            homeAdapter.removeAllHeaderView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Before the first getData the manager may not exist yet, so visibility changes are
            // ignored.
            if (!isInite) {
                return;
            }
            // After setup each time the tab becomes visible it calls the manager's getData, not
            // the database-only getData of this fragment.
            pluginsManager.getData();
        }
    }

    @Override
    public void onClick(View v) {
        // The retry text in the empty view reloads the plugin list.
        if (v.getId() == R.id.txt_refresh) {
            getData(true);
        }
    }
}
