/*
 * Binds each NewPushMessage into a recycled list row showing an avatar, title, summary, content,
 * time and arrow. The row layout id comes from the constructor, and convert picks what each view
 * shows based on which message fields are set. For the avatar it tries the module icon first, then
 * sourceImgUuid, then the uuid stored in data2. Taps on content_layout are reported through the
 * adapter's child-click listener.
 */
package com.garlerel.yxsmarteducationlibrary.main.message

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlerel.R
import com.garlerel.application.YxOaApplication
import com.garlerel.baseframe.utils.BitmapUtil
import com.garlerel.baseframe.utils.ImageLoaderUtil
import com.garlerel.baseframe.utils.JsonUtil
import com.garlerel.baseframe.utils.ResourceUtil
import com.garlerel.baseframe.utils.StringUtils
import com.garlerel.remoteservice.RequestConfig
import com.garlerel.yxsmarteducationlibrary.main.newmessage.NewPushMessage
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils

/**
 * 本地推送消息类型为任务通知
 *
 */
class TaskAlarmAdapter(layoutResId: Int) : BaseQuickAdapter<NewPushMessage, BaseViewHolder>(layoutResId) {
    /**
     * BaseQuickAdapter calls this for every bound row, and holders are reused. Each branch
     * therefore sets its views explicitly, and the failure paths clear the image or text, so
     * nothing from a previously bound message stays on screen.
     */
    protected override fun convert(helper: BaseViewHolder, item: NewPushMessage) {
        helper.setTextColor(
            R.id.name_txt, ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.gray_333333))
        // CommonUtils is asked for the module icon twice: once to test for it and once to draw it.
        if (CommonUtils.getModuleMessageIcon(item.moduleName) != null) {
            helper.setImageBitmap(
                R.id.head_img,
                BitmapUtil.getRoundedCornerBitmap(CommonUtils.getModuleMessageIcon(item.moduleName), 360f)
            )

        } else if (item.sourceImgUuid == null || item.sourceImgUuid!!.isEmpty()) {
            // No image uuid on the message itself: fall back to the one stored in data2
            try {
                // A parse failure, or a missing sourceImageUuid, is caught here, and head_img
                // is cleared.
                val jsonObject = JsonUtil.getObject(item.data2)
                ImageLoaderUtil.displayHead(helper.getView(R.id.head_img),
                    RequestConfig.buildHeadImgUrl(jsonObject.getString("sourceImageUuid")), 360)
            } catch (e: Exception) {
                e.printStackTrace()
                helper.setImageBitmap(R.id.head_img, null)
            }

        } else {
            ImageLoaderUtil.displayHead(helper.getView(R.id.head_img),
                RequestConfig.buildHeadImgUrl(item.sourceImgUuid), 360)
        }
        if (StringUtils.isEmpty(item.sourceName)) {
            helper.setText(R.id.name_txt, CommonUtils.moduleMessageTitle(item.moduleName))
        } else {
            helper.setText(R.id.name_txt, item.sourceName)
        }
        // An empty summary hides sub_content_txt (setGone with false means GONE) and lets content
        // use two lines. Otherwise the summary is shown and content is held to one line.
        if (StringUtils.isEmpty(item.summary)) {
            helper.setText(R.id.sub_content_txt, "")
            (helper.getView<View>(R.id.content_txt) as TextView).setMaxLines(2)
            helper.setGone(R.id.sub_content_txt, false)
        } else {
            helper.setText(R.id.sub_content_txt, item.summary)
            (helper.getView<View>(R.id.content_txt) as TextView).setMaxLines(1)
            helper.setGone(R.id.sub_content_txt, true)
        }
        if (StringUtils.isEmpty(item.actionCode)) {
            helper.setVisible(R.id.right_arrow, false)
        } else {
            helper.setVisible(R.id.right_arrow, true)
        }
        // Taps on content_layout go to the adapter's item-child click listener rather than the
        // whole-row listener.
        helper.addOnClickListener(R.id.content_layout)
        helper.setText(R.id.content_txt, item.content)

        // Prefer the update time, then the creation time. A null createDate throws, which is
        // caught, and time_txt is cleared.
        if (item.updateDatetime != null) {
            helper.setText(R.id.time_txt,
                StringUtils.buildDisplayTime(
                    YxOaApplication.getInstance(),
                    item.updateDatetime!!.time
                )
            )
        } else {
            try {
                helper.setText(R.id.time_txt,
                    StringUtils.buildDisplayTime(YxOaApplication.getInstance(), item.createDate!!.time))
            } catch (e: Exception) {
                e.printStackTrace()
                helper.setText(R.id.time_txt, "")
            }

        }

        // This runs after the actionCode check, so it sets right_arrow's final visibility. A
        // clickAction that is neither null nor 1 shows the arrow; anything else hides it and lets
        // content grow to 100 lines. For example, a message with a summary and clickAction 1 first
        // gets one content line, then 100.
        if (item.clickAction != null &&
            item.clickAction != 1) {
            helper.setGone(R.id.right_arrow, true)
        } else {
            helper.setGone(R.id.right_arrow, false)
            (helper.getView<View>(R.id.content_txt) as TextView).setMaxLines(100)
        }
    }
}
