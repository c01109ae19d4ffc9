/*
 * Opens the screen a push notification points to. It reads a pushMessageUuid from the intent
 * extras, falling back to the URI query parameter of the same name, and hands it to the presenter.
 * Without a uuid, it asks the presenter to open the target straight from the "extra" string with
 * an empty student id. The presenter calls back loadDataSuccess or loadDataFail after it fetches
 * the message from the network.
 */
package com.garlerel.push

import android.content.Intent
import com.garlerel.R
import com.garlerel.application.YxOaApplication
import com.garlerel.baseframe.utils.JsonUtil
import com.garlerel.mvp.view.LoginActivity
import com.garlerel.mvpbase.BaseMvpAct
import com.garlerel.yxsmarteducationlibrary.main.message.entity.MsPushMessageDetailBean
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils
import timber.log.Timber

class PushActivity:BaseMvpAct<PushContract.Presenter>(), PushContract.View {

    override fun getPresenter(): PushPresenter {
        return PushPresenter.instance
    }
    override fun getLayout(): Int {
        return R.layout.activity_push
    }

    override fun initDataAndView() {
        // The local database is set up only for a logged-in user, and this happens before
        // initData, because the presenter's uuid lookup reads it.
        if (CommonUtils.isLogin()) {
            CommonUtils.initDb()
        }
        initData()
    }
    private fun initData(){
        val intent = intent
        var messageUuid = intent.getStringExtra(
                "pushMessageUuid")
        // Catches both a missing extra and an empty one. Either case makes the URI query the
        // source.
        if (messageUuid.isNullOrEmpty()) {
            messageUuid = intent.data?.getQueryParameter("pushMessageUuid")
        }
        Timber.e("PushActivity-------------------%s", messageUuid)
        Timber.e("PushActivity-------------------%s", intent.getStringExtra("extra"))
        if (messageUuid.isNullOrEmpty()){
            presenter.intoPlugin(intent.getStringExtra("extra"),"")
            return
        }
        presenter.getMessageEntity(messageUuid)
    }

    override fun loadDataSuccess(data:MsPushMessageDetailBean){
        if (data.studentIdList!=null){
            // Only the first student id is passed on. The string goes through toLong and back, so
            // it reaches intoPlugin in plain numeric form.
            presenter.intoPlugin(data.extra,data.studentIdList[0].toLong().toString())
        }

    }
    override fun loadDataFail(){
        // If the application records no open activities besides this one, the login screen is
        // started before this one finishes.
        if (YxOaApplication.getInstance().activities.all { it === this }) {
            val intent = Intent(YxOaApplication.getInstance(), LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            YxOaApplication.getInstance().startActivity(intent)
        }
        finish()
    }
}
