/*
 * Shows a dead-end screen whose only way forward is logging out: the button, the title bar's left
 * arrow and the hardware back key all call CommonUtils.logoutSet. onCreate inflates the layout,
 * wires the button and hides the progress bar before setting up the title.
 */
package com.garlerel.yxsmarteducationlibrary.launch.login.childModule.noChildTip.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

/**
 * 孩子未绑定班级界面
 *
 */
public class ActNoChildTip extends BaseActYx implements View.OnClickListener {
    private Button btnNoSchool;
    ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_no_child_tip);
        btnNoSchool = (Button) findViewById(R.id.btn_no_school_tip_logout);
        btnNoSchool.setOnClickListener(this);
        progressBar = (ProgressBar) this.findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        initTitle();
    }


    private void initTitle() {
        CommonTitleView titleView = (CommonTitleView) this.findViewById(R.id.common_title_view);
        titleView.setTiteText(R.string.un_belong_school);
        // Only the left title button is shown. It carries a back arrow, but tapping it logs out
        // instead of going back.
        titleView.setLfetRight(true, false);
        titleView.setTitleLeftBg(R.drawable.icon_left_arrow);
        titleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                CommonUtils.logoutSet();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        CommonUtils.logoutSet();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtils.logoutSet();
            // Returning true consumes the back press, so the activity cannot be closed without
            // logging out.
            return true;
        }

        // Any other key keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
