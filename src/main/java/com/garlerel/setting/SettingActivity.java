/*
 * Shows a settings screen whose app-specific behaviour comes from a SettingActInterface
 * implementation. The class name of that implementation arrives in the launch intent inside
 * SettingInterfaceParams and is instantiated by reflection in initData. The activity's lifecycle
 * callbacks and some events are forwarded to that service. The click listener sends each row to a
 * sub-screen that receives the same params, to an update check, or to a logout POST. The activity
 * registers itself with the CheckUpdateManager singleton in initData and unregisters in onDestroy.
 * The shared progress bar is shown during update checks and logout.
 */
package com.garlerel.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.garlerel.R;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseprojectframelibrary.callback.JsonConvert;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.baseprojectframelibrary.entity.LogoutParams;
import com.garlerel.baseprojectframelibrary.update.CheckUpdateManager;
import com.garlerel.baseprojectframelibrary.update.UpdateBean;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.baseprojectframelibrary.view.DialogAccountException;
import com.garlerel.mvp.view.PrivacyPolicyActivity;
import com.garlerel.setting.dialog.CheckUpdateDialog;
import com.garlerel.setting.entity.SettingInterfaceParams;
import com.garlerel.setting.extrainterface.SettingActInterface;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

/**
 * 设置作为模块，另外一个应用想要接入，只需要传递一个实现了SettingActInterface的类名即可
 * */
public class SettingActivity extends BaseSettingAct implements CheckUpdateManager.OnUpgradeListener {
    private final boolean isCanUpdateClick = true;

    /**
     * Set to true when a logout request starts and cleared only in the failure callback, so taps
     * on the logout row are ignored while a request is in flight or after it succeeds.
     */
    private boolean logouting = false;
    /**
     * Stays null when the params extra is missing or reflection fails, which is why every use is
     * null-checked.
     */
    SettingActInterface service = null;
    /**
     * Read once from the intent and handed unchanged to the feedback, help and about screens.
     */
    SettingInterfaceParams settingInterfaceParams;
    private TextView versionTxt;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        // initView must run before initData, because initData writes to versionTxt and
        // progressBar, which are looked up here.
        initView();
        initData();
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent myEvent){
        super.onEvent(myEvent);
        // Events are told apart by the "key_event" string in their bundle; any other value is
        // ignored here after the base class has seen it.
        if(Objects.equals(myEvent.getBundle().get("key_event"), "unLoginError")){
            DialogAccountException accountException = DialogAccountException.getInstance(this);
            // The dialog only delegates to the service; with no service, the click does nothing.
            accountException.setItemClick(() -> {
                if (service != null) {
                    service.accountException();
                }
            });
            accountException.show();
        } else if(Objects.equals(myEvent.getBundle().get("key_event"), "event_check_has_download_apk_result") ) {
            // Bundle.getBoolean yields false when "result" is absent, so a missing flag takes the
            // toast branch.
            Boolean hasDownloading = myEvent.getBundle().getBoolean("result");
            if(hasDownloading){
                if (service != null) {
                    // This path checks with the service's own update params, while the
                    // check-update row uses CommonUtils params.
                    CheckUpdateManager.getInstance().checkUpdate(service.getCheckUpdate(),this);
                }
            }else{
                ToastUtil.showShort(this, "下载中...");
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (service != null) {
            service.actResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (service != null) {
            service.actPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addUpgradeListener in initData so the singleton manager does not keep calling
        // back into a destroyed activity.
        CheckUpdateManager.getInstance().removeUpgradeListener(this);
        if (service != null) {
            service.actDestroy(this);
        }
    }

    private void initView() {
        initTitle();
        versionTxt = findViewById(R.id.version_1);
        // The progress bar id comes from the student app's R class, so this layout must define
        // that id as well.
        progressBar = findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar);
        // All seven rows share the single `click` listener; it is a field initializer, so it
        // already exists when onCreate runs.
        findViewById(R.id.cancellation_layout).setOnClickListener(click);
        findViewById(R.id.reback_layout).setOnClickListener(click);
        findViewById(R.id.check_update_layout).setOnClickListener(click);
        findViewById(R.id.helper_layout).setOnClickListener(click);
        findViewById(R.id.about_layout).setOnClickListener(click);
        findViewById(R.id.logout_layout).setOnClickListener(click);
        findViewById(R.id.privacy_layout).setOnClickListener(click);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            settingInterfaceParams = (SettingInterfaceParams) intent.getSerializableExtra(SettingConfig.SETTING_ACT_PARAMS);
        }
        // Without params there is no service class to load, so the screen shows a long toast and
        // closes.
        if (settingInterfaceParams == null) {
            ToastUtil.showLong(getApplicationContext(), getString(R.string.yx_setting_params_null));
            finish();
            return;
        }

        String settingActInterface = settingInterfaceParams.settingActInterface;
        try {
            // Needs an accessible no-argument constructor. A null or unknown class name, or a
            // class that is not a SettingActInterface, throws inside the try; the error is printed
            // and service stays null.
            this.service = (SettingActInterface) Class.forName(settingActInterface).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (service != null) {
            service.actOncreate(this);
        }

        // From here until onDestroy, update-check results arrive in the OnUpgradeListener methods
        // below.
        CheckUpdateManager.getInstance().addUpgradeListener(this);
        if (service != null) {
            versionTxt.setText(service.getVersionName());
        }
        // Hidden until an update check or logout makes it visible.
        progressBar.setVisibility(View.GONE);
    }

    private void initTitle() {
        CommonTitleView title = findViewById(R.id.common_title_view);
        title.setTiteText(R.string.mine_setting);
        // Only the left (back) button is enabled; clicking it behaves like the hardware back key.
        title.setLfetRight(true, false);
        title.setTitleLeftBg(R.drawable.icon_left_arrow);
        title.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {

            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                onClickBack();
            }

            @Override
            public void onCenterClick() {


            }
        });
    }


    /**
     * Posts deviceId and sessionUuid as form fields to logoutParams.url. The JSON body is parsed
     * into YxResponse and reduced to its datas list. The request runs on the io scheduler and
     * reports on the main thread, so the callbacks can touch views.
     */
    private void logout(LogoutParams logoutParams) {
        progressBar.setVisibility(View.VISIBLE);
        HttpParams params = new HttpParams();
        params.put("deviceId", logoutParams.deviceId);
        params.put("sessionUuid", logoutParams.sessiongUUUid);
        // The anonymous TypeToken subclass keeps the full generic type, which the converter needs
        // and a plain class literal cannot carry.
        Type modelType = new TypeToken<YxResponse<List<UpdateBean>>>() {
        }.getType();
        PostRequest<YxResponse<List<UpdateBean>>> request = OkGo.post(logoutParams.url);
        request.params(params);
        request.converter(new JsonConvert<>(modelType));
        ((Observable<YxResponse<List<UpdateBean>>>) request.adapt(new ObservableBody<YxResponse<List<UpdateBean>>>()))
                .map(yxResponse -> yxResponse.datas)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestCallback<List<UpdateBean>>(this) {
                    @Override
                    public void onCompletes() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(List<UpdateBean> updateBeans) {
                        if (service != null) {
                            service.logoutSet();
                        }
                        finish();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtil.showLong(getApplicationContext(), e.getMessage());
                        progressBar.setVisibility(View.GONE);
                        logouting = false;
                        if (service != null) {
                            service.logoutSet();
                        }
                    }
                });
    }

    @Override
    public void onUpdateStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateFinish() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onUpgradeAlreadyNew() {

    }

    @Override
    public void onUpgradeAlreadyLatest() {
        // Hidden here as well as in onUpdateFinish, so the spinner is gone whichever callback the
        // manager sends.
        progressBar.setVisibility(View.GONE);
        CheckUpdateDialog updateDialog = new CheckUpdateDialog(this);
        updateDialog.setItemClick(updateDialog::cancel);
        // The result may arrive after the activity began finishing; showing a dialog on a
        // finishing activity's window can fail.
        if (!isFinishing()) {
            updateDialog.show();
        }

    }

    @Override
    public void onUpgradeFailure(Throwable throwable) {
        ToastUtil.showShort(this, throwable.getMessage());
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Rows are matched by view id. Feedback, help and about each get settingInterfaceParams under
     * SETTING_ACT_PARAMS, the same key this activity reads.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.privacy_layout){
                startActivity(new Intent(SettingActivity.this, PrivacyPolicyActivity.class));
            }else if (v.getId() == R.id.reback_layout) {
                Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(SettingConfig.SETTING_ACT_PARAMS, settingInterfaceParams);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (v.getId() == R.id.check_update_layout) {
                CheckUpdateManager.getInstance().checkUpdate(CommonUtils.getCheckUpdateParams(), SettingActivity.this);
            } else if (v.getId() == R.id.helper_layout) {
                Intent intent = new Intent(SettingActivity.this, HelperActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(SettingConfig.SETTING_ACT_PARAMS, settingInterfaceParams);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (v.getId() == R.id.about_layout) {
                Intent intent = new Intent(SettingActivity.this, AboutkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(SettingConfig.SETTING_ACT_PARAMS, settingInterfaceParams);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (v.getId() == R.id.logout_layout) {
                // The flag is set before the request starts, so rapid double taps send only one
                // logout.
                if (service != null && !logouting) {
                    logouting = true;
                    logout(service.getLogoutParams());

                }
            } else if (v.getId() == R.id.cancellation_layout) {
                // Account deletion is not handled in the app; the row only shows a long toast
                // through the application context.
                ToastUtil.showLong(YxOaApplication.context, "请与学校管理员老师联系删除本人账号");
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, returning true so the default handling does not also run, and routed
        // through the same path as the title's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onClickBack() {
        finish();
    }

}
