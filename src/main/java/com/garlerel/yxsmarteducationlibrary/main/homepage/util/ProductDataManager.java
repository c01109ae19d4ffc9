/*
 * Reads unactivated and activated product rows from the local database and refreshes each table
 * from the server. A net refresh calls NetCallBack.onStart, requests one page, unwraps the
 * response's datas list, deletes every stored row of that entity and inserts the new rows, then
 * calls onFinish. Both refresh paths share the flag isGetContactFormNet, so while either request
 * is outstanding a second call to either one only logs and returns; onNext and onError clear it.
 * On error the stored rows are left untouched.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.util;

import com.garlerel.application.YxDbUtils;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.db.entity.ActivedProduct;
import com.garlerel.yxsmarteducationlibrary.db.entity.UnActivedProduct;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.UnActivedProductList;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.UnActivedProductListResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProductDataManager {
    private static final String TAG = "ProductDataManager";
    /**
     * Passed unchanged to both requests; nothing here alters them, so each refresh asks for page 1
     * with a size of 2000.
     */
    int pageSize = 2000;
    int pageIndex = 1;
    /**
     * Reused buffer for the unactivated load: cleared at the start of each request and filled in
     * onNext before being written to the database.
     */
    List<UnActivedProduct> unActivedProducts;
    List<ActivedProduct> activedProducts;

    /**
     * True from the moment a net load starts until its onNext or onError runs; it guards both load
     * methods.
     */
    boolean isGetContactFormNet = false;

    /**
     * 数据库获取未激活产品
     *
     * @return
     */
    public List<UnActivedProduct> getUnActivedProductsFromDb() {
        // The empty entity instance only tells the helper which table to read.
        return YxDbUtils.getYxEducationDbHelper().findALL(new UnActivedProduct());
    }

    /**
     * 数据库获取已经激活产品
     *
     * @return
     */
    public List<ActivedProduct> getActivedProductsFromDb() {
        return YxDbUtils.getYxEducationDbHelper().findALL(new ActivedProduct());

    }

    /**
     * 从网上获取未放数据，并存入数据库
     *
     * @param netCallBack
     */
    public void getUnActivedProductsFromNet(NetCallBack netCallBack) {
        if (isGetContactFormNet) {
            Timber.tag(TAG).d("Loading unactived products from net.");
            return;
        }
        // Set before the request starts, so a second call arriving before the response is dropped
        // rather than sent twice.
        isGetContactFormNet = true;
        getUnActivedProductListResultFromNet(netCallBack);
    }

    /**
     * 从网上获取以放数据，并存入数据库
     *
     * @param netCallBack
     */
    public void getActivedProductsFromNet(NetCallBack netCallBack) {
        if (isGetContactFormNet) {
            Timber.tag(TAG).d("Loading actived products from net.");
            return;
        }
        isGetContactFormNet = true;
        getActivedProductListFromNet(netCallBack);
    }

    /**
     * 将网上获取的数据转换成公用数据结构
     *
     * @param netCallBack
     */
    private void getUnActivedProductListResultFromNet(NetCallBack netCallBack) {
        if (unActivedProducts == null) {
            unActivedProducts = new ArrayList<>();
        }
        // Cleared so rows from an earlier load are not inserted again alongside the new ones.
        unActivedProducts.clear();
        if (netCallBack != null) {
            // onStart runs on the calling thread before the request is made.
            netCallBack.onStart();
        }
        RequestHttp.inquireProductUnActivedAccount(pageSize, pageIndex)
                .map(new Function<YxResponse<List<UnActivedProductListResult>>, List<UnActivedProductListResult>>() {
                    @Override
                    public List<UnActivedProductListResult> apply(YxResponse<List<UnActivedProductListResult>> listYxResponse) throws Exception {
                        // A null datas list makes the RxJava 2 map operator signal a
                        // NullPointerException, which reaches onError instead of onNext.
                        return listYxResponse.datas;
                    }
                })
                .compose(RxUtils.<List<UnActivedProductListResult>>io2main()).subscribe(new Observer<List<UnActivedProductListResult>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<UnActivedProductListResult> unActivedProductListResults) {
                List<UnActivedProductListResult> messagesListpushAddMember = new ArrayList<>();
                if (unActivedProductListResults != null) {
                    for (UnActivedProductListResult result : unActivedProductListResults) {
                        List<UnActivedProductList> unActivedProductList = result.getUnActivedProductList();
                        // Each group yields a header row whose only set field is the group's
                        // activated count, followed by one row per product carrying the same
                        // count; for example, groups with 3 and 0 products produce 1+3+1+0 = 5
                        // rows.
                        unActivedProducts.add(new UnActivedProduct(null, null, null, null,
                                null, null, null, null, null,
                                null, null, null, result.getActivedProductCount()));
                        if (unActivedProductList != null) {
                            for (UnActivedProductList list : unActivedProductList) {
                                unActivedProducts.add(new UnActivedProduct(list.getVersionFlag(),
                                        list.getDueFlag(), list.getState(), list.getTargetData(),
                                        list.getPhotoUuid(), list.getFreeFlag(), list.getDownloadUrl(),
                                        list.getVersion(), list.getDescription(), list.getProductName(),
                                        list.getShortName(), list.getProductId(), result.getActivedProductCount()));
                            }
                        }
                    }
                }

                if (unActivedProducts != null) {
                    // The table is replaced rather than merged, so rows missing from the response
                    // disappear; a null result list leaves the buffer empty and so clears the
                    // table.
                    YxDbUtils.getYxEducationDbHelper().deleteAll(new UnActivedProduct());
                    YxDbUtils.getYxEducationDbHelper().insertOrupdateAll(unActivedProducts);
                }
                // Cleared before onFinish so the callback can start a new load immediately.
                isGetContactFormNet = false;
                if (netCallBack != null) {
                    netCallBack.onFinish();
                }
                isGetContactFormNet = false;
            }

            @Override
            public void onError(Throwable e) {
                // Failure clears the guard and calls onFinish exactly as success does, so the
                // callback cannot tell the two apart, and the database keeps its previous rows.
                isGetContactFormNet = false;
                if (netCallBack != null) {
                    netCallBack.onFinish();
                }

                isGetContactFormNet = false;
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 将网上获取的数据转换成公用数据结构
     *
     * @param netCallBack
     */
    private void getActivedProductListFromNet(NetCallBack netCallBack) {
        if (activedProducts == null) {
            activedProducts = new ArrayList<>();
        }
        activedProducts.clear();
        if (netCallBack != null) {
            // As in the unactivated path, onStart comes before the request; the server's list is
            // stored as returned, with no conversion.
            netCallBack.onStart();
        }
        RequestHttp.inquireProductActivedAccount(pageSize, pageIndex)
                .map(new Function<YxResponse<List<ActivedProduct>>, List<ActivedProduct>>() {
                    @Override
                    public List<ActivedProduct> apply(YxResponse<List<ActivedProduct>> listYxResponse) throws Exception {
                        return listYxResponse.datas;
                    }
                })
                .compose(RxUtils.<List<ActivedProduct>>io2main()).subscribe(new Observer<List<ActivedProduct>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<ActivedProduct> activedProductsList) {
                if (activedProductsList != null && !activedProductsList.isEmpty()) {
                    Timber.tag(TAG).e(activedProductsList.get(0).toString());
                }
                if (activedProductsList != null) {
                    // Whole-table replacement: an empty list from the server leaves the activated
                    // table empty.
                    YxDbUtils.getYxEducationDbHelper().deleteAll(new ActivedProduct());
                    YxDbUtils.getYxEducationDbHelper().insertOrupdateAll(activedProductsList);
                }
                isGetContactFormNet = false;
                if (netCallBack != null) {
                    netCallBack.onFinish();
                }
                isGetContactFormNet = false;
            }

            @Override
            public void onError(Throwable e) {
                isGetContactFormNet = false;
                if (netCallBack != null) {
                    netCallBack.onFinish();
                }

                isGetContactFormNet = false;
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * onStart is called before a request is made, and onFinish after either a successful store or
     * a failed request, but neither runs for a call dropped by the in-flight guard.
     */
    public interface NetCallBack {
        void onStart();

        void onFinish();
    }
}
