/*
 * Describes one cloud choice: its URI, protocol code, symbol, name and id. It is Serializable, so
 * it can travel inside an Intent or Bundle, and it holds only getters and setters with no logic.
 */
package com.garlerel.yxsmarteducationlibrary.launch.login.model;

import java.io.Serializable;

/**
 * Description：返回云端对象
 */

public class CloudListGlobalBean implements Serializable {

    private String cloudUri;
    /**
     * Boxed Integer, so a missing protocol stays null, unlike the primitive int in
     * SelectCloudResultBean.
     */
    private Integer cloudProtocolEnum;
    private String cloudSymbol;
    private String cloudName;
    private String cloudId;


    public String getCloudUri() {
        return cloudUri;
    }

    public void setCloudUri(String cloudUri) {
        this.cloudUri = cloudUri;
    }

    public Integer getCloudProtocolEnum() {
        return cloudProtocolEnum;
    }

    public void setCloudProtocolEnum(Integer cloudProtocolEnum) {
        this.cloudProtocolEnum = cloudProtocolEnum;
    }

    public String getCloudSymbol() {
        return cloudSymbol;
    }

    public void setCloudSymbol(String cloudSymbol) {
        this.cloudSymbol = cloudSymbol;
    }

    public String getCloudName() {
        return cloudName;
    }

    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }


}
