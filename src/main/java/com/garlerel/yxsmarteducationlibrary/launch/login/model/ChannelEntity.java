/*
 * A LitePal-persisted record of one server channel, holding its name, id, base address and the API
 * roots derived from that address. saveData is the shown way to create one: it builds every path
 * from a single base address and stores the entity through DataSupport.save. The bbb field is not
 * set by the constructor and keeps its default of 0 unless setBbb is called. Two getters with
 * different capitalisation return the same update-path field.
 */
package com.garlerel.yxsmarteducationlibrary.launch.login.model;

import org.litepal.crud.DataSupport;

public class ChannelEntity extends DataSupport {

    private int bbb;
    private String channelName;
    private int channelId;
    private String channelServer_address;
    //升级
    private String checkUpdateapiPath;
    //业务文件API根路径
    private String fsapi;
    //业务API根路径
    private String apiPath;


    public int getBbb() {
        return bbb;
    }

    public void setBbb(int bbb) {
        this.bbb = bbb;
    }

    /**
     * Returns the same field as getCheckUpdateApiPath; both names read checkUpdateapiPath.
     */
    public String getCheckUpdateapiPath() {
        return checkUpdateapiPath;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelServer_address() {
        return channelServer_address;
    }

    public void setChannelServer_address(String channelServer_address) {
        this.channelServer_address = channelServer_address;
    }

    public String getCheckUpdateApiPath() {
        return checkUpdateapiPath;
    }

    public void setCheckUpdateapiPath(String checkUpdateapiPath) {
        this.checkUpdateapiPath = checkUpdateapiPath;
    }

    public String getFsapi() {
        return fsapi;
    }

    public void setFsapi(String fsapi) {
        this.fsapi = fsapi;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    /**
     * Every field except bbb is assigned here, so bbb stays 0.
     */
    public ChannelEntity(String channelName, int channelId, String channelServer_address, String checkUpdateapiPath, String fsapi, String apiPath) {
        this.channelName = channelName;
        this.channelId = channelId;
        this.channelServer_address = channelServer_address;
        this.checkUpdateapiPath = checkUpdateapiPath;
        this.fsapi = fsapi;
        this.apiPath = apiPath;
    }

    @Override
    public String toString() {
        return "ChannelEntity{" +
                "channelName='" + channelName + '\'' +
                ", channelId=" + channelId +
                ", channelServer_address='" + channelServer_address + '\'' +
                ", checkUpdateapiPath='" + checkUpdateapiPath + '\'' +
                ", fsapi='" + fsapi + '\'' +
                ", apiPath='" + apiPath + '\'' +
                ", bbb=" + bbb +
                '}';
    }

    /**
     * Derives all roots from one base: for base "B", the update path and the business API root are
     * both "B/store/api/" and the file API root is "B/fs/api/". The name and id are fixed to
     * "channal" and 1. Each call builds a new entity and saves it.
     */
    public static void saveData(String channelServer_address) {
        ChannelEntity entity = new ChannelEntity("channal", 1, channelServer_address, channelServer_address + "/store/api/", channelServer_address + "/fs/api/", channelServer_address + "/store/api/");
        entity.save();
    }

}
