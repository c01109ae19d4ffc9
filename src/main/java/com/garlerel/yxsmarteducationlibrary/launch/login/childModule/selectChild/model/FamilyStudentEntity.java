/*
 * Holds one child's school, class and student details and makes them Parcelable so they can travel
 * between components. writeToParcel and the Parcel constructor form a pair: they write and read
 * the same twelve fields in one fixed order, which differs from the declaration order. CREATOR
 * links the Android runtime to that constructor. Most fields are public and also have getters and
 * setters.
 */
package com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 家庭孩子信息实体
 *
 */
public class FamilyStudentEntity implements Parcelable {
    public String schoolName;
    public Long studentId;
    public String studentPhotoUuid;
    public String studentClass;
    public Long classId;
    public Long familyStudentId;
    public Integer gender;
    public String studentName;
    /**
     * memberDataId is the only private field, so outside code reaches it only through its
     * accessors.
     */
    private String memberDataId;
    public Long tenantId;
    /**
     * actived is a boxed Integer returned by isActived rather than a boolean, so it may be null.
     */
    public Integer actived;
    public String studentGrade;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public FamilyStudentEntity() {

    }

    public String getStudentPhotoUuid() {
        return studentPhotoUuid;
    }

    public void setStudentPhotoUuid(String studentPhotoUuid) {
        this.studentPhotoUuid = studentPhotoUuid;
    }

    public String getStudentClass() {
        return studentClass;
    }

    public void setStudentClass(String studentClass) {
        this.studentClass = studentClass;
    }

    public String getStudentGrade() {
        return studentGrade;
    }

    public void setStudentGrade(String studentGrade) {
        this.studentGrade = studentGrade;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Long getStudentId() {
        return studentId;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public Integer isActived() {
        return actived;
    }

    public void setActived(Integer actived) {
        this.actived = actived;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Long getFamilyStudentId() {
        return familyStudentId;
    }

    public void setFamilyStudentId(Long familyStudentId) {
        this.familyStudentId = familyStudentId;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    public String getMemberDataId() {
        return memberDataId;
    }

    public void setMemberDataId(String memberDataId) {
        this.memberDataId = memberDataId;
    }

    public static Creator<FamilyStudentEntity> getCREATOR() {
        return CREATOR;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<FamilyStudentEntity> CREATOR = new Creator<FamilyStudentEntity>() {
        @Override
        public FamilyStudentEntity createFromParcel(Parcel in) {
            return new FamilyStudentEntity(in);
        }

        @Override
        public FamilyStudentEntity[] newArray(int size) {
            return new FamilyStudentEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order matters because the constructor reads values back by position. Adding or moving a
        // field needs the same change in both places, or values land in the wrong fields.
        parcel.writeString(this.schoolName);
        parcel.writeString(this.studentPhotoUuid);
        parcel.writeString(this.studentClass);
        parcel.writeString(this.studentGrade);
        parcel.writeString(this.studentName);
        // Boxed numbers go through writeValue, which records a type tag and so keeps null. For
        // example, a null classId is written as a null value and read back as null, which
        // writeLong could not do.
        parcel.writeValue(this.studentId);
        parcel.writeValue(this.actived);
        parcel.writeValue(this.tenantId);
        parcel.writeValue(this.familyStudentId);
        parcel.writeValue(this.gender);
        parcel.writeValue(this.classId);
        // memberDataId is written last and must also be read last in the constructor.
        parcel.writeString(this.memberDataId);
    }

    /**
     * Protected, so outside code rebuilds instances from a Parcel through CREATOR.
     */
    protected FamilyStudentEntity(Parcel in) {
        this.schoolName = in.readString();
        this.studentPhotoUuid = in.readString();
        this.studentClass = in.readString();
        this.studentGrade = in.readString();
        this.studentName = in.readString();
        // readValue returns Object. Each cast must match the boxed type written at the same
        // position, or a ClassCastException follows.
        this.studentId = (Long) in.readValue(Long.class.getClassLoader());
        this.actived = (Integer) in.readValue(Integer.class.getClassLoader());
        this.tenantId = (Long) in.readValue(Long.class.getClassLoader());
        this.familyStudentId = (Long) in.readValue(Long.class.getClassLoader());
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.classId = (Long) in.readValue(Long.class.getClassLoader());
        this.memberDataId = in.readString();
    }
}
