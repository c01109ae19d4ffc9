/*
 * Holds the result of choosing a cloud: its URIs, callback, protocol code, verify API and a
 * ticket, with plain getters and setters. The protocol code is a primitive int, so an unset value
 * reads as 0 instead of null. toString prints the callback, protocol, URI, verify API and ticket,
 * but not cloudMUri, under the lowercase label "selectCloudResultBean".
 */
package com.garlerel.yxsmarteducationlibrary.launch.login.model;

public class SelectCloudResultBean {

    private String cloudMUri;
    private String cloudCallback;
    /**
     * Primitive, so an unset protocol reads as 0, unlike the nullable Integer in
     * CloudListGlobalBean.
     */
    private int cloudProtocolEnum;
    private String cloudUri;
    private String cloudVerifyApi;
    private String ticket;

    public String getCloudMUri() {
        return cloudMUri;
    }

    public void setCloudMUri(String cloudMUri) {
        this.cloudMUri = cloudMUri;
    }

    public String getCloudCallback() {
        return cloudCallback;
    }

    public void setCloudCallback(String cloudCallback) {
        this.cloudCallback = cloudCallback;
    }

    public int getCloudProtocolEnum() {
        return cloudProtocolEnum;
    }

    public void setCloudProtocolEnum(int cloudProtocolEnum) {
        this.cloudProtocolEnum = cloudProtocolEnum;
    }

    public String getCloudUri() {
        return cloudUri;
    }

    public void setCloudUri(String cloudUri) {
        this.cloudUri = cloudUri;
    }

    public String getCloudVerifyApi() {
        return cloudVerifyApi;
    }

    public void setCloudVerifyApi(String cloudVerifyApi) {
        this.cloudVerifyApi = cloudVerifyApi;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public String toString() {
        return "selectCloudResultBean{" +
                "cloudCallback='" + cloudCallback + '\'' +
                ", cloudProtocolEnum=" + cloudProtocolEnum +
                ", cloudUri='" + cloudUri + '\'' +
                ", cloudVerifyApi='" + cloudVerifyApi + '\'' +
                ", ticket='" + ticket + '\'' +
                '}';
    }
}
