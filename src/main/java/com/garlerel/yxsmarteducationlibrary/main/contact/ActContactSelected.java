/*
 * Shows the contacts and departments passed in by the caller in one vertical list. onCreate sets
 * up the title bar, then the RecyclerView, then the adapter, and the adapter step needs the
 * RecyclerView looked up beforehand. The title bar's left arrow closes the screen. Its right text
 * reads "select all" from the selected_all string, but that click does nothing.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.application.BaseActYx;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.yxsmarteducationlibrary.main.contact.adapter.SelectedAdapter;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.DepartmentEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.PinyinComparator;

import java.util.ArrayList;
import java.util.List;

public class ActContactSelected extends BaseActYx {

    private final static String TAG = "SelectorActivity>>>>>>>>>>>>>";

    CommonTitleView commonTitleView;
    RecyclerView selectorRv;
    SelectedAdapter selectorAdapter;
    List<ContactEntity> contactList;
    List<DepartmentEntity> departmentList;

    private PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selected_layout);

        pinyinComparator = new PinyinComparator();

        initTitle();
        initView();
        initConversationData();

    }

    private void initTitle() {

        commonTitleView = (CommonTitleView) findViewById(R.id.common_title_view);
        // The title shows selected_tip, with a back-arrow image on the left and the selected_all
        // text on the right.
        commonTitleView.setTiteText(R.string.selected_tip);
        commonTitleView.setLfetRight(true, false);
        commonTitleView.setTitleLeftBg(R.drawable.icon_left_arrow);
        commonTitleView.setTitleRightTxt(getString(R.string.selected_all));
        commonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                // Closes the screen without setting a result.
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

    private void initView() {

        selectorRv = (RecyclerView) findViewById(R.id.contact_rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        selectorRv.setLayoutManager(layoutManager);

    }

    private void initConversationData() {

        // These empty lists are replaced at once by the intent extras. If an extra is missing,
        // getSerializableExtra returns null and the field becomes null.
        contactList = new ArrayList<>();
        departmentList = new ArrayList<>();

        contactList = (ArrayList) getIntent().getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_CONTACT_SER);
        departmentList = (ArrayList) getIntent().getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_SELECTOR_DEPARTMENT_SER);

        // A single adapter receives both lists, so department and contact rows share the one
        // RecyclerView.
        selectorAdapter = new SelectedAdapter(departmentList, contactList);

        selectorRv.setAdapter(selectorAdapter);

    }

}
