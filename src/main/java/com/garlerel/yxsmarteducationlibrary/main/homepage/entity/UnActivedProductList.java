/*
 * Holds one product the account has not activated yet, exactly as the server reply gives it. It
 * has getters but no setters or constructor, so its values can only arrive through a parser that
 * writes the fields directly, and callers only read them.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.entity;

import java.io.Serializable;

/**
 * A product the account has not activated yet, as inquireProductUnActivedAccount lists it; copied
 * into a db UnActivedProduct row.
 */
public class UnActivedProductList implements Serializable {

    /**
     * Every number field is a boxed type, so a field the reply leaves out stays null, and unboxing
     * it into an int throws NullPointerException.
     */
    private Integer versionFlag;
    private Integer dueFlag;
    private Integer state;
    private String targetData;
    private String photoUuid;
    private Integer freeFlag;
    private String downloadUrl;
    private String version;
    private String description;
    private String productName;
    private String shortName;
    private Long productId;

    public Integer getVersionFlag() {
        return versionFlag;
    }

    public Integer getDueFlag() {
        return dueFlag;
    }

    public Integer getState() {
        return state;
    }

    public String getTargetData() {
        return targetData;
    }

    public String getPhotoUuid() {
        return photoUuid;
    }

    public Integer getFreeFlag() {
        return freeFlag;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getProductName() {
        return productName;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Returns null when the reply has no productId, so callers that need a long must check for
     * null before unboxing.
     */
    public Long getProductId() {
        return productId;
    }
}
