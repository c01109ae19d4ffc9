/*
 * Serializable account snapshot whose public fields are read and written directly, without
 * accessors. The boxed fields can be null, while adminFlag defaults to false.
 */
package com.garlerel.yxsmarteducationlibrary.launch.login.model;

import java.io.Serializable;

public class CurrentAccountInfoEntity implements Serializable{

    /**
     * tenantId : 2
     * accountId : 5
     * accountName :
     * gender : null
     */

    public Long tenantId;
    public Long accountId;
    // 业务系统域名
    public String domain;
    public String accountName;
    public Integer gender;
    // 账号手机号码
    public  String mobile;
    public String picUuid;

    //以下只有使用家长登录时才有值
    //当前登录学生ID
    public Long studentId;
    //当前登录学生姓名
    public String studentName;
    // 当前登录账号与学生的关系：1-父亲、2-母亲、3-爷爷、4-奶奶、5-外公、6-外婆、7-其他
    public String studentRelation;
    //是否有管理员角色
    public boolean adminFlag;
}
