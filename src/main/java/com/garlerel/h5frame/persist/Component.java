/*
 * Plain data holder for one row of the COMPONENT table, filled and read by ComponentDao through
 * the getters and setters and the full constructor. It has no logic of its own. Nullable columns
 * map to object fields and the three NOT NULL integer columns map to primitive ints.
 */
package com.garlerel.h5frame.persist;

import java.util.Date;

/**
 * Entity mapped to "COMPONENT": one row per deployed app bundle (its key, version, where its zip
 * lives and how it was installed).
 */
public class Component {

    /**
     * Null until the row is inserted; ComponentDao.updateKeyAfterInsert then writes the SQLite row
     * id back here.
     */
    private Long id;
    private String appkey;
    private String version;
    /**
     * UpdateManager.STORAGE_ASSET (0) or STORAGE_SDCARD (1).
     */
    private int storage;
    private String path;
    private int state;
    /**
     * UpdateManager.TYPE_HYBRID (5) or TYPE_ANDROID (2).
     */
    private int type;
    /**
     * Both timestamps may be null and are stored as epoch milliseconds through Date.getTime(), so
     * a Date 1500 ms after the epoch becomes 1500.
     */
    private Date create_dt;
    private Date update_dt;

    public Component() {
    }

    public Component(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the table's column order, which lets ComponentDao.readEntity pass
     * cursor columns offset+0 through offset+8 straight through.
     */
    public Component(Long id, String appkey, String version, int storage, String path, int state, int type,
                     Date create_dt, Date update_dt) {
        this.id = id;
        this.appkey = appkey;
        this.version = version;
        this.storage = storage;
        this.path = path;
        this.state = state;
        this.type = type;
        this.create_dt = create_dt;
        this.update_dt = update_dt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getStorage() {
        return storage;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getCreate_dt() {
        return create_dt;
    }

    public void setCreate_dt(Date create_dt) {
        this.create_dt = create_dt;
    }

    public Date getUpdate_dt() {
        return update_dt;
    }

    public void setUpdate_dt(Date update_dt) {
        this.update_dt = update_dt;
    }
}
