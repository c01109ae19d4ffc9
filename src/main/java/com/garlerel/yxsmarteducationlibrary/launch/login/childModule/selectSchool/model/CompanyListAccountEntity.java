/*
 * Carries one company account (employee name, logo uuid, company name, tenant id) and can be
 * passed between Android components as a Parcelable. writeToParcel writes the four fields in a
 * fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Adding or reordering a field means changing both methods together.
 */
package com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectSchool.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyListAccountEntity implements Parcelable {
    public String employeeName;
    public String logoUuid;
    public String companyName;
    public Long tenantId;

    public CompanyListAccountEntity() {
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getLogoUuid() {
        return logoUuid;
    }

    public void setLogoUuid(String logoUuid) {
        this.logoUuid = logoUuid;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public String toString() {
        return "CompanyListAccountEntity{" +
                "companyName='" + companyName + '\'' +
                ", employeeName='" + employeeName + '\'' +
                ", logoUuid='" + logoUuid + '\'' +
                ", tenantId=" + tenantId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.employeeName);
        dest.writeString(this.logoUuid);
        dest.writeString(this.companyName);
        // writeValue is used for the Long so that a null tenantId survives the parcel; readValue
        // in the Parcel constructor mirrors it.
        dest.writeValue(this.tenantId);
    }

    public static final Creator<CompanyListAccountEntity> CREATOR = new Creator<CompanyListAccountEntity>() {
        @Override
        public CompanyListAccountEntity createFromParcel(Parcel source) {
            return new CompanyListAccountEntity(source);
        }

        @Override
        public CompanyListAccountEntity[] newArray(int size) {
            return new CompanyListAccountEntity[size];
        }
    };

    /**
     * The read order must match writeToParcel exactly; any mismatch would put each string into the
     * wrong field.
     */
    protected CompanyListAccountEntity(Parcel in) {
        this.employeeName = in.readString();
        this.logoUuid = in.readString();
        this.companyName = in.readString();
        this.tenantId = (Long) in.readValue(Long.class.getClassLoader());
    }
}
