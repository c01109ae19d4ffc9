/*
 * Plain data holder for one KVSTORAGE row, filled and read by KVStorageDao. The KVSTORAGE table
 * has no unique constraint on component name, session uuid and key, so keeping one value per
 * triple falls to whoever writes the rows.
 */
package com.garlerel.h5frame.persist;

import java.util.Date;

/**
 * Entity mapped to "KVSTORAGE": a value stored under (component_name, session_uuid, key). Pages
 * use their package as component_name; the app uses names such as "netcache" and
 * "download_cache".
 */
public class KVStorage {

    /**
     * Null until inserted; KVStorageDao.updateKeyAfterInsert sets it to the new row id.
     */
    private Long id;
    private String component_name;
    private String sessionUuid;
    private String key;
    private String val;
    /**
     * Kept in the table as epoch milliseconds, and may be null.
     */
    private Date update_dt;

    public KVStorage() {
    }

    public KVStorage(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the table's columns, matching how KVStorageDao.readEntity reads
     * offsets 0 to 5.
     */
    public KVStorage(Long id, String component_name, String sessionUuid, String key, String val, Date update_dt) {
        this.id = id;
        this.component_name = component_name;
        this.sessionUuid = sessionUuid;
        this.key = key;
        this.val = val;
        this.update_dt = update_dt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getComponent_name() {
        return component_name;
    }

    public void setComponent_name(String component_name) {
        this.component_name = component_name;
    }

    public String getSessionUuid() {
        return sessionUuid;
    }

    public void setSessionUuid(String sessionUuid) {
        this.sessionUuid = sessionUuid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public Date getUpdate_dt() {
        return update_dt;
    }

    public void setUpdate_dt(Date update_dt) {
        this.update_dt = update_dt;
    }
}
