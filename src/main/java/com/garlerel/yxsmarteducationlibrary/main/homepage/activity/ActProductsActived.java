/*
 * Shows the products that are already activated, from a local store that ProductDataManager
 * refreshes from the network. onCreate builds the manager, then the views, then the data. initData
 * fills the products list from the store, wraps that list in the adapter and starts a network
 * update. A pull-to-refresh runs the same update. When it finishes, onFinish stops the spinner and
 * reloads the store into the same list object the adapter holds. Row clicks go to a listener whose
 * body is empty.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.ResourceUtil;
import com.garlerel.yxsmarteducationlibrary.db.entity.ActivedProduct;
import com.garlerel.yxsmarteducationlibrary.main.homepage.adapter.ActivedProductAdapter;
import com.garlerel.yxsmarteducationlibrary.main.homepage.util.ProductDataManager;
import com.garlerel.yxsmarteducationlibrary.view.DividerLineDecoration;
import com.garlerel.yxsmarteducationlibrary.view.refreshview.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *<p>
 * 已激活产品展示
 *<p>
 **/

public class ActProductsActived extends BaseActYx {
    public int progressBarVisibility;
    private ProductDataManager manager;
    private SwipyRefreshLayout mRefreshLayout;
    private RecyclerView mRvProductActived;
    /**
     * This list is shared with the adapter and is refilled in place by loadDateFormDb, never
     * replaced after it is created.
     */
    private List<ActivedProduct> products;
    private ActivedProductAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData needs both the manager and the RecyclerView, so the manager and the views must
        // be set up first.
        initManager();
        initView();
        initData();
    }

    /**
     * Opens this screen from the given Context with no extras.
     */
    public static void ActionStart(Context context) {
        Intent intent = new Intent(context,ActProductsActived.class);
        context.startActivity(intent);
    }

    private void initManager() {
        if (manager ==null){
            manager = new ProductDataManager();
        }
    }

    private void initView() {
        setContentView(R.layout.act_products_actived);
        initTitle(getString(R.string.actived_prds));

        mRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.scheme_main_black);
        mRvProductActived = (RecyclerView) findViewById(R.id.rv_products_actived);
        mRvProductActived.setLayoutManager(new LinearLayoutManager(this));
        DividerLineDecoration lineDecoration = new DividerLineDecoration(LinearLayoutManager.VERTICAL);
        lineDecoration.setSize((int) getResources().getDimension(R.dimen.space_0_5));
        lineDecoration.setColor(ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.gray_e1e1e1));
        mRvProductActived.addItemDecoration(lineDecoration);

        // A pull-to-refresh fetches again from the network; the load-more callback is empty.
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(int direction) {
                updataData();
            }

            @Override
            public void onLoad(int direction) {
            }
        });
    }

    private void initData() {
        // The adapter is still null here, so loadDateFormDb skips its notify on this first call.
        loadDateFormDb();
        adapter = new ActivedProductAdapter(products);
        adapter.setOnItemClickListener(new ActivedProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        mRvProductActived.setAdapter(adapter);

        // Stored rows appear first, and the network result replaces them once onFinish reloads.
        updataData();
    }

    private void updataData() {
        manager.getActivedProductsFromNet(new ProductDataManager.NetCallBack() {
            @Override
            public void onStart() {
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onFinish() {
                // The spinner is stopped without first checking whether it is running.
                mRefreshLayout.setRefreshing(false);
                // This reloads the store that the network call updated; loadDateFormDb already
                // notifies the adapter, so the next line notifies it again.
                loadDateFormDb();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadDateFormDb() {
        // The list is created lazily on the first load.
        if (products ==null){
            products=new ArrayList<>();
        }
        // Clearing and then adding keeps the list's identity; if the store returns nothing, the
        // screen shows no rows.
        products.clear();
        products.addAll(manager.getActivedProductsFromDb());
        if(adapter !=null){
            adapter.notifyDataSetChanged();
        }
    }

}
