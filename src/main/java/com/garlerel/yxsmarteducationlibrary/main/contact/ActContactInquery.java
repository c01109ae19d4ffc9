/*
 * Lets the user search a contact list handed over by the caller and open a contact's detail
 * screen. The full list arrives as a serialized intent extra. Tapping the search text, or pressing
 * search or Enter on the keyboard, runs the trimmed query through PinyinComparator.filterData. The
 * result replaces both inqueryList and the adapter's rows. A tapped row is looked up in
 * inqueryList by position, and its employee id is sent to ActOtherInfo.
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
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.yxsmarteducationlibrary.main.contact.adapter.InqueryAdapter;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.PinyinComparator;
import com.garlerel.yxsmarteducationlibrary.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ActContactInquery extends BaseActYx {

    private final static String TAG = "ActContactInquery";

    private ImageView backImg;
    private ClearEditText clearEditTxt;
    private TextView searchTxt, unSecrchTxt;

    private PinyinComparator pinyinComparator;

    /**
     * Rows currently on screen. Item clicks index into this list, so it must always be replaced
     * together with the adapter's data.
     */
    private List<ContactEntity> inqueryList;
    InqueryAdapter inqueryAdapter;

    private RecyclerView inqueryRv;

    /**
     * Full list from the caller. Every search filters this list, not the previous result, so a
     * query can both narrow and widen what is shown.
     */
    private List contactList = new ArrayList();

    private long orgId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inquery_layout);

        pinyinComparator = new PinyinComparator();

        // initView must run first, because initData attaches the adapter to the RecyclerView that
        // initView looks up.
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

    @Override
    public void onEvent(MyEventBusUtil.MyEvent myEvent) {
        super.onEvent(myEvent);
    }

    /**
     * Shared by the back image and the search text, which are told apart by view id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_left_btn) {
                finish();
            } else if (v.getId() == R.id.title_right_btn) {
                // Trimmed so leading or trailing spaces do not affect the match. An empty query is
                // still passed to the filter.
                String inqueryStr = clearEditTxt.getText().toString().trim();
                filterData(inqueryStr);
            }
        }
    };

    private void initView() {

        backImg = (ImageView) findViewById(R.id.title_left_btn);
        searchTxt = (TextView) findViewById(R.id.title_right_btn);
        clearEditTxt = (ClearEditText) findViewById(R.id.filter_etxt);

        inqueryRv = (RecyclerView) findViewById(R.id.inquery_rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        inqueryRv.setLayoutManager(layoutManager);

        unSecrchTxt = findViewById(R.id.search_uncontent);
        // Stays hidden until a search returns no rows.
        unSecrchTxt.setVisibility(View.INVISIBLE);

        backImg.setOnClickListener(click);
        searchTxt.setOnClickListener(click);

        clearEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {

                // Accepts both the keyboard's search action and an Enter key. keyEvent is null for
                // plain IME actions, hence the null check before reading its key code.
                if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    String inqueryStr = clearEditTxt.getText().toString().trim();

                    filterData(inqueryStr);

                    // Returning true consumes the action, so the editor does no further handling
                    // of it.
                    return true;

                }

                return false;
            }
        });

    }

    private void initData() {

        inqueryList = new ArrayList<>();
        // Replaces the field's initial empty list with the caller's list. The adapter starts on
        // the empty inqueryList, so no rows appear until the first search.
        contactList = (ArrayList) getIntent().getSerializableExtra(AppConfig.PARAM_ACT_CONTACT_INQUERY_SER);
        inqueryAdapter = new InqueryAdapter(inqueryList);
        inqueryAdapter.setOnItemClickListener(new InqueryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Timber.tag(TAG).d("item click position: %d", position);

                // position refers to the current inqueryList, which filterData keeps in step with
                // what the adapter shows.
                intentToOtherInfo(inqueryList.get(position).getEmployeeId());

            }
        });

        inqueryRv.setAdapter(inqueryAdapter);

    }

    private void filterData(String inqueryStr) {

        List<ContactEntity> filterDateList = PinyinComparator.filterData(inqueryStr, contactList);

        // Stored so the item-click listener resolves positions against the rows actually
        // displayed.
        this.inqueryList = filterDateList;

        inqueryAdapter.updateListView(filterDateList);

        // A null or an empty result both show the not-found message, with the query inserted into
        // search_uncontent. For example, searching "li" with no match puts "li" into that text.
        if (filterDateList != null && filterDateList.size() > 0) {

            unSecrchTxt.setVisibility(View.INVISIBLE);

        } else {

            unSecrchTxt.setVisibility(View.VISIBLE);

            unSecrchTxt.setText(String.format(getString(R.string.search_uncontent), inqueryStr));

        }

    }

    /**
     * 跳转详情页
     *
     * @param employeeId
     */
    private void intentToOtherInfo(long employeeId) {

        // The detail screen receives only the employee id, under PARAM_ACT_OTHERINFO_EMPLOYEE_ID.
        Intent intent = new Intent(ActContactInquery.this, ActOtherInfo.class);
        intent.putExtra(AppConfig.PARAM_ACT_OTHERINFO_EMPLOYEE_ID, employeeId);
        startActivity(intent);

    }

}
