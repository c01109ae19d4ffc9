/*
 * Lets the user search a caller-supplied contact list, pick contacts from the results and return
 * the picks. The caller passes the list and an isRadio flag through the intent. A search filters
 * the full list into inqueryList and rebuilds selectorList from the flagged results. A row tap
 * changes the row's isSelector flag and copies it, by employee id, onto the matching entry in
 * contactList. Each change is followed by updataContact, which refreshes the count label and the
 * rows. OK returns every flagged entry of contactList with RESULT_OK.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.application.BaseActYx;
import com.garlerel.yxsmarteducationlibrary.main.contact.adapter.SelectorInqueryAdapter;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.PinyinComparator;
import com.garlerel.yxsmarteducationlibrary.view.ClearEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class ActContactInquerySelector extends BaseActYx {

    private final static String TAG = "InqueryActivity>>>>>>>>";

    private PinyinComparator pinyinComparator;

    /**
     * contactList is the full list from the caller. Its selection flags are what the OK button
     * returns; inqueryList holds only the current search results.
     */
    private List<ContactEntity> inqueryList, contactList = new ArrayList<>();
    /**
     * Flagged rows among the current search results. Only its size is used, for the count label.
     */
    List<ContactEntity> selectorList = new ArrayList<>();
    SelectorInqueryAdapter inqueryAdapter;

    private ImageView backImg;
    private ClearEditText clearEditTxt;
    private TextView searchTxt, unSecrchTxt;
    private TextView okTxt, selectorCountTxt;

    private RecyclerView inqueryRv;

    /**
     * When true, selecting a contact clears every other entry's flag in the full list. The value
     * is read from the intent in initData.
     */
    private boolean isRadio = false;

    private long orgId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selector_inquery_layout);

        pinyinComparator = new PinyinComparator();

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

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_left_btn) {
                finish();
            } else if (v.getId() == R.id.title_right_btn) {
                String inqueryStr = clearEditTxt.getText().toString().trim();
                filterData(inqueryStr);
            } else if (v.getId() == R.id.ok_txt) {
                List<ContactEntity> list = new ArrayList<>();
                for (ContactEntity entity : contactList) {
                    if (entity.isSelector()) {
                        list.add(entity);
                    }
                }
                Intent intent = new Intent();
                // The cast is needed because the list is declared as List while putExtra expects a
                // Serializable; the ArrayList behind it implements Serializable.
                intent.putExtra(AppConfig.PARAM_ACT_CONTACT_INQUERY_SER, (Serializable) list);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    private void initView() {

        backImg = (ImageView) findViewById(R.id.title_left_btn);
        searchTxt = (TextView) findViewById(R.id.title_right_btn);
        clearEditTxt = (ClearEditText) findViewById(R.id.filter_etxt);
        okTxt = (TextView) findViewById(R.id.ok_txt);
        selectorCountTxt = (TextView) findViewById(R.id.selector_txt);

        inqueryRv = (RecyclerView) findViewById(R.id.inquery_rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        inqueryRv.setLayoutManager(layoutManager);

        unSecrchTxt = findViewById(R.id.search_uncontent);
        unSecrchTxt.setVisibility(View.INVISIBLE);

        backImg.setOnClickListener(click);
        searchTxt.setOnClickListener(click);
        okTxt.setOnClickListener(click);

        clearEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {

                if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    String inqueryStr = clearEditTxt.getText().toString().trim();

                    filterData(inqueryStr);

                    return true;

                }

                return false;
            }
        });

    }

    private void initData() {

        inqueryList = new ArrayList<>();

        // Defaults to multi-select when the caller sets no flag.
        isRadio = getIntent().getBooleanExtra(AppConfig.PARAM_ACT_CONTATCT_INQUERY_SELECTOR_ISRADIO, false);

        contactList = (ArrayList) getIntent().getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_INQUERY_SER);

        inqueryAdapter = new SelectorInqueryAdapter(inqueryList);
        inqueryAdapter.setOnItemClickListener(new SelectorInqueryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Timber.tag(TAG).d("item click position: " + position);

                ContactEntity entity = inqueryList.get(position);
                // Multi-select toggles the row. A selected row is unflagged and the first
                // selectorList entry with the same employee id is removed. Otherwise the row is
                // flagged and appended to selectorList.
                if (!isRadio) {
                    if (entity.isSelector()) {
                        entity.setIsSelector(false);
                        for (ContactEntity tempEntity : selectorList) {
                            if (entity.getEmployeeId() == tempEntity.getEmployeeId()) {
                                // Breaking right after remove stops the for-each before it
                                // continues over the list it just changed.
                                selectorList.remove(tempEntity);
                                break;
                            }
                        }
                    } else {
                        entity.setIsSelector(true);

                        selectorList.add(entity);
                    }

                    // Copies the new flag onto the same employee in the full list, so the OK
                    // button, which reads only contactList, sees the change.
                    for (ContactEntity tempEntity : contactList) {
                        if (entity.getEmployeeId() == tempEntity.getEmployeeId()) {
                            tempEntity.setIsSelector(entity.isSelector());
                            break;
                        }
                    }
                } else {
                    // In radio mode, tapping an already selected row does nothing, so a choice can
                    // only be replaced by tapping another row.
                    if (!entity.isSelector()) {

                        entity.setIsSelector(true);

                        selectorList.clear();

                        selectorList.add(entity);

                        // The tapped employee is flagged and every other entry in the full list is
                        // cleared. For example, with A selected, tapping B leaves only B flagged
                        // in contactList.
                        for (ContactEntity tempEntity : contactList) {
                            if (entity.getEmployeeId() == tempEntity.getEmployeeId()) {
                                tempEntity.setIsSelector(entity.isSelector());
                            } else {
                                tempEntity.setIsSelector(false);
                            }
                        }
                    }

                }

                // Refreshes both the count label and the rows so the new flags are shown.
                updataContact();

            }
        });

        inqueryRv.setAdapter(inqueryAdapter);

        // The first call shows the empty result list and a count of 0, because selectorList starts
        // empty.
        updataContact();

    }

    private void filterData(String inqueryStr) {

        // Rebuilt from the new results, so the count reflects only selections matching this query.
        // For example, with 3 contacts selected overall but 1 matching, the label shows 1.
        selectorList.clear();

        List<ContactEntity> filterDateList = PinyinComparator.filterData(inqueryStr, contactList);

        this.inqueryList = filterDateList;

        for (ContactEntity entity : inqueryList) {
            if (entity.isSelector()) {
                selectorList.add(entity);
            }
        }

        updataContact();

        if (filterDateList != null && filterDateList.size() > 0) {

            unSecrchTxt.setVisibility(View.INVISIBLE);

        } else {

            unSecrchTxt.setVisibility(View.VISIBLE);

            unSecrchTxt.setText(String.format(getString(R.string.search_uncontent), inqueryStr));

        }

    }

    public void updataContact() {

        // Formats selector_count with the number of flagged rows in the current results.
        selectorCountTxt.setText(String.format(getString(R.string.selector_count), selectorList.size()));

        inqueryAdapter.updateListView(inqueryList);

    }

}
