/*
 * Holds one activated product as plain fields with no logic beyond get and set, apart from
 * toString. The three constructors build an empty object, an object with only the row id, or one
 * with every field in declaration order. Nothing checks or converts a value, so the flag ints hold
 * whatever the caller or JSON reader supplies.
 */
package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * Entity mapped to table "ACTIVED_PRODUCT": a product the family has activated. It is also the
 * reply element of inquireProductActivedAccount, so its field names are the JSON names. state 1
 * is on trial, freeFlag 1 is free, dueFlag 1 is out of time.
 */
public class ActivedProduct {

    /**
     * The row id is a boxed Long, so it is null until set, for example after the no-argument
     * constructor; productId is a separate value from the reply.
     */
    private Long id;
    private Long productId;
    private String productName;
    private String shortName;
    private String description;
    private String photoUuid;
    /**
     * The three flags are primitive ints, so an object made with the empty or id-only constructor
     * reports 0 for each until set. Zero is not the value 1 the class comment gives meaning to.
     */
    private int freeFlag;
    private int state;
    private int dueFlag;

    public ActivedProduct() {
    }

    public ActivedProduct(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order, so swapping two neighbours of the same type compiles without
     * error and silently exchanges their values, for example freeFlag and state.
     */
    public ActivedProduct(Long id, Long productId, String productName, String shortName,
                          String description, String photoUuid, int freeFlag, int state, int dueFlag) {
        this.id = id;
        this.productId = productId;
        this.productName = productName;
        this.shortName = shortName;
        this.description = description;
        this.photoUuid = photoUuid;
        this.freeFlag = freeFlag;
        this.state = state;
        this.dueFlag = dueFlag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoUuid() {
        return photoUuid;
    }

    public void setPhotoUuid(String photoUuid) {
        this.photoUuid = photoUuid;
    }

    public int getFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(int freeFlag) {
        this.freeFlag = freeFlag;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDueFlag() {
        return dueFlag;
    }

    public void setDueFlag(int dueFlag) {
        this.dueFlag = dueFlag;
    }

    @Override
    public String toString() {
        // Concatenates every field, and null object fields print as "null", for example
        // "ActivedProduct{id=null, productId=5, ..., freeFlag=0, state=1, dueFlag=0}".
        return "ActivedProduct{id=" + id + ", productId=" + productId + ", productName=" + productName
                + ", shortName=" + shortName + ", description=" + description + ", photoUuid=" + photoUuid
                + ", freeFlag=" + freeFlag + ", state=" + state + ", dueFlag=" + dueFlag + "}";
    }
}
