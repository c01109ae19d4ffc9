/*
 * Shows the products that are not yet activated, from a local store that ProductDataManager
 * refills from the network. onCreate builds the manager, then the views, then the data. initData
 * loads the stored rows into the shared products list, hands that list to the adapter and starts a
 * network update. A pull-to-refresh starts the same update. When an update finishes, onFinish
 * reloads the store into the same list object and refreshes the adapter. The rl_all_active layout
 * is shown only when the store holds exactly one row with a positive activated count, and tapping
 * the first row opens the activated products screen.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.ResourceUtil;
import com.garlerel.yxsmarteducationlibrary.db.entity.UnActivedProduct;
import com.garlerel.yxsmarteducationlibrary.main.homepage.adapter.UnActivedProductAdapter;
import com.garlerel.yxsmarteducationlibrary.main.homepage.util.ProductDataManager;
import com.garlerel.yxsmarteducationlibrary.view.DividerLineDecoration;
import com.garlerel.yxsmarteducationlibrary.view.refreshview.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *<p>
 * 未激活产品展示
 *<p>
 **/

public class ActActiveMoreProducts extends BaseActYx {
    private static final String TAG = ActActiveMoreProducts.class.getSimpleName();
    public int progressBarVisibility;

    private ProductDataManager manager;
    private RelativeLayout relativeLayout;//全部激活时显示
    private SwipyRefreshLayout mRefreshLayout;
    private RecyclerView mRvActMoreProducts;
    /**
     * This list is the same object the adapter gets in initData. Later loads clear and refill it
     * in place so the adapter keeps showing current rows, so it must not be reassigned once the
     * adapter exists.
     */
    private List<UnActivedProduct> products;
    private UnActivedProductAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData reads through manager and uses the RecyclerView that initView
        // finds, so either earlier call missing would leave a null.
        initManager();
        initView();
        initData();
    }

    /**
     * Opens this screen from the given Context with no extras.
     */
    public static void ActionStart(Context context) {
        Intent intent = new Intent(context, ActActiveMoreProducts.class);
        context.startActivity(intent);
    }

    private void initManager() {
        if (manager == null) {
            manager = new ProductDataManager();
        }
    }

    private void initView() {
        setContentView(R.layout.act_active_more_products);
        initTitle(getString(R.string.active_more_prds));

        relativeLayout = (RelativeLayout) findViewById(R.id.rl_all_active);
        // This stays hidden until showIsActiveAll decides from the loaded rows.
        relativeLayout.setVisibility(View.GONE);
        mRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.scheme_main_black);
        mRvActMoreProducts = (RecyclerView) findViewById(R.id.rv_active_more_products);
        mRvActMoreProducts.setLayoutManager(new LinearLayoutManager(this));
        DividerLineDecoration lineDecoration = new DividerLineDecoration(LinearLayoutManager.VERTICAL);
        lineDecoration.setSize((int) getResources().getDimension(R.dimen.space_0_5));
        lineDecoration.setColor(ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.gray_e1e1e1));
        mRvActMoreProducts.addItemDecoration(lineDecoration);

        // A pull-to-refresh reruns the network update, while the load-more callback does nothing.
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(int direction) {
                updateData();
            }

            @Override
            public void onLoad(int direction) {
            }
        });

    }

    private void initData() {

        // This fills products before the adapter exists, so showIsActiveAll skips its own notify
        // on this first call.
        loadDateFormDb();
        adapter = new UnActivedProductAdapter(products);
        adapter.setOnItemClickListener(new UnActivedProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the first row reacts to a click, and it opens the activated products
                // screen.
                if (position == 0) {
                    ActProductsActived.ActionStart(ActActiveMoreProducts.this);
                }
            }
        });

        mRvActMoreProducts.setAdapter(adapter);

        // Stored rows show at once, and the network update replaces them when it finishes.
        updateData();
    }

    private void updateData() {
        manager.getUnActivedProductsFromNet(new ProductDataManager.NetCallBack() {
            @Override
            public void onStart() {
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onFinish() {
                // The check lets onFinish run even if the spinner has already stopped.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // This reloads from the store that the network call just updated; showIsActiveAll
                // also notifies the adapter, since the adapter is set by now.
                loadDateFormDb();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadDateFormDb() {
        // The list is created lazily on the first load and then reused.
        if (products == null) {
            products = new ArrayList<>();
        }
        List<UnActivedProduct> localData = manager.getUnActivedProductsFromDb();
        showIsActiveAll(localData);
    }

    /**
     * The contents are replaced in place rather than by a new list, because the adapter holds this
     * exact object.
     */
    private synchronized void showIsActiveAll(List<UnActivedProduct> data) {
        products.clear();
        products.addAll(data);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Example: one row with an activated count of 3 shows the layout. Two rows, one row with a
        // count of 0, or an empty list all hide it, because the size is checked first.
        if (products.size()==1&&products.get(0).getActivedProductCount()>0){
            relativeLayout.setVisibility(View.VISIBLE);
        }else{
            relativeLayout.setVisibility(View.GONE);
        }
    }

}
