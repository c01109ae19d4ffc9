/*
 * Shows an "about" screen with the app version, a QR image and clickable rows for a website, a
 * phone line and an email address. onCreate runs initView before initData because initData writes
 * into the views that initView looks up. initData reads a SettingInterfaceParams object from the
 * launching intent and uses reflection to create the AboutActInterface class it names. That object
 * then receives the create, resume and pause lifecycle calls, phone dialing and the
 * account-exception action. A second reflected SettingActInterface only supplies the version text,
 * and if the params are missing the screen shows a toast and closes.
 */
package com.garlerel.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.BitmapUtil;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.baseprojectframelibrary.view.DialogAccountException;
import com.garlerel.env.EnvUtils;
import com.garlerel.setting.entity.SettingInterfaceParams;
import com.garlerel.setting.extrainterface.AboutActInterface;
import com.garlerel.setting.extrainterface.SettingActInterface;

import java.util.Objects;

/**
 * 关于
 */
public class AboutkActivity extends BaseSettingAct {

    /**
     * Filled once in initData with a bitmap decoded from the resource id that EnvUtils returns.
     */
    ImageView imgErWeiMa;
    TextView txtVersion;

    RelativeLayout rlCom;
    RelativeLayout rlUrl;
    RelativeLayout rlTel;
    RelativeLayout rlEmail;

    TextView txtUrl;
    TextView txtTel;
    TextView txtEmail;
    SettingInterfaceParams settingInterfaceParams;
    /**
     * Stays null until initData loads it, and stays null for good if the params are missing or
     * reflection fails, which is why every use is null-checked.
     */
    AboutActInterface service = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);

        initView();
        initData();
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent myEvent) {
        super.onEvent(myEvent);
        if (Objects.equals(myEvent.getBundle().get("key_event"), "unLoginError")) {
            DialogAccountException dialogAccountException = DialogAccountException.getInstance(AboutkActivity.this);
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
        // Lifecycle forwarding to the service happens only if reflection in initData succeeded.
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

    /**
     * Only the URL, phone and email rows get the click listener, so the company row (layout_1)
     * never reaches clickListener from here.
     */
    private void initView() {
        initTitle();
        imgErWeiMa = (ImageView) findViewById(R.id.img_er_wei_ma);
        txtVersion = (TextView) findViewById(R.id.txt_app_version);
        rlCom = (RelativeLayout) findViewById(R.id.layout_1);
        rlUrl = (RelativeLayout) findViewById(R.id.layout_2);
        rlTel = (RelativeLayout) findViewById(R.id.layout_3);
        rlEmail = (RelativeLayout) findViewById(R.id.layout_4);
        txtUrl = (TextView) findViewById(R.id.txt_2);
        txtTel = (TextView) findViewById(R.id.txt_3);
        txtEmail = (TextView) findViewById(R.id.txt_4);
        rlUrl.setOnClickListener(clickListener);
        rlTel.setOnClickListener(clickListener);
        rlEmail.setOnClickListener(clickListener);
    }
    private void initData() {
        Intent intent = getIntent();
        if(intent!=null){
            // A missing or absent extra leaves settingInterfaceParams null, which the next check
            // handles.
            settingInterfaceParams = (SettingInterfaceParams)intent.getSerializableExtra(SettingConfig.SETTING_ACT_PARAMS);
        }
        if(settingInterfaceParams==null){
            ToastUtil.showLong(this.getApplicationContext(),getString(R.string.yx_setting_params_null));
            finish();
            // finish() does not end this method, so the return is needed; without it Class.forName
            // would dereference null params.
            return;
        }
        Class clazz = null;
        try {
            // The class name comes from the params, and the class needs a public no-argument
            // constructor. Any failure (class not found, wrong type, instantiation error) is only
            // logged, so the screen stays open with no service.
            clazz = Class.forName(settingInterfaceParams.aboutActInterface);
            service = (AboutActInterface) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (service != null) {
            service.actOncreate(this);
        }



        // This uses its own try so a failure to load the version provider leaves the service
        // untouched; the instance is used once and not kept.
        try {
            clazz = Class.forName(settingInterfaceParams.settingActInterface);
            SettingActInterface mSettingActInterface = (SettingActInterface) clazz.newInstance();
            if(mSettingActInterface!=null){
                txtVersion.setText( mSettingActInterface.getVersionName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgErWeiMa.setImageBitmap(BitmapUtil.getBitmapBy(getResources(), EnvUtils.INSTANCE.getQrCode()));

    }
    /**
     * Picks the action by the id of the row that was tapped.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.layout_1) {
            } else if (view.getId() == R.id.layout_2) {
                Uri uri = Uri.parse("http://" + txtUrl.getText().toString());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } else if (view.getId() == R.id.layout_3) {//咨询热线
                // Dialing is entirely up to the service; without one the tap does nothing.
                actionDialPhone(txtTel.getText().toString());
            } else if (view.getId() == R.id.layout_4) {
                intentToEmail(txtEmail.getText().toString());
            }
        }
    };
    private void initTitle() {
        CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.common_title_view);
        commonTitleView.setTiteText(R.string.about);
        // Only the left (back) button is shown, and tapping it closes the screen.
        commonTitleView.setLfetRight(true, false);
        commonTitleView.setTitleLeftBg(R.drawable.icon_left_arrow);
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
            }
        });
    }
    private void actionDialPhone(String phone) {
        if(service != null) {
            service.dialTel(this,phone);
        }
    }
    private void intentToEmail(String email) {
        // A mailto: URI with ACTION_SENDTO limits the choice to email apps, shown in a chooser
        // titled with the email_app string.
        Uri uri = Uri.parse("mailto:" + email);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(Intent.createChooser(it, getString(R.string.email_app)));
    }
}
