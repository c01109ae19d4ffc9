package com.garlerel.yxsmarteducationlibrary.main.homepage.newhome;

import org.litepal.crud.DataSupport;

/**
 * A plugin the account may use, as the server lists it (inquireProductUsableListForFamilyAccount)
 * and as it is stored (LitePal) for the current tenant, account and cloud. messageCount, downing,
 * updated and logoPath describe the card on the home grid.
 */
public class PluginsBean extends DataSupport {

    private String appKey;
    private String appName;
    private String latestVersion;
    private String downloadUrl;
    private int type;

    private String tenantId;
    private String accountId;
    private String cloudId;

    /**
     * To-do count shown on the card; -1 shows a dot only.
     */
    private int messageCount;
    private boolean downing;
    private boolean updated;
    private String logoPath;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getType() {
        return type;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public boolean isDowning() {
        return downing;
    }

    public void setDowning(boolean downing) {
        this.downing = downing;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    /**
     * Two beans are the same plugin when their app keys match, so a probe holding only an app key
     * finds the stored plugin with List.contains.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PluginsBean)) return false;
        String other = ((PluginsBean) o).appKey;
        return appKey == null ? other == null : appKey.equals(other);
    }

    @Override
    public int hashCode() {
        return appKey == null ? 0 : appKey.hashCode();
    }

    @Override
    public String toString() {
        return "PluginsBean{appKey='" + appKey + "', appName='" + appName + "', latestVersion='"
                + latestVersion + "', downloadUrl='" + downloadUrl + "'}";
    }
}
