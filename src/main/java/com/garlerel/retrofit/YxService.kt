/*
 * Declares the store API as suspend Retrofit calls: Retrofit generates the implementation, and
 * each relative path resolves against the base URL of the Retrofit instance that creates it. Every
 * POST is form-encoded and returns a nullable list of entities. Callers pass the session as a
 * sessionUuid form field on each call, not as a header, and page size and page index are sent as
 * strings.
 */
package com.garlerel.retrofit

import com.garlerel.h5frame.pay.WxEntity
import com.garlerel.retrofit.entity.AuthPluginAccountOutput
import com.garlerel.retrofit.entity.InquireAuthPluginAccountResult
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginsBean
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * In authPluginAccount, each map entry becomes its own form field, and each array element is sent
 * as a repeated field under the same name. download ignores the base path, takes the full URL and
 * returns the raw body for the caller to read and close.
 */
interface YxService {

    /**
     * 查询插件授权账号
     */
    @FormUrlEncoded
    @POST("store/api/v1.0/inquireAuthPluginAccount.json")
    suspend fun inquireAuthPluginAccount(@Field("pluginCode") pluginCode: String, @Field("sessionUuid") sessionUuid: String): List<InquireAuthPluginAccountResult>?

    /**
     * 查询家长账号插件授权的孩子账号列表
     */
    @FormUrlEncoded
    @POST("store/api/v1.0/inquireFamilyStudentListAccount.json")
    suspend fun inquireFamilyStudentListAccount(@Field("sessionUuid") sessionUuid: String, @Field("pageSize") pageSize: String, @Field("pageIndex") pageIndex: String): List<FamilyStudentEntity>?

    /**
     * 家长账号插件授权
     */
    @FormUrlEncoded
    @POST("store/api/v1.0/authPluginAccount.json")
    suspend fun authPluginAccount(@FieldMap map: Map<String, String>, @Field("authHashPermissionList") array: Array<String>, @Field("authPermissionCodeList") permission: Array<String>): List<AuthPluginAccountOutput>?

    /**
     * 安卓手机版查询APP支付参数(国际微信支付)
     */
    @FormUrlEncoded
    @POST("store/api/v1.0/inquirePayParameterForAppWXGlobal.json")
    suspend fun inquirePayParameterForAppWXGlobal(@Field("outTradeNo") outTradeNo: String, @Field("appId") appId: String, @Field("sessionUuid") sessionUuid: String): List<WxEntity>?

    @GET
    suspend fun download(@Url fileUrl: String): ResponseBody?

    @FormUrlEncoded
    @POST("store/api/v1.1/inquireProductUsableListForFamilyAccount.json")
    suspend fun inquireProductUsableListForFamilyAccount(@Field("sessionUuid") sessionUuid: String, @Field("pageSize") pageSize: String, @Field("pageIndex") pageIndex: String): List<PluginsBean>?
}
