/*
 * Shows a feedback form with a text field for up to 200 characters, a live character counter and a
 * phone field with a clear icon. Tapping submit in the title bar checks the text and gets a
 * FeedBackParams from a FeedBackInterface that is loaded by reflection from the launching intent's
 * params. It then fills in the phone and content and posts them as a form through OkGo, wrapped in
 * an RxJava Observable. The request runs on the io scheduler and its callbacks run on the main
 * thread. The isSubmit flag and the progress bar are set when a request starts and reset when it
 * completes or fails, and a successful submit shows a toast and closes the screen.
 */
package com.garlerel.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.garlerel.R;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.ResourceUtil;
import com.garlerel.baseprojectframelibrary.callback.JsonConvert;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.baseprojectframelibrary.entity.FeedBackParams;
import com.garlerel.baseprojectframelibrary.update.UpdateBean;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.baseprojectframelibrary.view.DialogAccountException;
import com.garlerel.setting.entity.SettingInterfaceParams;
import com.garlerel.setting.extrainterface.FeedBackInterface;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

/**
 * FeedBackActivity
 * 意见反馈界面
 */
public class FeedBackActivity extends BaseSettingAct {
    private static final String TAG = "ModifyLoginPasswordActivity>>>>>>>>>>>>>>>>";


    private ImageView clearImg;
    private EditText contentEtxt;

    private TextView contentAmouttxt;

    /**
     * Shared by the live counter in initView and by the length check in create().
     */
    public static final int MAX_LEGTH = 200;

    //输入框
    private EditText phoneEtxt;

    private ProgressBar progressBar;

    /**
     * True from the start of feedBack() until onCompletes or onFail runs; while it is true,
     * onRightClick ignores taps so only one request runs at a time.
     */
    private boolean isSubmit = false;

    SettingInterfaceParams settingInterfaceParams;
    /**
     * Null unless reflection in initData succeeds; create() then does nothing on submit, and the
     * lifecycle and account callbacks are skipped.
     */
    FeedBackInterface service = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_layout);

        initView();
        initData();
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent myEvent) {
        super.onEvent(myEvent);
        // Opens the account-exception dialog only for the "unLoginError" event, and its OK button
        // hands off to the service if one is loaded.
        if (myEvent.getBundle().get("key_event").equals("unLoginError")) {
            DialogAccountException dialogAccountException = DialogAccountException.getInstance(FeedBackActivity.this);
            dialogAccountException.setItemClick(new DialogAccountException.OnItemClick() {
                @Override
                public void ok() {
                    if(service!=null)
                    service.accountException();
                }

            });
            dialogAccountException.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    }

    private void initView() {
        initTitle();
        contentEtxt = (EditText) findViewById(R.id.content_etxt);
        phoneEtxt = (EditText) findViewById(R.id.account_etxt);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        clearImg = (ImageView) findViewById(R.id.clear_img);
        contentAmouttxt = (TextView) findViewById(R.id.content_txt);

        // The counter starts at zero to match the empty field, before any text has changed.
        contentAmouttxt.setText("0");
        contentEtxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts raw characters, spaces included. At 200 or fewer the count is shown in
                // dark gray; above 200 the overflow is shown in red as a negative number, e.g. 215
                // characters gives 200 - 215 = -15.
                int size = contentEtxt.getText().length();

                if (size <= MAX_LEGTH) {
                    contentAmouttxt.setTextColor(ResourceUtil.getColor(getApplicationContext(), R.color.gray_333333));
                } else {
                    contentAmouttxt.setTextColor(ResourceUtil.getColor(getApplicationContext(), R.color.scheme_main_red));
                    size = MAX_LEGTH - size;
                }

                contentAmouttxt.setText(size + "");
            }
        });

        phoneEtxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces-only input counts as empty after trim, so the clear icon stays hidden.
                if (phoneEtxt.getText().toString().trim().length() > 0) {
                    clearImg.setVisibility(View.VISIBLE);
                } else {
                    clearImg.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The clear icon is the only view wired to click, and it empties the phone field.
        clearImg.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.clear_img) {
                phoneEtxt.setText("");
            }
        }
    };

    private void initData() {
        Intent intent = getIntent();
        if(intent!=null){
            settingInterfaceParams = (SettingInterfaceParams)intent.getSerializableExtra(SettingConfig.SETTING_ACT_PARAMS);
        }
        if(settingInterfaceParams==null){
            ToastUtil.showLong(this.getApplicationContext(),getString(R.string.yx_setting_params_null));
            finish();
            // finish() does not stop this method, so return keeps a null params object from
            // reaching Class.forName; the visibility setup below is skipped too.
            return;
        }
        Class clazz = null;
        try {
            // The class name comes from the params. Any reflection failure is only logged and
            // leaves service null.
            clazz = Class.forName(settingInterfaceParams.feedBackActInterface);
            service = (FeedBackInterface) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
            if (service != null) {
                service.actOncreate(this);
            }

        // The clear icon starts hidden because the phone field starts empty, and the progress bar
        // stays hidden until a request begins.
        clearImg.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);

        isSubmit = false;
    }

    private void initTitle() {
        CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.common_title_view);
        commonTitleView.setTiteText(R.string.reback);
        // Both title buttons are shown: the left one closes the screen and the right one, labeled
        // with the submit string, sends the form.
        commonTitleView.setLfetRight(true, true);
        commonTitleView.setTitleLeftBg(R.drawable.icon_left_arrow);
        commonTitleView.setTitleRightTxt(getString(R.string.submit));
        commonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {
                // Blocks a second tap while a request is still in flight.
                if (isSubmit) {
                    return;
                }
                create();
            }
        });
    }

    private void create() {
        // Checks the trimmed text, so whitespace-only content is refused. The length limit also
        // uses the trimmed length, but the untrimmed text is what gets sent: 195 characters
        // followed by 10 spaces passes here while the counter shows -5.
        if (contentEtxt.getText().toString().trim().length() <= 0) {
            ToastUtil.showLong(this.getApplicationContext(), getString(R.string.reback_null));
            return;
        } else if (contentEtxt.getText().toString().trim().length() > MAX_LEGTH) {
            ToastUtil.showLong(this.getApplicationContext(), getString(R.string.reback_exceed));
            return;
        }
        if (service != null) {
            // The service supplies the target URL and session id; phone and content are then set
            // from the fields, and the phone is sent exactly as typed, even when empty.
            FeedBackParams params = service.getFeedBackParams();
            params.phone = phoneEtxt.getText().toString();
            params.content = contentEtxt.getText().toString();
            this.feedBack(params);
        }
    }

    public void feedBack(FeedBackParams feedBackParams) {
        // The spinner and flag are set before the request is built, so a repeat tap during setup
        // is already ignored.
        progressBar.setVisibility(View.VISIBLE);
        isSubmit = true;
        HttpParams params = new HttpParams();
        // Four form fields: the phone, a fixed "from" value of "android", the feedback text and
        // the session id taken from the service's params.
        params.put("phone",feedBackParams.phone,new boolean[0]);
        params.put("from","android",new boolean[0]);
        params.put("content",feedBackParams.content,new boolean[0]);
        params.put("sessionUuid",feedBackParams.sessiongUUUid,new boolean[0]);
        // TypeToken keeps the full generic type so JsonConvert can parse the body as
        // YxResponse<List<UpdateBean>>.
        Type type = new TypeToken<YxResponse<List<UpdateBean>>>() {
        }.getType();
        PostRequest<YxResponse<List<UpdateBean>>> postRequest = OkGo.<YxResponse<List<UpdateBean>>>post(feedBackParams.url);
        postRequest.params(params);
        postRequest.converter(new JsonConvert<YxResponse<List<UpdateBean>>>(type));
        // The map keeps only the datas list from the wrapper; onSuccess does not read it and only
        // reacts to success.
        Observable<List<UpdateBean>> observable = postRequest.adapt(new ObservableBody<YxResponse<List<UpdateBean>>>()).map(new Function<YxResponse<List<UpdateBean>>, List<UpdateBean>>() {
            @Override
            public List<UpdateBean> apply(YxResponse<List<UpdateBean>> listYxResponse) throws Exception {
                return listYxResponse.datas;
            }
        });
        // The network call runs on the io scheduler and the callbacks run on the main thread, so
        // they can change views directly. Both onCompletes and onFail clear the spinner and the
        // flag so the user can submit again.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RequestCallback<List<UpdateBean>>(FeedBackActivity.this) {
            @Override
            public void onCompletes() {
                progressBar.setVisibility(View.GONE);
                isSubmit = false;
            }

            @Override
            public void onSuccess(List<UpdateBean> data) {
                ToastUtil.showLong(FeedBackActivity.this.getApplicationContext(), getString(R.string.submit_success));
                FeedBackActivity.this.finish();
            }

            @Override
            public void onFail(Throwable t) {
                ToastUtil.showLong(FeedBackActivity.this.getApplicationContext(), getString(R.string.submit_fail));
                progressBar.setVisibility(View.GONE);
                isSubmit = false;
            }
        });
    }
}
