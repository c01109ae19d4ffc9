/*
 * Holds the three string values with no checks; each field stays null until its setter is called.
 */
package com.garlerel.h5frame.bundle;

/**
 * The package_meta.json at the root of a bundle: {"appkey": ..., "version": ..., "name": ...}.
 */
public class PackageMetaDto {

    private String appkey;
    private String version;
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
