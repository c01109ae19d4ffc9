/*
 * Defines the view, presenter and model roles for binding a child by invitation code. The
 * presenter reads the code and the child's details from the view's properties. The model wraps the
 * invite-code check and the family check as RxJava Observables of YxResponse. The view shows
 * loading, dialogs, errors and navigation on the presenter's calls.
 */
package com.garlerel.mvp.contract

import com.garlerel.baseprojectframelibrary.callback.YxResponse
import com.garlerel.mvp.bean.VerificationInvitationCodeOutput
import com.garlerel.mvpbase.BasePresenter
import com.garlerel.mvpbase.BaseView
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CloudListGlobalBean
import io.reactivex.Observable

interface BindChildContract {
    interface View:BaseView{

        fun showLoading(showLoading: Boolean)
        //设置确定按钮状态
        fun setSubmitEnable(enable: Boolean)

        fun showHintDialog()

        fun showInviteView()

        fun showBindChildView(verificationInvitationCodeOutput: VerificationInvitationCodeOutput)

        fun showError(mes: String)

        fun submitSuccess()

        /**
         * 跳转主页
         */
        fun intentToMain()

        /**
         * These read-only inputs are pulled from the screen by the presenter rather than passed as
         * arguments.
         */
        val inviteCode: String

        val studentNumber: String

        val childName: String

        val childId: String

        val gender: Int

        fun setOkEnable(enable: Boolean)

    }

    interface Presenter:BasePresenter<View>{
        fun onClickOk()

        /**
         * forcedId is an Int here and on inquireCheckFamily below, so it can be passed through
         * unchanged.
         */
        fun onClickSubmit(forcedId:Int)

        fun sureSubmit()

        val inviteCode: String

        fun setCloudResultBeans(cloudResultBeans: List<CloudListGlobalBean>)

        fun inquireFamilyStudentListAccount( )
    }

    interface Model{
        /**
         * Yields a list, while showBindChildView takes a single result, so a caller must pick one
         * entry. An empty list leaves nothing to show.
         */
        fun inquireCheckInviteCode(inviteCode:String ):Observable<YxResponse<List<VerificationInvitationCodeOutput>>>

        fun inquireCheckFamily(
            schoolId: Long,
            classId: Long,
            studentName: String,
            studentIDCARD: String,
            gender: Int,
            forcedId: Int ,
            studentNumber: String
        ): Observable<YxResponse<List<Any>>>
    }
}
