/*
 * Drives the screen where a parent enters a class invite code and then binds a child. Tapping OK
 * validates the 8-character code. If a cloud list was supplied through setCloudResultBeans, the
 * code's suffix picks a cloud, and the session is moved there by selectCloudGlobal and ticket
 * verification before the code is checked with the server; otherwise the code is checked directly.
 * The check stores the school and class that onClickSubmit needs, so a submit must follow a
 * successful check. inquireFamilyStudentListAccount then selects the first student, reloads
 * account info and saves it to preferences and the local database before opening the main screen.
 */
package com.garlerel.mvp.presenter

import com.garlerel.application.SharePreferencesManagers
import com.garlerel.application.YxDbUtils
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil
import com.garlerel.baseframe.utils.JsonUtil
import com.garlerel.baseprojectframelibrary.callback.YxResponse
import com.garlerel.h5frame.util.StringUtils
import com.garlerel.mvp.bean.VerificationInvitationCodeOutput
import com.garlerel.mvp.contract.BindChildContract
import com.garlerel.mvp.model.BindChildModel
import com.garlerel.mvp.model.LoginModel
import com.garlerel.mvpbase.RxPresenter
import com.garlerel.net.RxUtils
import com.garlerel.remoteservice.RequestConfig
import com.garlerel.yxsmarteducationlibrary.db.entity.Company
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity
import com.garlerel.yxsmarteducationlibrary.launch.login.model.ChannelEntity
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CloudListGlobalBean
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CurrentAccountInfoEntity
import com.garlerel.yxsmarteducationlibrary.launch.login.model.LoginEntity
import com.garlerel.yxsmarteducationlibrary.launch.login.model.SelectCloudResultBean
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.SearchBean
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.litepal.crud.DataSupport

class BindChildPresenter : RxPresenter<BindChildContract.View>(), BindChildContract.Presenter {

    /**
     * Created in start, together with mLoginModel; every request dereferences them with !!, so
     * start must run before any other call.
     */
    private var model: BindChildModel? = null
    private var mLoginModel: LoginModel? = null
    /**
     * Set only by a successful invite-code check; onClickSubmit reads its schoolId and classId, so
     * a submit is valid only after a check has succeeded.
     */
    private var verificationInvitationCodeOutput: VerificationInvitationCodeOutput? = null
    /**
     * Stays null until setCloudResultBeans runs; while it is null, onClickOk skips cloud matching
     * and checks the code directly.
     */
    private var cloudList: List<CloudListGlobalBean>? = null
    /**
     * Public; filled by inquireFamilyStudentListAccount and saved whole as JSON into the Company
     * row by afterInquireMineSuccess.
     */
    var mFamilyStudentEntities: List<FamilyStudentEntity>? = null
    /**
     * Carries the selected cloud from the first request of selectCloudGlobal to its onNext, which
     * reads its URIs.
     */
    private var mSelectCloudResultBean: SelectCloudResultBean? = null

    /**
     * Read-once: returns the stored code and clears it in preferences, so each stored code is
     * handed out a single time.
     */
    override val inviteCode: String get() {
        val inviteCode = SharePreferencesManagers.inviteCode
        SharePreferencesManagers.inviteCode = ""
        return inviteCode
    }

    /**
     * Shows the invite step first and creates both models used by every later request.
     */
    override fun start() {
        mView.showInviteView()
        model = BindChildModel()
        mLoginModel = LoginModel()
    }

    override fun onEvent(myEvent: MyEventBusUtil.MyEvent?) {

    }

    /**
     * Fields are checked in order and only the first missing one is reported; gender 0 means none
     * was chosen. forcedId goes to the server unchanged, and sureSubmit repeats the same request
     * with 1.
     */
    override fun onClickSubmit(forcedId: Int) {
        when {
            StringUtils.isBlank(mView.childName) -> mView.showError("请输入孩子姓名")
            StringUtils.isBlank(mView.childId) -> mView.showError("请输入孩子身份证号")
            mView.gender == 0 -> mView.showError("请选择性别")
            else -> {
                // Loading and the disabled button block repeated taps; onNext and onError both
                // undo them.
                mView.showLoading(true)
                mView.setSubmitEnable(false)
                model!!.inquireCheckFamily(verificationInvitationCodeOutput!!.schoolId!!,
                        verificationInvitationCodeOutput!!.classId!!,
                        mView.childName,
                        mView.childId,
                        mView.gender,
                        forcedId,
                        mView.studentNumber)
                        .compose(RxUtils.io2main())
                        .subscribe(object : Observer<YxResponse<List<Any>>> {

                            override fun onSubscribe(d: Disposable) {
                                addSubscribe(d)
                            }

                            override fun onNext(listYxResponse: YxResponse<List<Any>>) {
                                mView.showLoading(false)
                                mView.setSubmitEnable(true)
                                mView.submitSuccess()
                            }

                            override fun onError(e: Throwable) {
                                mView.showLoading(false)
                                mView.setSubmitEnable(true)
                                val message = e.message
                                // An error whose message contains the no-matching-student text
                                // opens the hint dialog instead of a plain error message; any
                                // other error shows its message.
                                if (message!=null&&message.contains(
                                                "查询不到对应学生")){
                                    mView.showHintDialog()
                                } else {
                                    mView.showError(message?:"")
                                }
                            }

                            // Nothing to do here, since onNext and onError already restore the
                            // loading state and the button.
                            override fun onComplete() {

                            }

                        })
            }
        }
    }

    /**
     * Same validation and request as onClickSubmit, but with forcedId fixed at 1.
     */
    override fun sureSubmit() {
        onClickSubmit(1)
    }

    /**
     * The blank check runs before the length check, so an empty code gets its own message; for a
     * code such as 12345678 the cloud suffix read below is 78.
     */
    override fun onClickOk() {
        when {
            StringUtils.isBlank(mView.inviteCode) -> mView.showError("请输入班级邀请码")
            mView.inviteCode.length != 8 -> mView.showError("请输入正确班级邀请码")
            else -> {

                // the last two characters of the invite code identify the cloud
                val cloudSymbol = mView.inviteCode.substring(6)

                // Both branches end in inquireCheckInviteCode, because selectCloudGlobal calls it
                // once the new cloud session is in place.
                if (cloudList != null) {
                    var cloudListGlobalBean: CloudListGlobalBean? = null
                    // The first cloud with a matching symbol wins; any later duplicates are
                    // ignored.
                    for (cloudResultBean in cloudList!!) {
                        if (cloudResultBean.cloudSymbol == cloudSymbol) {
                            cloudListGlobalBean = cloudResultBean
                            break
                        }
                    }
                    // A code whose last two characters name none of the clouds is a wrong code.
                    if (cloudListGlobalBean != null) {
                        val cloudId = cloudListGlobalBean.cloudId
                        selectCloudGlobal(cloudId)
                    } else mView.showError("请输入正确班级邀请码")
                } else {
                    inquireCheckInviteCode()
                }
            }
        }
    }

    /**
     * Reads the code from the view at call time; on the cloud path this happens only after both
     * login requests have finished.
     */
    private fun inquireCheckInviteCode() {
        mView.showLoading(true)
        mView.setOkEnable(false)
        model!!.inquireCheckInviteCode(mView.inviteCode)
                .compose(RxUtils.io2main())
                .subscribe(object : Observer<YxResponse<List<VerificationInvitationCodeOutput>>> {

                    override fun onSubscribe(d: Disposable) {
                        addSubscribe(d)
                    }

                    override fun onNext(outputResponse: YxResponse<List<VerificationInvitationCodeOutput>>) {
                        mView.showLoading(false)
                        mView.setOkEnable(true)
                        // Only the first result is kept, and it replaces any earlier one, so a
                        // later submit uses the most recently checked class.
                        verificationInvitationCodeOutput = outputResponse.datas[0]
                        mView.showBindChildView(verificationInvitationCodeOutput!!)
                    }

                    override fun onError(e: Throwable) {
                        mView.showLoading(false)
                        mView.setOkEnable(true)
                        val message = e.message
                        mView.showError(message?:"")
                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * Runs in sequence: fetch family students, keep the list, clear SearchBean rows, select the
     * first student, then fetch current account info. Each step starts only after the previous one
     * emits, and an error in any step goes to onError.
     */
    override fun inquireFamilyStudentListAccount() {
        mView.showLoading(true)
        mLoginModel!!.inquireFamilyStudentListAccount()
                .map { accountResultBeanYxResponse -> accountResultBeanYxResponse.datas }
                .flatMap { familyStudentEntityList ->
                    mFamilyStudentEntities = familyStudentEntityList
                    // Every stored SearchBean row is deleted each time this runs, before the first
                    // student is selected.
                    DataSupport.deleteAll(SearchBean::class.java)
                    // The first family student is always the one selected; the next flatMap
                    // ignores this response and uses it only as a gate before the account query.
                    return@flatMap mLoginModel!!.selectFamilyStudent(familyStudentEntityList[0].familyStudentId.toString())
                }
                .flatMap { inquireCurrentAccountInfoOutputYxResponse -> mLoginModel!!.inquireCurrentAccountInfo() }
                .map { accountResultBeanYxResponse -> accountResultBeanYxResponse.datas }
                .compose(RxUtils.io2main())
                .subscribe(object : Observer<List<CurrentAccountInfoEntity>> {

                    override fun onSubscribe(d: Disposable) {
                        addSubscribe(d)
                    }

                    override fun onNext(currentAccountInfoEntities: List<CurrentAccountInfoEntity>) {
                        // With an empty list nothing is saved and the view stays put; onComplete
                        // still hides the loading state.
                        if (currentAccountInfoEntities.isNotEmpty()) {
                            afterInquireMineSuccess(mFamilyStudentEntities!![0], currentAccountInfoEntities[0])
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView.showLoading(false)
                        val message = e.message
                        mView.showError(message?:"")
                    }

                    override fun onComplete() {
                        mView.showLoading(false)
                    }

                })
    }

    /**
     * Account fields are written only for a non-null entity, but the dynamics counters are reset
     * either way. className joins grade and class with nulls treated as missing, so grade 3 and
     * class 2 give 32.
     */
    private fun afterInquireMineSuccess(familyStudentEntity: FamilyStudentEntity, currentAccountInfoEntity: CurrentAccountInfoEntity?) {

        if (currentAccountInfoEntity != null) {
            SharePreferencesManagers.currentAccountInfo = JsonUtil.toJSON(currentAccountInfoEntity)
            SharePreferencesManagers.tenantId = currentAccountInfoEntity.tenantId
            SharePreferencesManagers.accountId = currentAccountInfoEntity.accountId
            SharePreferencesManagers.classId = familyStudentEntity.classId
        }
        SharePreferencesManagers.currentAccountDynamicsCount = "0"
        SharePreferencesManagers.currentAccountDynamicsPhoto = ""
        SharePreferencesManagers.currentAccountDynamicsNew = false

        SharePreferencesManagers.studentId = familyStudentEntity.studentId
        SharePreferencesManagers.schoolName = familyStudentEntity.schoolName
        SharePreferencesManagers.studentName = familyStudentEntity.studentName
        SharePreferencesManagers.className = (familyStudentEntity.studentGrade ?: "") + (familyStudentEntity.studentClass ?: "")
        // The database is initialised before the Company row is written below.
        CommonUtils.initDb()
        //保存当前学生数据
        if (mFamilyStudentEntities != null) {
            // The row pairs the chosen studentId with the JSON of the whole student list, not just
            // the chosen student.
            val company = Company(familyStudentEntity.studentId, JsonUtil.toJSON(mFamilyStudentEntities))
            YxDbUtils.getYxEducationDbHelper().insertOrUpdate(company)
        }
        mView.intentToMain()
    }

    /**
     * cloudId is saved before any request, so it stays stored even if the requests fail. The base
     * session uuid is used for both the cloud selection and the ticket verification.
     */
    private fun selectCloudGlobal(cloudId: String) {
        SharePreferencesManagers.cloudId = cloudId
        mView.showLoading(true)
        val tempSessionUuid = SharePreferencesManagers.baseSessionUuid

        mLoginModel!!.selectCloudGlobal(tempSessionUuid, cloudId)
                .map { selectCloudResultBeanYxResponse -> selectCloudResultBeanYxResponse.datas[0] }
                .compose(RxUtils.io2main())
                .flatMap { selectCloudResultBean ->
                    mSelectCloudResultBean = selectCloudResultBean
                    // The verify address is the plain concatenation of cloudUri and
                    // cloudVerifyApi, with no separator added.
                    return@flatMap mLoginModel!!.verifyticket(selectCloudResultBean.cloudUri
                            + selectCloudResultBean.cloudVerifyApi,
                            tempSessionUuid,
                            selectCloudResultBean.ticket)
                }
                .map { loginEntityYxResponse -> loginEntityYxResponse.datas }
                .compose(RxUtils.io2main())
                .subscribe(object : Observer<List<LoginEntity>> {

                    override fun onSubscribe(d: Disposable) {
                        addSubscribe(d)
                    }

                    // Order matters here: the channel URI and cloudMUri are stored before
                    // RequestConfig.setServerAddress runs, and the new sessionUuid is stored
                    // before the invite-code check starts.
                    override fun onNext(loginEntities: List<LoginEntity>) {
                        if (loginEntities.isNotEmpty()) {
                            //登录成功
                            DataSupport.deleteAll(ChannelEntity::class.java)
                            ChannelEntity.saveData(mSelectCloudResultBean!!.cloudUri)
                            // A null cloudMUri leaves the previously stored value in place.
                            mSelectCloudResultBean!!.cloudMUri?.let { SharePreferencesManagers.cloudMUri = it }
                            RequestConfig.setServerAddress()

                            val loginEntity = loginEntities[0]

                            SharePreferencesManagers.sessionUuid = loginEntity.sessionUuid
                            inquireCheckInviteCode()

                        } else {
                            // An empty login list counts as a connection failure; onComplete still
                            // hides the loading state.
                            mView.showError("服务器连接失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView.showLoading(false)
                        val message = e.message
                        mView.showError(message?:"")
                    }

                    override fun onComplete() {
                        mView.showLoading(false)
                    }

                })
    }

    /**
     * Supplies the clouds that invite-code suffixes are matched against; without this call,
     * onClickOk never selects a cloud.
     */
    override fun setCloudResultBeans(cloudResultBeans: List<CloudListGlobalBean>) {
        this.cloudList = cloudResultBeans
    }
}
