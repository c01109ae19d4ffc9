/*
 * Keeps the app's persistent settings and the signed-in student's data in the private
 * SharedPreferences file "XcStudent", exposing each value as a typed property or get/set pair that
 * reads or writes one fixed key. Every accessor goes through the private put/get helpers, so a
 * read returns the stored value or a per-property default, and a write is queued with apply. All
 * members share the one preferences file obtained through YxOaApplication.context, so that context
 * must exist before any member is touched. sharePreferencesReset wipes the file but snapshots and
 * restores the account and login values first.
 */
package com.garlerel.application

import android.content.Context
import android.content.SharedPreferences

/**
 * 设置存储相关内容管理器
 */
object SharePreferencesManagers {

    /**
     * A getter with no backing field, so the file is looked up on every access; Android caches the
     * instance per file name, so each call yields the same object.
     */
    private val sharedPreferences: SharedPreferences
        get() = YxOaApplication.context.getSharedPreferences("XcStudent", Context.MODE_PRIVATE)
    private val DEFAULT_STR = ""
    private val DEFAULT_FLOAT = 0.0f
    private val DEFAULT_INT = 0
    private val DEFAULT_LONG = 0L
    private val DEFAULT_BOOLEAN = false
    /**
     * These strings are the stored keys, not the values; renaming one leaves data already saved
     * under the old key unreachable.
     */
    private val SERVER_ADDRESS_VALUE = "SERVER_ADDRESS_VALUE"
    private val CURRENT_ENV = "curr_env"
    private val IS_COMING_PHONE_SHOW = "is_coming_phone_show"
    private val TENANT_ID = "tenant_id"
    private val STUDENT_ID = "student_id"
    private val STUDENT_NAME = "student_name"
    private val CLASS_NAME = "class_name"
    private val ACCOUNT_ID = "account_id"
    private val CLASS_ID = "class_id"
    private val SCHOOL_NAME = "SchoolName"
    private val SESSION_UUID = "session_uuid"
    private val CURRENT_ACCOUNT_INFO = "CurrentAccountInfo"
    private val PRE_LOGIN_ACCOUNT = "pre_login_account"
    private val CURRENT_VERSION_NAME = "current_version_name"
    private val SPLASH_PICTURE_DATA = "picture_data"
    private val BASE_SESSION_UUID = "base_session_uuid"
    private val APP_PLUGIN_UPDATE_TIME = "app_plugin_update_time"
    private val APP_PLUGIN_UPDATE_PERIOD = "APP_PLUGIN_UPDATE_PERIOD"
    /**
     * 动态图片数量
     */
    private val CURRENT_ACCOUNT_DYNAMICS_COUNT = "current_account_dynamics_count"
    /**
     * 动态图片地址
     */
    private val CURRENT_ACCOUNT_DYNAMICS_PHOTO = "current_account_dynamicts_photo"
    /**
     * 当前用户是否有最新动态
     */
    private val CURRENT_ACCOUNT_DYNAMICS_NEW = "current_account_dynamicts_new"


    private val UPGRADE_TIME = "upgradeTime"
    private val CURREN_CLOUD_ID = "curr_cloud_id"
    /**
     * 邀请码
     */
    private val INVITE_CODE = "invite_code"

    //云平台云M域名
    private val CLOUD_M_URL = "CLOUD_M_URI"
    //是否是单独的云阅读
    private val IS_SINGLE_YX_READING_STUDENT_APP = "IS_SINGLE_YX_READING_STUDENT_APP"

    private val PRIVACY_FLAG = "PRIVACY_FLAG"

    /**
     * def here is the value being written, not a default; apply updates the in-memory map at once
     * and writes to disk in the background without reporting a failure.
     */
    private fun putString(key: String, def: String) {
        sharedPreferences.edit().putString(key, def).apply()
    }

    private fun getString(key: String, def: String): String {
        // The platform getString returns a nullable String, so the elvis keeps the property type
        // non-null.
        return sharedPreferences.getString(key, def) ?: def;
    }

    private fun putLong(key: String, def: Long) {
        sharedPreferences.edit().putLong(key, def).apply()
    }

    private fun getLong(key: String, def: Long): Long {
        return sharedPreferences.getLong(key, def)
    }

    private fun putInt(key: String, def: Int) {
        sharedPreferences.edit().putInt(key, def).apply()
    }

    private fun getInt(key: String, def: Int): Int {
        return sharedPreferences.getInt(key, def);
    }

    private fun putBoolean(key: String, def: Boolean) {
        sharedPreferences.edit().putBoolean(key, def).apply()
    }

    private fun getBoolean(key: String, def: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, def);
    }

    /**
     * Reads "" until a server address has been set.
     */
    var serverAddressValue: String
        get() = getString(SharePreferencesManagers.SERVER_ADDRESS_VALUE , "")
        set(serverAddress) {
            putString(SharePreferencesManagers.SERVER_ADDRESS_VALUE ,serverAddress);
        }

    /**
     * Unset reads 0; the file gives no meaning for other numbers.
     */
    var currEnv: Int
        get() = getInt(CURRENT_ENV, 0)
        set(env) {
            putInt(CURRENT_ENV, env)
        }

    var isComingPhoneShow: Boolean
        get() = getBoolean(IS_COMING_PHONE_SHOW, false)
        set(show) {
            putBoolean(IS_COMING_PHONE_SHOW, show)
        }

    var tenantId: Long
        get() = getLong(TENANT_ID, 0)
        set(tenantId) {
            putLong(TENANT_ID, tenantId)
        }

    /**
     * Unset reads -1, unlike tenantId, accountId and classId, which read 0, so a caller can tell
     * "never stored" from an id of 0.
     */
    var studentId: Long
        get() = getLong(STUDENT_ID, -1)
        set(studentId) {
            putLong(STUDENT_ID, studentId)
        }

    var studentName: String
        get() = getString(STUDENT_NAME, "")
        set(studentName) {
            putString(STUDENT_NAME, studentName);
        }

    var className: String
        get() = getString(CLASS_NAME, "")
        set(className) {
            putString(CLASS_NAME, className);
        }

    var accountId: Long
        get() = getLong(ACCOUNT_ID, 0)
        set(accountId) {
            putLong(ACCOUNT_ID, accountId)
        }

    var classId: Long
        get() = getLong(CLASS_ID, 0)
        set(classId) {
            putLong(CLASS_ID, classId)
        }

    var schoolName: String
        get() = getString(SCHOOL_NAME, "")
        set(schoolName) {
            putString(SCHOOL_NAME, schoolName);
        }

    var sessionUuid: String
        get() = getString(SESSION_UUID, "")
        set(sessionUuid) {
            putString(SESSION_UUID, sessionUuid);
        }

    /**
     * Separate key from sessionUuid; only sessionUuid survives sharePreferencesReset, so this one
     * returns to "" after a reset.
     */
    var baseSessionUuid: String
        get() = getString(BASE_SESSION_UUID, "")
        set(sessionUuid) {
            putString(BASE_SESSION_UUID, sessionUuid);
        }

    var preLoginAccount: String
        get() = getString(PRE_LOGIN_ACCOUNT, "")
        set(account) {
            putString(PRE_LOGIN_ACCOUNT, account)
        }

    var upgradeTime: String
        get() = getString(UPGRADE_TIME, "")
        set(account) {
            putString(UPGRADE_TIME, account)
        }

    var currentVersionName: String
        get() = getString(CURRENT_VERSION_NAME, "")
        set(versionName) {
            putString(CURRENT_VERSION_NAME, versionName);
        }

    var splashPictureData: String
        get() = getString(SPLASH_PICTURE_DATA, "")
        set(data) {
            putString(SPLASH_PICTURE_DATA, data);
        }

    /**
     * The key is an inline literal rather than a constant, so the getter and setter must keep the
     * same spelling or reads will miss the stored coordinate.
     */
    var comeCallToastStartX: Int
        get() = getInt("come_call_toast_start_x", 0)
        set(x) {
            putInt("come_call_toast_start_x", x)
        }

    var comeCallToastStartY: Int
        get() = getInt("come_call_toast_start_y", 0)
        set(y) {
            putInt("come_call_toast_start_y", y)
        }

    var currentAccountInfo: String
        get() = getString(CURRENT_ACCOUNT_INFO, "")
        set(info) {
            putString(CURRENT_ACCOUNT_INFO, info);
        }

    var appPluginUpdateTime: Long
        get() = getLong(APP_PLUGIN_UPDATE_TIME, 0)
        set(appPluginUpdateTime) {
            putLong(APP_PLUGIN_UPDATE_TIME, appPluginUpdateTime)
        }

    var appPluginUpdatePeriod: Long
        get() = getLong(APP_PLUGIN_UPDATE_PERIOD, 0)
        set(appPluginUpdatePeriod) {
            putLong(APP_PLUGIN_UPDATE_PERIOD, appPluginUpdatePeriod)
        }
    var isAutoStartSetting: Boolean
        get() = getBoolean("auto_start_setting", false)
        set(flag) {
            putBoolean("auto_start_setting", flag)
        }

    /**
     * A count held as a String; it reads "" when never set, so a caller parsing it as a number
     * must handle the empty case.
     */
    var currentAccountDynamicsCount: String
        get() = getString(CURRENT_ACCOUNT_DYNAMICS_COUNT, "")
        set(path) {
            putString(CURRENT_ACCOUNT_DYNAMICS_COUNT, path)
        }

    var currentAccountDynamicsPhoto: String
        get() = getString(CURRENT_ACCOUNT_DYNAMICS_PHOTO, "")
        set(path) {
            putString(CURRENT_ACCOUNT_DYNAMICS_PHOTO, path)
        }

    /**
     * Defaults to false, and sharePreferencesReset writes false explicitly, so this key always
     * exists after a reset.
     */
    var currentAccountDynamicsNew: Boolean
        get() = getBoolean(CURRENT_ACCOUNT_DYNAMICS_NEW, false)
        set(value) {
            putBoolean(CURRENT_ACCOUNT_DYNAMICS_NEW, value)
        }

    var cloudId: String
        get() = getString(CURREN_CLOUD_ID, "")
        set(id) {
            putString(CURREN_CLOUD_ID, id)
        }

    var inviteCode: String
        get() = getString(INVITE_CODE, "")
        set(inviteCode) {
            putString(INVITE_CODE, inviteCode)
        }

    /**
     * 清空存储，但保留登录和账号相关的数据
     */
    fun sharePreferencesReset() {
        // The values must be read into locals before the clear, since every getter reads the file
        // and would only return defaults afterwards.
        val sessionUuid = sessionUuid
        val tenantId = tenantId
        val preLoginAccount = preLoginAccount
        val currentAccountInfo = currentAccountInfo
        // If studentId was never set, this snapshot is -1, and that -1 is then written back as a
        // real entry.
        val studentId = studentId
        val accountId = accountId
        val studentName = studentName
        val className = className
        val classId = classId
        val currentAccountDynamicsCount = currentAccountDynamicsCount
        val currentAccountDynamicsPhoto = currentAccountDynamicsPhoto
        val autoStartSettting = isAutoStartSetting
        // Clearing drops every other key, for example serverAddressValue, currEnv, cloudId,
        // inviteCode, cloudMUri and the privacy flag, so they read their defaults afterwards.
        sharedPreferences.edit().clear().apply()
        // Each restore runs its own edit and apply; the in-memory map is updated at once, so later
        // reads in the same process see these values before the disk write ends.
        SharePreferencesManagers.sessionUuid = sessionUuid
        SharePreferencesManagers.tenantId = tenantId
        SharePreferencesManagers.preLoginAccount = preLoginAccount
        SharePreferencesManagers.currentAccountInfo = currentAccountInfo
        SharePreferencesManagers.studentId = studentId
        SharePreferencesManagers.accountId = accountId
        SharePreferencesManagers.className = className
        SharePreferencesManagers.studentName = studentName
        SharePreferencesManagers.classId = classId
        SharePreferencesManagers.currentAccountDynamicsCount = currentAccountDynamicsCount
        SharePreferencesManagers.currentAccountDynamicsPhoto = currentAccountDynamicsPhoto
        SharePreferencesManagers.isAutoStartSetting = autoStartSettting
        SharePreferencesManagers.currentAccountDynamicsNew = false
        // Writing 0 matches the getter default, but it stores the key instead of leaving it
        // absent.
        SharePreferencesManagers.appPluginUpdateTime = 0
    }

    var cloudMUri: String
        get() = getString(CLOUD_M_URL, "")
        set(uri) {
            putString(CLOUD_M_URL, uri)
        }

    /**
     * The setter parameter carries the same Boolean straight into the key; reads false when unset.
     */
    var isSingle_YX_READING_STUDENT_APP: Boolean
        get() = getBoolean(IS_SINGLE_YX_READING_STUDENT_APP, false)
        set(appPluginUpdateTime) {
            putBoolean(IS_SINGLE_YX_READING_STUDENT_APP, appPluginUpdateTime)
        }

    /**
     * Exposed as a function pair rather than a property; reads false until setPrivacyFlag stores a
     * value, and sharePreferencesReset returns it to false.
     */
    fun getPrivacyFlag() : Boolean{
        return getBoolean(PRIVACY_FLAG, false)
    }

    fun setPrivacyFlag(flag: Boolean){
        putBoolean(PRIVACY_FLAG, flag)
    }

}
