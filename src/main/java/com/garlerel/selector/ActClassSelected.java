/*
 * Shows a read-only list of the class names currently held in ActGradeSelector.selectedList, each
 * with the department icon and its selected flag off. onCreate sets the layout, builds the title,
 * prepares the list view and then fills it once. The rows are a snapshot taken at creation, so
 * later changes to selectedList do not appear until the screen is opened again. The back arrow
 * only finishes and sets no result.
 */
package com.garlerel.selector;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.selector.adapter.SelectorAdapter;
import com.garlerel.selector.entity.SelectorEntity;
import com.garlerel.selector.entity.SelectorShowEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.PinyinComparator;

import java.util.ArrayList;
import java.util.List;

public class ActClassSelected extends BaseActYx {
    private static final String TAG = "SelectorActivity>>>>>>>>>>>>>";

    RecyclerView selectorRv;

    SelectorAdapter selectorAdapter;
    ProgressBar mProgresssBar;
    //标题对象
    CommonTitleView commonTitleView;

    private PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_layout);

        pinyinComparator = new PinyinComparator();

        initTitle();
        // initView must run first, because initConversationData sets the adapter on selectorRv,
        // which is still null until initView assigns it.
        initView();
        initConversationData();
    }

    /***
     * 界面头部初始化
     */
    private void initTitle() {
        commonTitleView = (CommonTitleView) findViewById(R.id.common_title_view);
        commonTitleView.setTiteText(R.string.selected_tip_class);//标题名称
        commonTitleView.setLfetRight(true, false);//左侧是否显示图片、右侧是否显示图片
        commonTitleView.setTitleLeftBg(R.drawable.icon_left_arrow);//左侧的图片文件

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

    private void initView() {
        selectorRv = (RecyclerView) findViewById(R.id.contact_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        selectorRv.setLayoutManager(layoutManager);
    }

    private void initConversationData() {
        List<SelectorShowEntity> showList = new ArrayList<>();
        // Reads the static list shared with the grade and class pickers. An empty list gives an
        // empty screen rather than an error.
        for (SelectorEntity entity : ActGradeSelector.selectedList) {
            SelectorShowEntity showEntity = new SelectorShowEntity();
            showEntity.setHeadImgDefault(R.drawable.icon_department);
            showEntity.setHeadUrl("");
            // Only the class name comes from the entity. Every other field is fixed for all rows.
            showEntity.setName(entity.getClassName());
            showEntity.setSelector(false);
            showEntity.setSubName("");
            showList.add(showEntity);
        }
        // A new adapter is built over this snapshot list, so nothing else holds or updates these
        // rows.
        selectorAdapter = new SelectorAdapter(showList, false, false);
        selectorRv.setAdapter(selectorAdapter);
    }
}
