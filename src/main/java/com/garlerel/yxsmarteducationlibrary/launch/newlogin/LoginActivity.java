/*
 * Activity whose onCreate only defers to the base class. show() opens a ChannelDialogFragment
 * under BLANK_FRAGMENT_TAG without calling setData or setChannelListener on it.
 */
package com.garlerel.yxsmarteducationlibrary.launch.newlogin;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garlerel.application.BaseActYx;

public class LoginActivity extends BaseActYx {

    private static final String BLANK_FRAGMENT_TAG = "FRAGMENT_TAG";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    private void show() {
        ChannelDialogFragment fragment = new ChannelDialogFragment();
        fragment.show(getSupportFragmentManager(),BLANK_FRAGMENT_TAG);
    }
}
