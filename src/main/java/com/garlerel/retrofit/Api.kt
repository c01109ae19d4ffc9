/*
 * Builds one Retrofit service on first access of this object and wraps its calls in suspend
 * functions. Every wrapper switches to Dispatchers.IO, sends the session uuid stored in
 * SharePreferencesManagers, and turns a null response into an empty list. Requests pass through
 * ChangeUrlIntercept, then a logging interceptor that writes to Timber. The base URL is read only
 * once, here at init. The interceptor reads serverHost again on every request, so a later change
 * to RequestConfig.serverAddress takes effect without rebuilding the client.
 */
package com.garlerel.retrofit

import com.garlerel.application.SharePreferencesManagers
import com.garlerel.h5frame.pay.WxEntity
import com.garlerel.remoteservice.RequestConfig
import com.garlerel.retrofit.converter.YxGsonConverterFactory
import com.garlerel.retrofit.entity.InquireAuthPluginAccountResult
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginsBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import timber.log.Timber
import java.util.concurrent.TimeUnit

object Api {

    /**
     * Counted in minutes and applied only as the connect timeout; read and write timeouts keep
     * OkHttp's defaults.
     */
    private const val TIME_OUT = 4

    private val apiService: YxService

    init {
        val logging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Timber.e(message)
            }
        })
        // BASIC logs just the request line and the response status, duration and size, with no
        // headers or bodies.
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // ChangeUrlIntercept is added before logging, so the logged URL is the rewritten one.
        val client = OkHttpClient.Builder()
                .addInterceptor(ChangeUrlIntercept())
                .addInterceptor(logging)
                .connectTimeout(TIME_OUT.toLong(), TimeUnit.MINUTES)
                .build()
        // Retrofit rejects a base URL whose path does not end in "/", so serverAddress must
        // satisfy that when this object is first used.
        val retrofit = Retrofit.Builder()
                .baseUrl(serverHost)
                .client(client)
                .addConverterFactory(YxGsonConverterFactory.create())
                .build()
        apiService = retrofit.create(YxService::class.java)
    }

    /**
     * Has no backing field, so the init block can call it before this declaration, and every read
     * reflects the current RequestConfig value.
     */
    val serverHost: String
        get() {
            return RequestConfig.serverAddress
        }
    val serverHosts: String
        get() {
            return RequestConfig.serverAddress.substringAfter("://")
        }
    val serverScheme: String
        get() {
            // Gives "http" for the same example; with no "://" it also returns the whole address.
            return RequestConfig.serverAddress.substringBefore("://")
        }
    //拿取插件列表
    suspend fun inquireProductUsableListForFamilyAccount(): List<PluginsBean> {
        return withContext(Dispatchers.IO) {
            val thread = Thread.currentThread()
            Timber.e(thread.name)
            // A null result and an empty list look the same to callers.
            apiService.inquireProductUsableListForFamilyAccount(
                    SharePreferencesManagers.sessionUuid,
                    "100", "1") ?: emptyList()
        }
    }

    //切换学生 获取名单
    suspend fun inquireFamilyStudentListAccount(): List<FamilyStudentEntity> {
        return withContext(Dispatchers.IO) {
            apiService.inquireFamilyStudentListAccount(
                    SharePreferencesManagers.sessionUuid,
                    "100", "1") ?: emptyList()
        }
    }

    /**
     * 查询插件授权账号
     */
    suspend fun inquireAuthPluginAccount(pluginCode: String): List<InquireAuthPluginAccountResult> {
        return withContext(Dispatchers.IO) {
            // The argument order is pluginCode first, then the session uuid.
            apiService.inquireAuthPluginAccount(pluginCode, SharePreferencesManagers.sessionUuid) ?: emptyList()
        }
    }

    /**
     * Same pattern as the others, written as an expression body.
     */
    suspend fun inquirePayParameterForAppWXGlobal(outTradeNo: String, appId: String): List<WxEntity>
            = withContext(Dispatchers.IO) {
        apiService.inquirePayParameterForAppWXGlobal(outTradeNo, appId, SharePreferencesManagers.sessionUuid) ?: emptyList()
    }
}
