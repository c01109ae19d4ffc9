/*
 * Reads the clipboard's first text item, saves any invite code found in it to shared preferences,
 * and returns the saved code.
 */
package com.garlerel.yxsmarteducationlibrary.utils

import android.content.ClipboardManager
import android.content.Context.CLIPBOARD_SERVICE
import android.text.TextUtils
import com.garlerel.application.SharePreferencesManagers
import com.garlerel.application.YxOaApplication

object ClipBoardUtil {

    fun paste(): String {
        val manager = YxOaApplication.context.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        if (manager.hasPrimaryClip() && manager.primaryClip.itemCount > 0) {
            val text = manager.primaryClip.getItemAt(0).text.toString()
            if (!TextUtils.isEmpty(text)) {
                if (text.contains("一起成长班级邀请码")) {
                    // For "x@#AB12CD34@#y" only "AB12CD34" has length 8 and is saved; with several
                    // 8-character pieces the last one wins.
                    val splits = text.split("@#")
                    for (split in splits) {
                        if (split.length == 8) {
                            SharePreferencesManagers.inviteCode = split
                        }
                    }
                }
                // Returns the stored code even when this clipboard text held none.
                return SharePreferencesManagers.inviteCode
            }
        }
        return ""
    }
}
