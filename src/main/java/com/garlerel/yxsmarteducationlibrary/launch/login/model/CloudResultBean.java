package com.garlerel.yxsmarteducationlibrary.launch.login.model;

import java.io.Serializable;

/**
 * One cloud (school platform) the account already belongs to, as inquireCloudListAccount returns
 * it. Unlike CloudListGlobalBean it carries only the id and the name shown in the channel dialog.
 */
public class CloudResultBean implements Serializable {

    private String cloudId;
    private String cloudName;

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getCloudName() {
        return cloudName;
    }

    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
    }
}
