/*
 * Declares how the push landing activity, its presenter and the message-detail fetch talk to each
 * other. The view receives a fetched message or a failure, and the presenter opens a message's
 * target.
 */
package com.garlerel.push

import android.content.Intent
import com.garlerel.baseprojectframelibrary.callback.YxResponse
import com.garlerel.mvpbase.BasePresenter
import com.garlerel.mvpbase.BaseView
import com.garlerel.yxsmarteducationlibrary.main.message.entity.MsPushMessageDetailBean
import io.reactivex.Observable

class PushContract{
    interface View :BaseView {
        fun loadDataSuccess(data: MsPushMessageDetailBean)

        fun loadDataFail()

        fun getIntent(): Intent
    }

    interface Presenter: BasePresenter<View>{
        fun intoPlugin(extra: String,studentId : String)

        fun getMessageEntity(messageUuid: String)
    }

    interface Model{
        companion object{
            /**
             * Name of the request parameter under which getPushMessageDetail sends the uuid.
             */
            const val MessageUuid :String = "messageUuid"
        }
        fun getPushMessageDetail(messageUuid: String):Observable<YxResponse<List<MsPushMessageDetailBean>>>
    }
}
