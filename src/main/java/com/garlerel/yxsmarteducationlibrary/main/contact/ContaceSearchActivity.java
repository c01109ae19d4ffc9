/*
 * Searches a contact list handed in through the intent and shows matches in a RecyclerView, with a
 * saved search history as the starting view. On start, the list is read from a serializable extra
 * and past picks are loaded from the SearchBean table. If any history exists, a HistoryAdapter is
 * shown first; otherwise the result adapter is shown. Typing, the search key or the title's right
 * button runs filterData, which always switches the list to the result adapter. Tapping a result
 * opens ContactDetailActivity and saves a history record, and tapping the footer of the history
 * list deletes all history.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.application.BaseActYx;
import com.garlerel.yxsmarteducationlibrary.db.entity.TeacherAndParentBean;
import com.garlerel.yxsmarteducationlibrary.main.contact.adapter.N_ContactListAdapter;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.SearchBean;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.PinyinComparator;
import com.garlerel.yxsmarteducationlibrary.view.ClearEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 描述：在本地查询
 */

public class ContaceSearchActivity extends BaseActYx {

    private ImageView backImg;
    private TextView searchTxt,unSecrchTxt;
    private ClearEditText clearEditTxt;
    private RecyclerView inqueryRv;
    private N_ContactListAdapter inqueryAdapter;
    private HistoryAdapter historyAdapter;
    private PinyinComparator pinyinComparator;
    private List<TeacherAndParentBean> data;
    private List<SearchBean> historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquery_layout);
        pinyinComparator = new PinyinComparator();
        inqueryAdapter = new N_ContactListAdapter(R.layout.item_contact_list);
        initView();
        initData();
    }

    private void initData() {
        // The extra is cast unchecked to a list of contacts, and filterData later searches this
        // list.
        Serializable ser = getIntent().getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_INQUERY_SER );
        data = (List<TeacherAndParentBean>) ser;
        // Reads every stored SearchBean row through LitePal. One row is written each time a search
        // result is tapped.
        historyList = DataSupport.findAll(SearchBean.class);
        if(null != historyList && historyList.size()>0){
            //历史记录
            historyAdapter = new HistoryAdapter(R.layout.historyitem, historyList);
            inqueryRv.setAdapter(historyAdapter);
            historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    // A history row reopens the detail screen with the stored user id and teacher
                    // flag.
                    intentToOtherInfo(historyAdapter.getData().get(i).getUserid(),historyAdapter.getData().get(i).isTeacher());

                }
            });

            historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                    //清空历史记录
                    DataSupport.deleteAll(SearchBean.class);
                    inqueryRv.setAdapter(inqueryAdapter);
                }
            });
        }else{
            inqueryRv.setAdapter(inqueryAdapter);
        }
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.title_left_btn);
        searchTxt = (TextView) findViewById(R.id.title_right_btn);
        clearEditTxt   = (ClearEditText) findViewById(R.id.filter_etxt);
        inqueryRv = (RecyclerView) findViewById(R.id.inquery_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        inqueryRv.setLayoutManager(manager);
        unSecrchTxt = (TextView) findViewById(R.id.search_uncontent);
        unSecrchTxt.setVisibility(View.INVISIBLE);
        backImg.setOnClickListener(click);
        searchTxt.setOnClickListener(click);

        clearEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware or soft Enter key. Both
                // paths filter on the trimmed text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 搜索功能
                    filterData(clearEditTxt.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        clearEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Each text change filters on the untrimmed text, so a trailing space here can
                    // give other matches than the search key, which trims.
                    filterData(s.toString());
                }
            }
        });

        inqueryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // A contact whose flag is false is opened as a teacher, and one whose flag is true
                // as a parent.
                intentToOtherInfo(inqueryAdapter.getData().get(i).getUid(),!inqueryAdapter.getData().get(i).isFlag());

                SearchBean bean = new SearchBean();
                bean.setUserid(inqueryAdapter.getData().get(i).getUid());
                // The history key is the user id followed by the teacher boolean, e.g. uid "42"
                // for a teacher gives "42true". saveOrUpdate with "mainid=?" updates the row with
                // that key instead of adding a duplicate.
                bean.setMainid(inqueryAdapter.getData().get(i).getUid()+!inqueryAdapter.getData().get(i).isFlag());
                bean.setName(inqueryAdapter.getData().get(i).getShowName());
                bean.setTeacher(!inqueryAdapter.getData().get(i).isFlag());
                bean.saveOrUpdate("mainid=?",bean.getUserid()+!inqueryAdapter.getData().get(i).isFlag());

            }
        });
    }

    /**
     * Runs PinyinComparator.filterDatas on the received list, shows the matches in the result
     * adapter and toggles the "no result" text.
     */
    private void filterData(String filterStr) {
        //根据输入进行查询
        List<TeacherAndParentBean> sourceDateList = PinyinComparator.filterDatas(filterStr,data);
        List<TeacherAndParentBean> newList = new ArrayList<>();
        List<TeacherAndParentBean> newList2 = new ArrayList<>();
        List<TeacherAndParentBean> newList3 = new ArrayList<>();

        for (TeacherAndParentBean item : sourceDateList) {
            // Every match of filterDatas is kept: teachers and parents, by name, pinyin or initials.
            newList.add(item);
        }

        // The shown list is newList followed by newList2.
        newList3.addAll(newList);
        newList3.addAll(newList2);

        //更新界面
        inqueryAdapter.setNewData(newList3);
        // The result adapter is set only if another adapter, such as the history one, is showing,
        // which avoids rebinding the list on every keystroke.
        if(inqueryRv.getAdapter()!=inqueryAdapter) {
            inqueryRv.setAdapter(inqueryAdapter);
        }

        if(newList3.size() <= 0){
            unSecrchTxt.setVisibility(View.VISIBLE);
            // The "no result" text is built from a format string with the query filled in.
            unSecrchTxt.setText(String.format(getString(R.string.search_uncontent),filterStr));
        }else{
            unSecrchTxt.setVisibility(View.INVISIBLE);
        }
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.title_left_btn){
                finish();
            }else if(v.getId() == R.id.title_right_btn){
                filterData(clearEditTxt.getText().toString().trim());
            }
        }
    };

    private void intentToOtherInfo(String userId, boolean isTeacher){
        Intent intent = new Intent(this,ContactDetailActivity.class);
        intent.putExtra("userid",userId);
        intent.putExtra("isTeacher",isTeacher);
        startActivity(intent);
    }


    /**
     * Renders history rows by position. The first row also shows a top tip and a divider, and the
     * last row also shows a bottom tip that acts as the clear button.
     */
    class HistoryAdapter extends BaseQuickAdapter<SearchBean,BaseViewHolder> {

        public HistoryAdapter(@LayoutRes int layoutResId, @Nullable List<SearchBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchBean item) {
            if(helper.getAdapterPosition() == 0){
                // In this adapter library, setGone(id, true) makes the view visible and false
                // hides it with GONE.
                helper.setGone(R.id.txt_top_tip,true);
                helper.setGone(R.id.line,true);
            }else{
                helper.setGone(R.id.txt_top_tip,false);
                helper.setGone(R.id.line,false);
            }
            // With a single history row, that row is both first and last, so it shows the top tip
            // and the bottom tip together.
            if(helper.getAdapterPosition() == getData().size()-1){
                helper.setGone(R.id.txt_bottom_tip,true)
                        .addOnClickListener(R.id.txt_bottom_tip);
            }else{
                helper.setGone(R.id.txt_bottom_tip,false);
            }

            helper.setText(R.id.name,item.getName());
        }

    }
}
