/*
 * Shows the "mine" tab: the account's name and avatar, the bound login account and the currently
 * selected student, and sends taps on its rows to other screens. Account data comes from
 * SharePreferencesManagers as JSON and is re-read in onResume, when the fragment becomes visible,
 * and on a "frag_mine_my_info_update" event. PlugDataViewModel loads the family student list,
 * which is saved in the database as a Company row keyed by the stored studentId and then read back
 * by setStudent. The same view model looks up the bill app, and its answer either opens an H5 page
 * or shows a toast. onCreateView must run first, because it binds the lateinit views that every
 * refresh writes to.
 */
package com.garlerel.yxsmarteducationlibrary.main.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels

import com.google.zxing.integration.android.IntentIntegrator
import com.garlerel.R
import com.garlerel.application.BaseFragYx
import com.garlerel.application.SharePreferencesManagers
import com.garlerel.application.YxDbUtils
import com.garlerel.application.YxOaApplication
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil
import com.garlerel.baseframe.storagecard.StorageUtils
import com.garlerel.baseframe.utils.BitmapUtil
import com.garlerel.baseframe.utils.ImageLoaderUtil
import com.garlerel.baseframe.utils.JsonUtil
import com.garlerel.baseframe.utils.ResourceUtil
import com.garlerel.baseframe.utils.StringUtils
import com.garlerel.baseprojectframelibrary.view.CommonTitleView
import com.garlerel.h5frame.util.ToastUtil
import com.garlerel.home.PlugDataViewModel
import com.garlerel.mvp.view.ChangeMobileStepOneActivity
import com.garlerel.remoteservice.RequestConfig
import com.garlerel.setting.SettingActivity
import com.garlerel.setting.SettingConfig
import com.garlerel.setting.entity.SettingInterfaceParams
import com.garlerel.yxsmarteducationlibrary.db.entity.Company
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view.ActSelectChild
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CurrentAccountInfoEntity
import com.garlerel.yxsmarteducationlibrary.main.contact.ActMineInfo
import com.garlerel.yxsmarteducationlibrary.main.homepage.scan.ScanManager
import com.garlerel.yxsmarteducationlibrary.settingservice.AboutActService
import com.garlerel.yxsmarteducationlibrary.settingservice.FeedBackActService
import com.garlerel.yxsmarteducationlibrary.settingservice.HelperActService
import com.garlerel.yxsmarteducationlibrary.settingservice.SettingActService
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils

import java.io.File

import timber.log.Timber

class FragMime : BaseFragYx() {

    /**
     * Scoped to this fragment by viewModels, so the bill-app observer and the student-list
     * observer share one instance.
     */
    private val viewModel by viewModels<PlugDataViewModel>()

    private var isComingPhoneShow = false
    /**
     * Set in onCreateView; setUserVisibleHint checks it so initEmployee never touches lateinit
     * views before they are bound, which would throw UninitializedPropertyAccessException.
     */
    private var isInit = false

    private lateinit var modifyPhoneLayout: RelativeLayout

    private lateinit var headNameLayout: RelativeLayout
    private lateinit var headImg: ImageView
    private lateinit var nameTxt: TextView
    private lateinit var exchangeCompanyLayout: RelativeLayout
    private lateinit var txtMyCompany: TextView
    private lateinit var modifyPasswordLayout: RelativeLayout
    private lateinit var phoneBindTxt: TextView
    private lateinit var settingLayout: RelativeLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var orderLayout: ConstraintLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.frag_mine, null)
        isInit = true
        // Order matters: initView binds the views that initData and initEmployee write to and,
        // through initClick, registers the bill-app observer; inquireFamilyStudent then registers
        // the student-list observer and starts the load.
        initTitle(view)
        initView(view)
        initData()
        inquireFamilyStudent()
        return view
    }

    override fun onResume() {
        super.onResume()
        // Both values are read again from preferences on every resume, so anything stored while
        // another activity was in front shows on return.
        initEmployee()
        initBindPhone()
        Timber.tag(TAG).d("setUserVisibleHint:onResume")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This callback can arrive before the view exists; while isInit is false the refresh is
        // skipped and onCreateView fills the views itself.
        if (isVisibleToUser) {
            if (!isInit) {
                return
            } else {
                initEmployee()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // ZXing returns null when requestCode is not its scan request, so other results go to
        // super; a cancelled scan still gives a result, with null contents, which is passed on as
        // is.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            ScanManager.excuteReuslt(activity, result.contents)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onEvent(myEvent: MyEventBusUtil.MyEvent) {
        super.onEvent(myEvent)
        // Only the "frag_mine_my_info_update" key reloads the account info; other keys get just
        // the base class handling.
        myEvent.bundle.getString("key_event").also {
            when (it) {
                "frag_mine_my_info_update" -> {
                    initEmployee()
                }
            }
        }
    }

    /**
     * 初始化标题，这里使用的统一公共标题，所以只需要找到控件，设置即可
     */
    private fun initTitle(view: View) {
        val commonTitleView = view.findViewById<CommonTitleView>(R.id.common_title_view)
        commonTitleView.setTiteText(R.string.frag_my)
    }

    /**
     * 初始化视图
     *
     * @param view FragMine的视图
     */
    private fun initView(view: View) {
        headNameLayout = view.findViewById(R.id.my_head_name_layout)
        headImg = view.findViewById(R.id.head_img)
        nameTxt = view.findViewById(R.id.name_txt)
        exchangeCompanyLayout = view.findViewById(R.id.exchange_company_layout)
        txtMyCompany = view.findViewById(R.id.txt_my_company)
        modifyPasswordLayout = view.findViewById(R.id.modify_login_password_layout)
        modifyPhoneLayout = view.findViewById(R.id.modify_login_phone_layout)
        phoneBindTxt = view.findViewById(R.id.bind)
        settingLayout = view.findViewById(R.id.setting_layout)
        progressBar = view.findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar)
        orderLayout = view.findViewById(R.id.orderInfoLayout)

        initClick()
    }

    private fun initData() {
        isComingPhoneShow = SharePreferencesManagers.isComingPhoneShow

        progressBar.visibility = View.GONE

        initEmployee()
        initBindPhone()
    }

    /**
     * 设置员工信息
     */
    private fun initEmployee() {
        // Parses the stored account JSON; if nothing parses, the else branch clears the name and
        // shows the generic head icon.
        val currentAccountInfoEntity = JsonUtil.getObject(SharePreferencesManagers.currentAccountInfo,
                CurrentAccountInfoEntity::class.java)

        if (currentAccountInfoEntity != null) {
            // The student name and relation are joined with no separator between them.
            nameTxt.text = currentAccountInfoEntity.studentName + currentAccountInfoEntity.studentRelation
            // The default parent icon is set first, so it stays when neither the cache file nor
            // the network image is available.
            headImg.setImageResource(R.drawable.icon_parent_default)

            // 先从缓存当中获取头像，以获得最快的显示速度，待到服务器的头像获取到之后再替换
            val bitmap = BitmapUtil.getImageByPath(File(StorageUtils.getConfigDirPath(YxOaApplication.getInstance(), "image/")).toString() + File.separator + currentAccountInfoEntity.picUuid)
            if (bitmap != null) {
                headImg.setImageBitmap(bitmap)
            }

            // The server image is requested only when picUuid is non-empty; otherwise the cached
            // bitmap or the default icon stays.
            if (!TextUtils.isEmpty(currentAccountInfoEntity.picUuid)) {
                ImageLoaderUtil.displayHead(headImg, RequestConfig.buildHeadImgUrl(currentAccountInfoEntity.picUuid), -1)
            }
        } else {
            nameTxt.text = ""
            headImg.setImageResource(R.drawable.icon_head_default)
        }
        // Runs in both branches, so the selected-student row is refreshed whenever the account
        // info is.
        setStudent()
    }

    /**
     * 初始化绑定的手机号
     */
    @SuppressLint("SetTextI18n")
    private fun initBindPhone() {
        // The bound-account row shows the stored preLoginAccount value as it is.
        phoneBindTxt.text = SharePreferencesManagers.preLoginAccount
    }

    /**
     * 监听点击事件
     */
    private fun initClick() {
        headNameLayout.setOnClickListener(click)
        exchangeCompanyLayout.setOnClickListener(click)
        modifyPasswordLayout.setOnClickListener(click)
        modifyPhoneLayout.setOnClickListener(click)
        settingLayout.setOnClickListener(click)
        orderLayout.setOnClickListener(click)

        // Answers the lookup started by a tap on orderLayout; each map entry maps an app code to a
        // status, and only the "YX_MYBILL_APP" key is handled.
        viewModel.app().observe(viewLifecycleOwner, {
            Timber.e("-------------------------")
            it.forEach { map ->
                when (map.key) {
                    "YX_MYBILL_APP" -> {
                        // "SUCCESS" opens the bill H5 page with the argument 3; any other value is
                        // shown as a toast message and getData is called to load again.
                        if (map.value == "SUCCESS") {
                            CommonUtils.startH5Activity(requireActivity(), "YX_MYBILL_APP", null, 3)
                        } else {
                            ToastUtil.showShort(YxOaApplication.context, map.value)
                            when (map.key) {
                                "YX_MYBILL_APP" -> {
                                    viewModel.getData()
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 查询用户下学生信息
     */
    private fun inquireFamilyStudent() {
        // Saves the whole list under the entry whose studentId matches the stored one, then
        // refreshes the row from the database.
        viewModel.getFamilyStudentList().observe(viewLifecycleOwner, {
            var lo: Long
            var company: Company
            for (familyStudentEntity in it) {
                // studentId is a nullable Long, so it is null-checked before equals. Example:
                // stored id 12, list ids 10 and 12, so the second entry matches, Company(12, JSON
                // of both entries) is written and the loop stops.
                if (familyStudentEntity.studentId != null && familyStudentEntity.studentId!!.equals(SharePreferencesManagers.studentId)) {
                    lo = familyStudentEntity.studentId!!

                    company = Company(lo, JsonUtil.toJSON(it))
                    YxDbUtils.getYxEducationDbHelper().insertOrUpdate(company)
                    break
                }
            }
            // With no match nothing is written, and setStudent falls back to whatever row was
            // saved earlier for this id.
            setStudent()
        })
        // Starts the load whose result reaches the observer registered just above.
        viewModel.inquireFamilyStudentListAccount()
    }

    /**
     * 显示当前学生姓名
     */
    private fun setStudent() {
        var studentName = ""
        // A studentId of zero or less skips the lookup, so the row shows an empty name.
        if (SharePreferencesManagers.studentId > 0) {
            val company = YxDbUtils.getYxEducationDbHelper().findById(Company(), SharePreferencesManagers.studentId)
            if (company != null && !StringUtils.isEmpty(company.companyContent)) {
                val list = JsonUtil.getList(company.companyContent, FamilyStudentEntity::class.java)
                val count = list!!.size
                var familyStudentEntity: FamilyStudentEntity
                // The loop does not break, so if two entries share the stored id the later name
                // wins.
                for (i in list.indices) {
                    familyStudentEntity = list[i]
                    if (SharePreferencesManagers.studentId == familyStudentEntity.studentId) {
                        studentName = familyStudentEntity.studentName
                    }
                }
            }
        }
        txtMyCompany.text = studentName
        val drawable = ResourceUtil.getDrawable(context, R.drawable.icon_mine_item_right_arrow)
        // setCompoundDrawables draws nothing useful without explicit bounds; here the width is the
        // intrinsic width and the height is the minimum height.
        drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.minimumHeight)
        txtMyCompany.setCompoundDrawables(null, null, drawable, null)
        txtMyCompany.setCompoundDrawablePadding(resources.getDimension(R.dimen.space_20).toInt())
        exchangeCompanyLayout.setOnClickListener(click)
    }

    /**
     * One listener serves every row and picks the action by the clicked view's id; unmatched ids
     * do nothing.
     */
    var click: View.OnClickListener = View.OnClickListener { v ->
        val intent: Intent
        when (v.id) {
            R.id.my_head_name_layout -> {
                intent = Intent(activity, ActMineInfo::class.java)
                startActivity(intent)
            }
            R.id.exchange_company_layout -> {
                intent = Intent(activity, ActSelectChild::class.java)
                startActivity(intent)
            }
            R.id.modify_login_password_layout -> {
                // An empty baseSessionUuid opens ActModifyPassword; otherwise ActModifyPasswordNew
                // opens.
                intent = if (StringUtils.isEmpty(SharePreferencesManagers.baseSessionUuid)) {
                    Intent(activity, ActModifyPassword::class.java)
                } else {
                    Intent(activity, ActModifyPasswordNew::class.java)
                }
                startActivity(intent)
            }
            R.id.modify_login_phone_layout -> {
                intent = Intent(activity, ChangeMobileStepOneActivity::class.java)
                startActivity(intent)
            }
            R.id.orderInfoLayout -> {
                // No screen opens here; the view model posts its answer to the observer set up in
                // initClick, which decides what to open.
                viewModel.findApp("YX_MYBILL_APP")
            }
            R.id.setting_layout -> {
                intent = Intent(activity, SettingActivity::class.java)
                // The settings screen receives the class names of four service implementations,
                // packed in one Serializable extra under SETTING_ACT_PARAMS.
                val settingInterfaceParams = SettingInterfaceParams()
                settingInterfaceParams.aboutActInterface = AboutActService::class.java.name
                settingInterfaceParams.feedBackActInterface = FeedBackActService::class.java.name
                settingInterfaceParams.settingActInterface = SettingActService::class.java.name
                settingInterfaceParams.helperActInterface = HelperActService::class.java.name
                val bundle = Bundle()
                bundle.putSerializable(SettingConfig.SETTING_ACT_PARAMS, settingInterfaceParams)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.share_layout -> {
                intent = Intent(activity, ShareActivity::class.java)
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * Log tag used by the Timber call in onResume.
         */
        private val TAG = FragMime::class.java.simpleName
    }
}
