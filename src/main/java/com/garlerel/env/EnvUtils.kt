/*
 * Keeps the current environment as an ordinal in SharePreferencesManagers and derives settings
 * from it. initSystemProperties loads an assets properties file chosen by that ordinal and copies
 * serverAddressValue and appPluginUpdatePeriod into shared preferences. setEnv stores a new
 * ordinal and then reloads those two values, so switching environment refreshes them at once.
 * currEnv, envName and qrCode read the stored ordinal on each access.
 */
package com.garlerel.env

import com.garlerel.R
import com.garlerel.application.SharePreferencesManagers
import com.garlerel.application.YxOaApplication
import java.util.Properties

object EnvUtils {

    private val TAG = EnvUtils::class.java.name + "------>"

    fun initSystemProperties() {
        val env = SharePreferencesManagers.currEnv
        val e = EnvEnum.valueOf(env)
        val fileName: String
        when (e) {
            // A missing or unknown stored ordinal falls back to the release file, the same
            // fallback currEnv uses.
            EnvEnum.ENV_RELEASE, EnvEnum.UNKNOWN -> fileName = "sys_release.properties"
            EnvEnum.ENV_PRE -> fileName = "sys_pre.properties"
            EnvEnum.ENV_TEST -> fileName = "sys_test.properties"
        }
        val properties = Properties()
        // use closes the asset stream after loading; open throws if the named file is not in
        // assets.
        YxOaApplication.getInstance().getAssets().open(fileName).use { properties.load(it) }
        val serverAddressValue = properties.getProperty("serverAddressValue")
        SharePreferencesManagers.serverAddressValue = serverAddressValue
        // toLong throws if the key is absent or not a whole number, so each properties file must
        // define it.
        val appPluginUpdatePeriod = properties.getProperty("appPluginUpdatePeriod").toLong()
        SharePreferencesManagers.appPluginUpdatePeriod = appPluginUpdatePeriod
    }

    val envName: String
        get() {
            val currEnv = currEnv
            when (currEnv) {
                EnvEnum.ENV_RELEASE -> return ""
                EnvEnum.ENV_PRE -> return "一起成长pre"
                EnvEnum.ENV_TEST -> return "一起成长test"
                EnvEnum.UNKNOWN -> return "未知"
            }
        }

    fun setEnv(env: EnvEnum) {
        // Refusing UNKNOWN means only a real environment's ordinal is stored, e.g. ENV_TEST stores
        // 3.
        if (env === EnvEnum.UNKNOWN) {
            throw Exception(TAG + "环境错误")
        }
        SharePreferencesManagers.currEnv = env.ordinal
        initSystemProperties()
    }

    /**
     * An ordinal such as -1 or 7 maps to UNKNOWN and is reported as ENV_RELEASE.
     */
    val currEnv: EnvEnum
        get() {
            val env = SharePreferencesManagers.currEnv
            val e = EnvEnum.valueOf(env)
            return if (e === EnvEnum.UNKNOWN) {
                EnvEnum.ENV_RELEASE
            } else e

        }

    val qrCode: Int
        get() {
            val currEnv = currEnv
            when (currEnv) {
                EnvEnum.ENV_RELEASE, EnvEnum.UNKNOWN, EnvEnum.ENV_PRE -> return R.drawable.icon_er_wei_ma
                else -> {}
            }
            return R.drawable.icon_er_wei_ma
        }
}
