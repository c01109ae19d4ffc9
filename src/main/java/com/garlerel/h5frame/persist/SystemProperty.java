/*
 * Holds one row of the SYSTEM_PROPERTY table as a plain object, which SystemPropertyDao fills from
 * a cursor and binds into statements. Each of the three fields may be null.
 */
package com.garlerel.h5frame.persist;

/**
 * Entity mapped to "SYSTEM_PROPERTY": a stored override of a system.properties value.
 */
public class SystemProperty {

    /**
     * Maps to the _id column. It stays null until an insert, after which
     * SystemPropertyDao.updateKeyAfterInsert stores the row id SQLite generated.
     */
    private Long id;
    private String key;
    private String val;

    public SystemProperty() {
    }

    public SystemProperty(Long id) {
        this.id = id;
    }

    public SystemProperty(Long id, String key, String val) {
        this.id = id;
        this.key = key;
        this.val = val;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
}
