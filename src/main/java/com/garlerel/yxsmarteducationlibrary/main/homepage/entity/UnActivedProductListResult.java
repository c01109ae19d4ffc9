package com.garlerel.yxsmarteducationlibrary.main.homepage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One group of inquireProductUnActivedAccount: the number of products already activated and the
 * products not activated yet.
 */
public class UnActivedProductListResult implements Serializable {

    private Integer activedProductCount;
    private List<UnActivedProductList> unActivedProductList;

    public Integer getActivedProductCount() {
        return activedProductCount;
    }

    public List<UnActivedProductList> getUnActivedProductList() {
        return unActivedProductList;
    }
}
