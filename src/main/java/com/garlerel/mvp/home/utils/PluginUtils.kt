/*
 * Holds shared plugin app keys, the status messages shown while a plugin downloads or fails, and
 * three integer codes for the start, end and error states.
 */
package com.garlerel.mvp.home.utils

/**
 * 插件信息
 */
object PluginUtils {
    const val KHYS_APPKEY = "YX_AFTERCLASSDELAY-STUDENT_APP" // 课后延时
    const val YYC_APPKEY = "YX_ORDERFOOD-STUDENT_APP" // 网上预点餐
    const val LEAVE_APPKEY = "YX_XC_LEAVE-STUDENT_APP" // 请假
    const val MYORDER_APPKEY = "YX_MYBILL_APP" // 我的订单
    const val SUCCESS = "SUCCESS"
    const val DOWNLOADING = "插件下载中..."
    const val DOWNLOADERR = "插件下载失败"

    const val START = 1
    const val END = 2
    const val ERROR = 3
}
