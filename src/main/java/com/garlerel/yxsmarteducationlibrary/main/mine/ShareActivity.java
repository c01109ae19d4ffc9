/*
 * Shows the app-sharing screen: a title bar whose left button closes the activity, a share button
 * and a QR-code image. Everything is set up once in initView() during onCreate(). The QR image
 * comes from the drawable resource id returned by EnvUtils.INSTANCE.getQrCode(), so which image
 * appears depends on what EnvUtils reports.
 */
package com.garlerel.yxsmarteducationlibrary.main.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.env.EnvUtils;

/**
 * 功能： app分享
 */
public class ShareActivity extends BaseActYx {
    private static final String TAG = "OtherInfoMoreActivity>>>>>>>>>>>>>>>>";
    private TextView shareBtn;
    private ImageView qrCodeImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_layout);
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        shareBtn = (TextView) findViewById(R.id.share_btn);
        qrCodeImg = (ImageView) findViewById(R.id.qr_code_img);
        shareBtn.setOnClickListener(click);
        // getQrCode() returns a drawable resource id, which is resolved here through the
        // activity's resources.
        qrCodeImg.setImageDrawable(getResources().getDrawable(EnvUtils.INSTANCE.getQrCode()));
    }

    private void initTitle() {
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.common_title_view);
        titleView.setTiteText(R.string.mine_share);
        titleView.setLfetRight(true, false);
        titleView.setTitleLeftBg(R.drawable.icon_left_arrow);
        // Only the left title button has an action, closing the screen; centre and right clicks
        // are ignored.
        titleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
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

    private void initData() {

    }

    private void showShare() {
    }


    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
}
