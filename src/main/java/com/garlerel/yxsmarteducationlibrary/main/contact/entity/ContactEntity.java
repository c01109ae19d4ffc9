package com.garlerel.yxsmarteducationlibrary.main.contact.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * One employee as the contact lists and pickers show it. py is the pinyin of the name (lowercase),
 * from which the sort letter is taken. isSelector marks the entry as picked in a selector.
 */
public class ContactEntity implements Serializable {

    private long employeeId;
    private String headImgUrl;
    private String name;
    private String position;
    private Long accountId;
    private String mobile;
    private String telephone;
    private String py;
    private int gender;
    private boolean isSelector;

    public ContactEntity(long employeeId, String headImgUrl, String name, String position, Long accountId,
                         String mobile, String telephone, String py, int gender) {
        this.employeeId = employeeId;
        this.headImgUrl = headImgUrl;
        this.name = name;
        this.position = position;
        this.accountId = accountId;
        this.mobile = mobile;
        this.telephone = telephone;
        this.py = py;
        this.gender = gender;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public Long getAccountId() {
        return accountId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getPy() {
        return py;
    }

    public int getGender() {
        return gender;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setIsSelector(boolean isSelector) {
        this.isSelector = isSelector;
    }

    /**
     * The letter the entry is filed under: the uppercase first letter of py, or "#" when py is
     * empty or does not start with a letter A to Z. Never empty.
     */
    public String getSortLetters() {
        String spelling = py == null ? "" : py.trim();
        if (TextUtils.isEmpty(spelling)) {
            return "#";
        }
        String letter = spelling.substring(0, 1).toUpperCase(Locale.ROOT);
        return letter.matches("[A-Z]") ? letter : "#";
    }

    @Override
    public String toString() {
        return "ContactEntity{employeeId=" + employeeId + ", name=" + name + ", position=" + position
                + ", mobile=" + mobile + ", py=" + py + ", isSelector=" + isSelector + "}";
    }
}
