/*
 * Shows the message history of one push-message conversation passed in through the intent, and
 * opens each tapped message in an H5 page. The list first fills from the local database: either
 * directly, or, for the "小悦助手" conversation, through an event-bus reply. Scrolling near the top
 * then pages older messages from the network and prepends them. Tapping a "小悦助手" message that
 * belongs to another tenant or student offers to switch child, which runs selectFamilyStudent,
 * then inquireCurrentAccountInfo, then afterInquireMineSuccess; that last step rewrites the saved
 * account state and reopens the app at the message. The fetch listener and the network callbacks
 * share pageIndex and refreshing, so only one page request runs at a time.
 */
package com.garlerel.yxsmarteducationlibrary.main.message

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlerel.R
import com.garlerel.application.AppConfig
import com.garlerel.application.BaseActYx
import com.garlerel.application.SharePreferencesManagers
import com.garlerel.application.YxDbUtils
import com.garlerel.application.YxOaApplication
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil
import com.garlerel.baseframe.utils.JsonUtil
import com.garlerel.baseframe.utils.StringUtils
import com.garlerel.baseprojectframelibrary.callback.RequestCallback
import com.garlerel.baseprojectframelibrary.callback.YxResponse
import com.garlerel.baseprojectframelibrary.utils.ToastUtil
import com.garlerel.baseprojectframelibrary.view.CommonTitleView
import com.garlerel.h5frame.bundle.BundleManager
import com.garlerel.h5frame.util.RxUtil
import com.garlerel.net.RxUtils
import com.garlerel.remoteservice.RequestHttp
import com.garlerel.yxsmarteducationlibrary.db.entity.Company
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CurrentAccountInfoEntity
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginsManager
import com.garlerel.yxsmarteducationlibrary.main.newmessage.NewMessageDataManager
import com.garlerel.yxsmarteducationlibrary.main.newmessage.NewPushMessage
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils
import com.garlerel.yxsmarteducationlibrary.utils.NotificationUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.litepal.crud.DataSupport
import java.net.UnknownHostException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date

class TaskAlarmActivity : BaseActYx() {

    private val TAG = "TaskAlarmActivity>>>>"

    private var taskAlarmRv: RecyclerView? = null
    private var messageDataManager:NewMessageDataManager?=null
    private var taskAlarmAdapter: TaskAlarmAdapter? = null
    /**
     * Built on the first tap of another child's message and reused afterwards; its positive button
     * reads the message field when clicked, so it always acts on the most recently tapped item.
     */
    internal var dialog: AlertDialog? = null
    /**
     * The item last tapped, set by the child-click listener and read later by its asynchronous
     * callbacks and by the switch dialog.
     */
    internal var message: NewPushMessage? = null
    private var messageList: List<NewPushMessage>? = null
    private lateinit var bundleManager: BundleManager

    /**
     * Conversation taken from the intent. Its moduleName decides which messages load and which tap
     * path runs, and initData finishes the screen when it is absent.
     */
    private var curConversation: NewPushMessage? = null
    /**
     * One-based server page number. It is raised before each up-fetch and stepped back on failure
     * or on an empty page, so the same page is asked for again next time.
     */
    var pageIndex: Int = 1
    /**
     * Set while an up-fetch request is in flight so that further up-fetch triggers are ignored;
     * every load path clears it when it ends.
     */
    var refreshing = false
    private var progressBar: ProgressBar? = null

    private var commonTitleView: CommonTitleView?=null

    companion object{
        /**
         * Page size for network requests. A page of exactly this many items keeps up-fetch on: 20
         * results mean more may exist, while 7 results mean the end was reached.
         */
        private const val LOAD_MESSAGE_COUNT = 20
    }

    /**
     * Both managers must exist before initData, because initTitleData uses messageDataManager to
     * start the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_alarm_layout)
        messageDataManager = NewMessageDataManager(YxOaApplication.context)
        bundleManager = BundleManager(YxOaApplication.context)
        initView()
        initData()

    }

    override fun onDestroy() {
        super.onDestroy()
        YxOaApplication.curTargetId = null
    }

    /**
     * Handles two events. "new_message_detail" carries a module name in DATA and reloads from the
     * database when it matches this conversation. "GET_OTHER_MESSAGE_FROM_DB" carries the list
     * requested by getOtherTenantIdMessage and replaces the adapter contents.
     */
    override fun onEvent(event: MyEventBusUtil.MyEvent?) {
        super.onEvent(event)
        val bundle = event!!.bundle
        if (bundle.get("key_event") == "new_message_detail") {
            val plugKey = bundle.getString("DATA")
            // Only updates for this conversation trigger a reload; resetting pageIndex to 1 makes
            // the next up-fetch start again from page 2.
            if (plugKey == curConversation!!.moduleName) {
                pageIndex = 1
                getData(plugKey)
            }
        }else if (bundle.get("key_event") == "GET_OTHER_MESSAGE_FROM_DB"){
            messageList = bundle.getSerializable("DATA") as List<NewPushMessage>
            taskAlarmAdapter!!.setNewData(messageList)
            progressBar!!.visibility = View.GONE
            // The list was just shown, so other listeners are told to recount unread messages.
            notifyRefreshCount()
        }
    }

    /**
     * Must run before initData, which relies on progressBar and taskAlarmRv being found here.
     */
    private fun initView() {
        initTitle()
        taskAlarmRv = findViewById(R.id.task_alarm_rv)
        taskAlarmRv!!.setHasFixedSize(true)
        taskAlarmRv!!.layoutManager = LinearLayoutManager(this)
        // The progress bar id is taken from the com.garlerel.xiangcheng.student R class rather
        // than from the library's own R.
        progressBar = findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar)
    }


    private fun initData() {
        messageList = ArrayList()
        // The spinner stays visible until the first database load or the event reply hides it.
        progressBar!!.visibility = View.VISIBLE
        curConversation = intent.getSerializableExtra(AppConfig.TASKALARM_ACT_CONVERSATION) as NewPushMessage?
        if (curConversation == null) {
            ToastUtil.showLong(this, this.getString(R.string.data_error))
            finish()
            return
        }
        messageList = emptyList()
        taskAlarmAdapter = TaskAlarmAdapter(R.layout.item_task_alarm)
        // With up-fetch on, the adapter calls the up-fetch listener as the user scrolls near the
        // top; position 2 sets how close to the top that happens.
        taskAlarmAdapter!!.setUpFetchEnable(true)
        taskAlarmAdapter!!.setStartUpFetchPosition(2)
        taskAlarmAdapter!!.setOnItemChildClickListener { _, _, position ->
            message = taskAlarmAdapter!!.getItem(position)
            // Items whose clickAction is 1 do nothing when tapped.
            if (message!!.clickAction != null && message!!.clickAction == 1) {
                return@setOnItemChildClickListener
            }
            // This conversation mixes messages from several tenants and students. Items that match
            // the saved tenantId and studentId open directly; any other item goes to the
            // switch-child dialog.
            if ("小悦助手" == curConversation!!.moduleName) {
                if (taskAlarmAdapter!!.data[position]!!.tenantId.toString() == SharePreferencesManagers.tenantId
                        .toString() && taskAlarmAdapter!!.data[position]!!.studentId == SharePreferencesManagers.studentId.toString()) {
                    // Loads the user's app keys off the main thread and opens the platform H5 page
                    // only when the item's moduleName is not among them. The URL is
                    // moduleMessageUrl("YX_PLATFORM_APP") + target + extra +
                    // "&PLATFORM_TYPE=YX_STUDENT".
                    PluginsManager.getMyAppList()
                            .map { myAppBeans -> myAppBeans.map { DelegateMyAppBeans -> DelegateMyAppBeans.appKey!! } }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<List<String>> {
                                override fun onSubscribe(d: Disposable) {}
                                override fun onNext(appKeys: List<String>) {
                                    if (!appKeys.contains(taskAlarmAdapter!!.data[position]!!.moduleName)) {
                                        // An empty extraJson adds nothing, while extraJson "{}"
                                        // adds "&extraJson={}" to the URL.
                                        val extra = if (TextUtils.isEmpty(message!!.extraJson)) "" else "&extraJson=" + message!!.extraJson
                                        CommonUtils.startH5Activity(this@TaskAlarmActivity, "YX_PLATFORM_APP",
                                                CommonUtils.moduleMessageUrl("YX_PLATFORM_APP") + (message!!.target ?: "") + extra+"&PLATFORM_TYPE=YX_STUDENT",
                                                3)
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    ToastUtil.showShort(YxOaApplication.context, this@TaskAlarmActivity.getString(R.string.data_error))
                                }
                                override fun onComplete() {}
                            })
                    return@setOnItemChildClickListener
                }

                if (dialog == null) {
                    dialog = AlertDialog.Builder(this@TaskAlarmActivity)
                            .setTitle("切换孩子？")
                            .setMessage("该消息来自其他孩子，立即切换至该孩子查看？")
                            .setNegativeButton("取消") { dialogInterface, _ -> dialogInterface.dismiss() }
                            .setPositiveButton("切换"
                            ) { dialog, _ ->
                                //切换孩子
                                val company = YxDbUtils.getYxEducationDbHelper()
                                        .findById(Company(), SharePreferencesManagers.studentId)
                                // The Company row for the saved studentId holds a JSON list of the
                                // family's students. The first student that matches the message's
                                // tenantId and studentId is bound; if there is no row, or its
                                // content is empty, the click does nothing.
                                if (company != null && !StringUtils.isEmpty(company.companyContent)) {
                                    val list = JsonUtil.getList(company.companyContent, FamilyStudentEntity::class.java)!!
                                    var exist = false
                                    for (student in list) {
                                        if (student.tenantId == message!!.tenantId && student.studentId.toString() == message!!.studentId) {
                                            progressBar!!.visibility = View.VISIBLE
                                            exist = true
                                            bindSchool(student, message!!)
                                            break
                                        }
                                    }
                                    // A non-empty list with no matching student means the message
                                    // belongs to a child this account cannot switch to.
                                    if (!exist) {
                                        ToastUtil.showShort(YxOaApplication.context, "您不属于该孩子，不能切换！")
                                    }
                                }
                            }
                            .create()
                }
                dialog!!.show()
            } else if (!CommonUtils.isBlessing(message)) {
                val extra = if (TextUtils.isEmpty(message!!.extraJson)) "" else "&extraJson=" + message!!.extraJson
                CommonUtils.startH5Activity(this@TaskAlarmActivity, message!!.moduleName,
                        CommonUtils.moduleMessageUrl(message!!.moduleName) + (message!!.target ?: "") + extra, 3)
            }
        }
        // Raises pageIndex before requesting, so the first up-fetch asks for page 2 because page 1
        // is already covered by the database load; refreshing blocks repeats until a callback
        // clears it.
        taskAlarmAdapter!!.setUpFetchListener {
            if (!refreshing) {
                refreshing = true
                pageIndex++
                getDataForNet(curConversation!!.moduleName)
            }
        }
        taskAlarmRv!!.adapter=taskAlarmAdapter
        // Runs last because it starts loading into the adapter attached just above.
        initTitleData()
    }

    /**
     * Only the left button does anything: it closes the screen; the right text is set empty.
     */
    private fun initTitle() {
        //标题栏
        commonTitleView = findViewById(R.id.common_title_view)
        commonTitleView!!.setTiteText(R.string.task_alarm)

        commonTitleView!!.setLfetRight(true, true)
        commonTitleView!!.setTitleLeftBg(R.drawable.icon_left_arrow)
        commonTitleView!!.setTitleRightTxt("")
        /*标题的监听事件*/
        commonTitleView!!.setOnTitleButtonClickListener(object : CommonTitleView.OnTitleClickListener {
            override fun onLeftClick() {
                finish()
            }

            override fun onCenterClick() {}

            override fun onRightClick() {}
        })
    }

    /**
     * Picks the title and the load path. "小悦助手" asks the data manager for messages of other
     * tenants and gets its answer later in onEvent, while any other module reads its stored
     * messages through getData.
     */
    private fun initTitleData() {
        //设置标题
        if (curConversation!!.moduleName == "小悦助手") {
            commonTitleView!!.setTiteText("小悦助手")
            messageDataManager!!.getOtherTenantIdMessage()
        } else {
            commonTitleView!!.setTiteText(CommonUtils.moduleMessageTitle(curConversation!!.moduleName))
            getData(curConversation!!.moduleName)
        }
    }

    /**
     * Posts a "refresh_unread_count" event on MyEventBusUtil for whichever subscriber recounts
     * unread messages.
     */
    private fun notifyRefreshCount() {
        val bundle1 = Bundle()
        bundle1.putString("key_event", "refresh_unread_count")
        MyEventBusUtil.post(MyEventBusUtil.MyEvent(bundle1))
    }

    /**
     * First step of switching child: it tells the server which family student to select, and only
     * on success moves on to inquireMine; a failure hides the spinner and shows the not-your-child
     * toast.
     */
    internal fun bindSchool(item: FamilyStudentEntity, newPushMessage: NewPushMessage) {
        RequestHttp.selectFamilyStudent(item.familyStudentId.toString())
                .compose(RxUtils.io2main())
                .subscribe(object : RequestCallback<YxResponse<List<Any>>>(this) {
                    override fun onSuccess(response: YxResponse<List<Any>>) {
                        inquireMine(item, newPushMessage)
                    }

                    override fun onFail(e: Throwable?) {
                        progressBar!!.visibility = View.GONE
                        ToastUtil.showShort(YxOaApplication.context, "您不属于该孩子，不能切换！")
                    }

                    override fun onCompletes() {

                    }
                })
    }

    /**
     * Second step: it fetches the account info for the newly selected student, uses the first
     * entry of the list, and treats an empty list as a data error. The subscription is registered
     * through addDisposable.
     */
    private fun inquireMine(item: FamilyStudentEntity, newPushMessage: NewPushMessage) {
        RequestHttp.inquireCurrentAccountInfo()
                .map { m -> m.datas }
                .compose(RxUtils.io2main())
                .subscribe(object : Observer<List<CurrentAccountInfoEntity>> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(currentAccountInfoEntities: List<CurrentAccountInfoEntity>) {
                        if (!currentAccountInfoEntities.isEmpty()) {
                            afterInquireMineSuccess(item, currentAccountInfoEntities[0], newPushMessage)
                        } else {
                            progressBar!!.visibility = View.GONE
                            ToastUtil.showShort(YxOaApplication.context, this@TaskAlarmActivity.getString(R.string.data_error))
                        }
                    }

                    override fun onError(e: Throwable) {
                        progressBar!!.visibility = View.GONE
                        ToastUtil.showLong(YxOaApplication.context, e.message)
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Last step: it rewrites the saved account state, reinitialises the database after studentId
     * has changed, returns to the main screen, then starts the H5 page for the message in a new
     * task and closes this screen.
     */
    private fun afterInquireMineSuccess(item: FamilyStudentEntity, currentAccountInfoEntity: CurrentAccountInfoEntity?,
                                        newPushMessage: NewPushMessage) {
        NotificationUtil.clearAll(this@TaskAlarmActivity)
        SharePreferencesManagers.appPluginUpdateTime = 0L
        // When no account info is given, tenantId, accountId and classId keep their old values,
        // while the school and student fields below still change.
        if (currentAccountInfoEntity != null) {
            SharePreferencesManagers.currentAccountInfo = JsonUtil.toJSON(currentAccountInfoEntity)
            SharePreferencesManagers.tenantId = currentAccountInfoEntity.tenantId
            SharePreferencesManagers.accountId = currentAccountInfoEntity.accountId
            SharePreferencesManagers.classId = item.classId
        }
        // The dynamics count, photo and flag are reset together with the plugin update time as
        // part of the switch.
        SharePreferencesManagers.currentAccountDynamicsCount = "0"
        SharePreferencesManagers.currentAccountDynamicsPhoto = ""
        SharePreferencesManagers.currentAccountDynamicsNew = false

        SharePreferencesManagers.schoolName = item.schoolName
        SharePreferencesManagers.studentId = item.studentId

        SharePreferencesManagers.studentName = item.studentName
        // Null parts become empty, so grade "Grade 3" and class "Class 2" give "Grade 3Class 2".
        SharePreferencesManagers.className = (item.studentGrade ?: "") + (item.studentClass ?: "")

        //初始化数据库
        CommonUtils.initDb()
        progressBar!!.visibility = View.GONE
        //返回首页
        CommonUtils.goToMain(this, Intent())
        val extra = if (StringUtils.isEmpty(newPushMessage.extraJson)) "" else "&extraJson=" + newPushMessage.extraJson
        val h5Intent = CommonUtils.getH5Activity(this@TaskAlarmActivity, newPushMessage.moduleName,
                CommonUtils.moduleMessageUrl(newPushMessage.moduleName) + newPushMessage.target + extra)
        h5Intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        h5Intent.putExtra("pushMessage", true)
        h5Intent.putExtra("home_tag", true)
        h5Intent.putExtra("actionType", 3)
        h5Intent.putExtra("message_id", newPushMessage.messageId)
        // Read back from preferences, so these extras carry the values just written for the new
        // child.
        h5Intent.putExtra("tenantId", SharePreferencesManagers.tenantId.toString())
        h5Intent.putExtra("studentId", SharePreferencesManagers.studentId.toString())
        h5Intent.putExtra("target", newPushMessage.target)
        startActivity(h5Intent)
        finish()
    }

    /**
     * Requests page pageIndex for curConversation's module; plugKey is used only by the delete on
     * an empty first page.
     */
    private fun getDataForNet(plugKey: String?) {
        progressBar!!.visibility = View.VISIBLE
        RequestHttp.inquirePushMessageListOfPluginCodeAccount(curConversation!!.moduleName, pageIndex, LOAD_MESSAGE_COUNT)
                .map { m -> m.datas }
                .compose(RxUtils.io2main())
                .subscribe(object : RequestCallback<List<MessageNetResult>>(this) {
                    override fun onSuccess(results: List<MessageNetResult>) {
                        // Conversion runs under RxUtil.compose(), and toNewPushMessage also saves
                        // each message to the database as it goes.
                        Observable.create(ObservableOnSubscribe<List<NewPushMessage>> { emitter ->
                            val messageList = results.map { it.toNewPushMessage() }.toMutableList()
                            // The server's list order is reversed before display, and the reversed
                            // page is then set or prepended as one block at index 0.
                            messageList.reverse()
                            emitter.onNext(messageList) }).compose(RxUtil.compose()).subscribe(Consumer { t: List<NewPushMessage> ->
                            if (pageIndex == 1) {
                                // Page 1 replaces the whole list. If it is empty, the stored
                                // messages for this module, account and tenant are deleted, so the
                                // database agrees with the server.
                                taskAlarmAdapter!!.setNewData(t)
                                if (t.isEmpty()) {
                                    DataSupport.deleteAll(NewPushMessage::class.java, "moduleName = ? and accountId = ? and tenantId = ?",
                                            plugKey, SharePreferencesManagers.accountId.toString(),
                                            SharePreferencesManagers.tenantId.toString())
                                }
                            } else {
                                // Only messages not shown yet are added: the first screen came from the
                                // database, which can already hold part of this page.
                                val shown = taskAlarmAdapter!!.data.map { it.messageId }
                                // Prepends only the messages whose messageId is not already shown.
                                taskAlarmAdapter!!.addData(0, t.filter { it.messageId !in shown })
                                // An empty page means no older messages exist: the page number is
                                // stepped back and up-fetch is turned off.
                                if (t.isEmpty()) {
                                    pageIndex--
                                    taskAlarmAdapter!!.setUpFetchEnable(false)
                                } else {
                                    // A full page of 20 keeps up-fetch on, while a page of 12
                                    // turns it off.
                                    taskAlarmAdapter!!.setUpFetchEnable(t.size == LOAD_MESSAGE_COUNT)
                                }
                            }

                            progressBar!!.visibility = View.GONE
                            refreshing = false
                        }, Consumer { e: Throwable ->
                            progressBar!!.visibility = View.GONE
                            ToastUtil.showShort(YxOaApplication.context, this@TaskAlarmActivity.getString(R.string.data_error))
                            // Stepping back only above 1 keeps pageIndex from ever falling below
                            // 1.
                            if (pageIndex > 1) pageIndex--
                            refreshing = false
                        })
                    }

                    override fun onFail(e: Throwable?) {
                        progressBar!!.visibility = View.GONE
                        // An unknown host gets a fixed network-failure toast; any other error
                        // shows its own message.
                        if (e is UnknownHostException) {
                            ToastUtil.showShort(YxOaApplication.context, "请求网络失败")
                        } else {
                            ToastUtil.showShort(YxOaApplication.context, e!!.message)
                        }
                        if (pageIndex > 1) pageIndex--
                        refreshing = false
                    }

                    override fun onCompletes() {

                    }
                })

    }

    /**
     * Replaces the list with the stored messages for plugKey, reading on an io thread and showing
     * them on the main thread, then hides the spinner.
     */
    private fun getData(plugKey: String?) {
            getDataForDb(plugKey!!)
                    .compose(RxUtils.io2main())
                    .subscribe(Consumer {
                        taskAlarmAdapter!!.setNewData(it)
                        progressBar!!.visibility = View.GONE
                        refreshing = false
                    })
    }

    /**
     * Emits the stored messages for plugKey once, at subscription time.
     */
    private fun getDataForDb(plugKey:String):Observable<List<NewPushMessage>>{
        return Observable.create(ObservableOnSubscribe<List<NewPushMessage>> { emitter -> emitter.onNext(messageDataManager!!.getMessageForModuleName(plugKey)) })
    }

    /**
     * One message item as the server returns it; toNewPushMessage turns it into the stored and
     * displayed NewPushMessage.
     */
    class MessageNetResult {

        /**
         * Parses text in the "yyyy-MM-dd HH:mm:ss" pattern from position 0; with a ParsePosition,
         * SimpleDateFormat.parse returns null instead of throwing when the text does not match.
         */
        fun strToDateLong(strDate: String): Date {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val pos = ParsePosition(0)
            return formatter.parse(strDate, pos)
        }

        var actionCode: String? = null
        var createDate: String? = null
        var deviceReceived: Int = 0
        var extraJson: String? = null
        var gotoActionEnum: Int = 0
        var messageId: String? = null
        var messageMemberId: String? = null// 消息成员ID
        var pluginCode: String? = null
        var pluginName: String? = null
        var pluginUnreadCount: Int = 0
        var referenceId: String? = null
        var sourceImgUuid: String? = null
        var sourceName: String? = null
        var summary: String? = null
        var title: String? = null
        var unread: Int = 0

        override fun toString(): String {
            return "\nMessageNetResult(actionCode=$actionCode, createDate=$createDate, deviceReceived=$deviceReceived, extraJson=$extraJson, gotoActionEnum=$gotoActionEnum, messageId=$messageId, messageMemberId=$messageMemberId, pluginCode=$pluginCode, pluginName=$pluginName, referenceId=$referenceId, sourceImgUuid=$sourceImgUuid, sourceName=$sourceName, summary=$summary, title=$title, unread=$unread)"
        }

        /**
         * Several fields are renamed on the way: pluginCode becomes moduleName, pluginName becomes
         * title, title becomes content, referenceId becomes target and extraJson becomes data2.
         * createDate fills both createDate and updateDatetime. messageId must parse as a Long, and
         * createDate must not be null.
         */
        fun toNewPushMessage(): NewPushMessage {
            JsonUtil.getObject(extraJson)
            val newPushMessage = NewPushMessage()
            newPushMessage.messageId = messageId!!.toLong()
            newPushMessage.moduleName = pluginCode
            newPushMessage.createDate = strToDateLong(createDate!!)
            newPushMessage.data2 = extraJson
            newPushMessage.summary = summary
            newPushMessage.sourceImgUuid = sourceImgUuid
            newPushMessage.sourceName = sourceName
            newPushMessage.title = pluginName
            newPushMessage.actionCode = actionCode
            // Tenant, account, cloud and student ids come from preferences rather than from the
            // response, so they describe the account that is current at conversion time.
            newPushMessage.tenantId = SharePreferencesManagers.tenantId
            newPushMessage.target = referenceId
            newPushMessage.content = title
            newPushMessage.updateDatetime = strToDateLong(createDate!!)
            newPushMessage.unreadCount = pluginUnreadCount
            newPushMessage.accountId = SharePreferencesManagers.accountId
            newPushMessage.cloudId = SharePreferencesManagers.cloudId
            newPushMessage.studentId = SharePreferencesManagers.studentId.toString()
            // Keyed by messageId and studentId, so fetching the same page again updates that
            // student's rows instead of adding duplicates.
            newPushMessage.saveOrUpdate("messageId = ? and studentId = ?", messageId, SharePreferencesManagers.studentId.toString())
            return newPushMessage
        }
    }
}
