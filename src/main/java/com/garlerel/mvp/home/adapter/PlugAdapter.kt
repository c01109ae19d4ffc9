/*
 * Binds each PluginsBean to a row by writing its appName into the plugName text view of the layout
 * passed to the constructor.
 */
package com.garlerel.mvp.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlerel.xiangcheng.student.R
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginsBean

class PlugAdapter(layoutResId: Int) : BaseQuickAdapter<PluginsBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: PluginsBean) {
        helper!!.setText(R.id.plugName,item.appName)


    }
}
