/*
 * Row object for one activatable product: a Long id and thirteen columns, every numeric one boxed
 * so an absent value stays null rather than 0. The thirteen-argument constructor builds a row
 * without an id, while the fourteen-argument one takes the id first and the same thirteen values
 * after it. Getters and setters only store and return, with no checks.
 */
package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * Entity mapped to table "UN_ACTIVED_PRODUCT": a product the family can still activate. A row
 * with only activedProductCount set is the count header of its group.
 */
public class UnActivedProduct {

    private Long id;
    /**
     * Integer, not int: comparing one of these flags with an int literal unboxes it and throws
     * NullPointerException when the value is null, so callers must check first.
     */
    private Integer versionFlag;
    private Integer dueFlag;
    private Integer state;
    /**
     * Strings here are kept as given; nothing checks or trims them.
     */
    private String targetData;
    private String photoUuid;
    private Integer freeFlag;
    private String downloadUrl;
    private String version;
    private String description;
    private String productName;
    private String shortName;
    /**
     * Long, so a header row can leave it null without it reading as product 0.
     */
    private Long productId;
    /**
     * Boxed, so null and 0 differ: a header row holding a count of 0 still differs from a row with
     * no count at all.
     */
    private Integer activedProductCount;

    public UnActivedProduct() {
    }

    public UnActivedProduct(Long id) {
        this.id = id;
    }

    /**
     * Leaves id null. The first three parameters are all Integer, so swapping two of them compiles
     * without warning and stores the wrong flag.
     */
    public UnActivedProduct(Integer versionFlag, Integer dueFlag, Integer state, String targetData,
                            String photoUuid, Integer freeFlag, String downloadUrl, String version,
                            String description, String productName, String shortName, Long productId,
                            Integer activedProductCount) {
        this.versionFlag = versionFlag;
        this.dueFlag = dueFlag;
        this.state = state;
        this.targetData = targetData;
        this.photoUuid = photoUuid;
        this.freeFlag = freeFlag;
        this.downloadUrl = downloadUrl;
        this.version = version;
        this.description = description;
        this.productName = productName;
        this.shortName = shortName;
        this.productId = productId;
        this.activedProductCount = activedProductCount;
    }

    /**
     * Same as the constructor above with the id in front; argument order must match exactly, since
     * neighbouring parameters share types and a swap goes unnoticed.
     */
    public UnActivedProduct(Long id, Integer versionFlag, Integer dueFlag, Integer state,
                            String targetData, String photoUuid, Integer freeFlag, String downloadUrl,
                            String version, String description, String productName, String shortName,
                            Long productId, Integer activedProductCount) {
        this.id = id;
        this.versionFlag = versionFlag;
        this.dueFlag = dueFlag;
        this.state = state;
        this.targetData = targetData;
        this.photoUuid = photoUuid;
        this.freeFlag = freeFlag;
        this.downloadUrl = downloadUrl;
        this.version = version;
        this.description = description;
        this.productName = productName;
        this.shortName = shortName;
        this.productId = productId;
        this.activedProductCount = activedProductCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getVersionFlag() {
        return versionFlag;
    }

    public void setVersionFlag(Integer versionFlag) {
        this.versionFlag = versionFlag;
    }

    public Integer getDueFlag() {
        return dueFlag;
    }

    public void setDueFlag(Integer dueFlag) {
        this.dueFlag = dueFlag;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getTargetData() {
        return targetData;
    }

    public void setTargetData(String targetData) {
        this.targetData = targetData;
    }

    public String getPhotoUuid() {
        return photoUuid;
    }

    public void setPhotoUuid(String photoUuid) {
        this.photoUuid = photoUuid;
    }

    public Integer getFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(Integer freeFlag) {
        this.freeFlag = freeFlag;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getActivedProductCount() {
        return activedProductCount;
    }

    public void setActivedProductCount(Integer activedProductCount) {
        this.activedProductCount = activedProductCount;
    }
}
