/*
 * Serializable holder for unit selector settings. It has a list of tenant ids, a supOrSub string
 * and four int options, with plain getters and setters and a toString that lists every field.
 */
package com.garlerel.h5frame.organization;

import java.io.Serializable;
import java.util.List;

public class UnitSelectorResult  implements Serializable {
    protected List<String> tenantIds;
    protected String supOrSub;
    protected int directly;
    protected int maxSelecteNum;
    /**
     * showArea is the only field with a non-default starting value, 1. directly, maxSelecteNum and
     * allowSelect start at 0, and the reference fields start at null.
     */
    protected int showArea=1;
    protected int allowSelect;

    public List<String> getTenantIds() {
        return tenantIds;
    }

    public void setTenantIds(List<String> tenantIds) {
        this.tenantIds = tenantIds;
    }

    public String getSupOrSub() {
        return supOrSub;
    }

    public void setSupOrSub(String supOrSub) {
        this.supOrSub = supOrSub;
    }

    public int getDirectly() {
        return directly;
    }

    public void setDirectly(int directly) {
        this.directly = directly;
    }

    public int getMaxSelecteNum() {
        return maxSelecteNum;
    }

    public void setMaxSelecteNum(int maxSelecteNum) {
        this.maxSelecteNum = maxSelecteNum;
    }

    public int getShowArea() {
        return showArea;
    }

    public void setShowArea(int showArea) {
        this.showArea = showArea;
    }

    public int getAllowSelect() {
        return allowSelect;
    }

    public void setAllowSelect(int allowSelect) {
        this.allowSelect = allowSelect;
    }

    /**
     * tenantIds prints through the list's own toString, and a null supOrSub prints as null between
     * single quotes.
     */
    @Override
    public String toString() {
        return "UnitSelectorResult{" +
                "tenantIds=" + tenantIds +
                ", supOrSub='" + supOrSub + '\'' +
                ", directly=" + directly +
                ", maxSelecteNum=" + maxSelecteNum +
                ", showArea=" + showArea +
                ", allowSelect=" + allowSelect +
                '}';
    }
}
