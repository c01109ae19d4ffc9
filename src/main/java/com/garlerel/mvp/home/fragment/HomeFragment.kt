/*
 * Home screen fragment that fills in the stored student, school and class names, loads plugin data
 * and opens one of three plugin pages from three cards. initView sets up the header, registers
 * observers on the view model, asks for data and then wires the card and refresh listeners. A card
 * tap calls findApp with a plugin key, and the app() result for that key either starts an H5 page
 * or shows a toast. getAppStatus() switches each card label between download progress, failure and
 * the plugin name. getMyApps() stores the plugin list and ends the pull-to-refresh spinner.
 */
package com.garlerel.mvp.home.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlerel.R
import com.garlerel.application.SharePreferencesManagers
import com.garlerel.application.YxOaApplication
import com.garlerel.baseprojectframelibrary.utils.ToastUtil
import com.garlerel.home.PlugDataViewModel
import com.garlerel.mvp.home.base.BaseFragment
import com.garlerel.mvp.home.utils.PluginUtils
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view.ActSelectChild
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginsBean
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils

class HomeFragment : BaseFragment(), View.OnClickListener {


    /**
     * viewModels scopes the view model to this fragment, so it outlives a re-created view but not
     * the fragment itself.
     */
    private val viewModel by viewModels<PlugDataViewModel>()
    /**
     * Assigned only by the getMyApps observer; reading it before the first delivery throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var data: List<PluginsBean>

    override val layoutResId = R.layout.home_fragment

    /**
     * The app() result last acted on. LiveData hands it again to the observer of a re-created
     * view, which must not open the plugin page a second time.
     */
    private var handledApp: Map<String, String>? = null

    override fun initView(view: View) {
        super.initView(view)
        //设置学校名和姓名字体为加粗
        view.findViewById<TextView>(R.id.schoolNameText).paint.isFakeBoldText = true
        view.findViewById<TextView>(R.id.studentNameText).paint.isFakeBoldText = true
        view.findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefreshLayout).setColorSchemeResources(R.color.scheme_main_green)
        // These texts are read once per initView call and are not rebound by any observer here.
        view.findViewById<TextView>(R.id.studentNameText).text = SharePreferencesManagers.studentName
        view.findViewById<TextView>(R.id.schoolNameText).text = SharePreferencesManagers.schoolName
        view.findViewById<TextView>(R.id.ClassNameText).text = SharePreferencesManagers.className



        // Tapping the student's name opens the child selection screen.
        view.findViewById<TextView>(R.id.studentNameText).setOnClickListener {
            //跳转到切换孩子的页面

            val intent = Intent(requireActivity(), ActSelectChild::class.java)
            startActivity(intent)
        }


        initObserver(view)
        // Swipe-to-refresh calls this same request again.
        viewModel.getData()
        initListener(view)
    }

    private fun initObserver(view: View) {
        viewModel.app().observe(viewLifecycleOwner,
                Observer<Map<String, String>> { map ->
                    if (map === handledApp) return@Observer
                    handledApp = map
                    run {
                        // Each entry is handled on its own and keys outside the three listed are
                        // ignored. For example, {"YX_ORDERFOOD-STUDENT_APP" to "SUCCESS"} starts
                        // the food page, while any other value for that key is shown as the toast
                        // text.
                        for (m in map.entries) {
                            when (m.key) {
                                "YX_AFTERCLASSDELAY-STUDENT_APP" -> if (m.value == "SUCCESS") {
                                    CommonUtils.startH5Activity(requireActivity(), "YX_AFTERCLASSDELAY-STUDENT_APP", null,3)
                                } else {
                                    // The application context is used for the toast, not the
                                    // fragment's activity.
                                    ToastUtil.showShort(YxOaApplication.context, m.value)
                                }
                                "YX_XC_LEAVE-STUDENT_APP" -> if (m.value == "SUCCESS") {
                                    CommonUtils.startH5Activity(requireActivity(), "YX_XC_LEAVE-STUDENT_APP", null,3)
                                } else {
                                    ToastUtil.showShort(YxOaApplication.context, m.value)
                                }
                                "YX_ORDERFOOD-STUDENT_APP" -> if (m.value == "SUCCESS") {
                                    CommonUtils.startH5Activity(requireActivity(), "YX_ORDERFOOD-STUDENT_APP", null,3)
                                } else {
                                    ToastUtil.showShort(YxOaApplication.context, m.value)
                                }
                            }
                        }
                    }
                })
        viewModel.getAppStatus().observe(viewLifecycleOwner, Observer<Map<String, Int>> { map ->
            run {
                // The keys map to labels as follows: after-class delay sets key2, leave sets key3
                // and food ordering sets plugName. START and ERROR replace the label text, and any
                // other value restores the plugin's normal name.
                for (m in map.entries) {
                    //部分插件是作为标签显示在首页的.  3-下载异常,1-下载中,其他-正常
                    when (m.key) {
                        "YX_AFTERCLASSDELAY-STUDENT_APP" -> {
                            when (m.value) {
                                PluginUtils.START -> {
                                    //这是下载中的情况
                                    view.findViewById<TextView>(R.id.key2).text = "插件下载中..."
                                }
                                PluginUtils.ERROR -> {
                                    view.findViewById<TextView>(R.id.key2).text = "插件下载失败"
                                }
                                else -> {
                                    //这是正常情况
                                    view.findViewById<TextView>(R.id.key2).text = "课后延时"
                                }
                            }
                        }
                        "YX_XC_LEAVE-STUDENT_APP" -> {
                            when (m.value) {
                                PluginUtils.START -> {
                                    //这是下载中的情况
                                    view.findViewById<TextView>(R.id.key3).text = "插件下载中..."
                                }
                                PluginUtils.ERROR -> {
                                    view.findViewById<TextView>(R.id.key3).text = "插件下载失败"

                                }
                                else -> {
                                    //这是正常情况
                                    view.findViewById<TextView>(R.id.key3).text = "请假"
                                }
                            }
                        }
                        "YX_ORDERFOOD-STUDENT_APP" -> {
                            when (m.value) {
                                PluginUtils.START -> {
                                    //这是下载中的情况
                                    view.findViewById<TextView>(R.id.plugName).text="插件下载中..."
                                }
                                PluginUtils.ERROR -> {
                                    view.findViewById<TextView>(R.id.plugName).text="插件下载失败"
                                }
                                else -> {
                                    //这是正常情况
                                    view.findViewById<TextView>(R.id.plugName).text="营养餐"
                                }
                            }
                        }
                    }
                }
            }
        })
        // This callback is the only place where the refresh spinner is turned off, so the spinner
        // stops only when a plugin list is delivered.
        viewModel.getMyApps().observe(viewLifecycleOwner, Observer<List<PluginsBean>> { pulgins ->
            data = pulgins
            view.findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefreshLayout).isRefreshing = false
        })
    }

    private fun initListener(view: View) {
        // All three cards share this fragment as their listener, and onClick tells them apart by
        // view id.
        view.findViewById<CardView>(R.id.plugin1).setOnClickListener(this)
        view.findViewById<CardView>(R.id.plugin2).setOnClickListener(this)
        view.findViewById<CardView>(R.id.plugin3).setOnClickListener(this)


        // A pull re-runs getData. The spinner it shows stays until the getMyApps observer clears
        // it.
        view.findViewById<SwipeRefreshLayout>(R.id.homeSwipeRefreshLayout).setOnRefreshListener {
            viewModel.getData()
        }
    }


    override fun onClick(v: View?) {
        // A null view gives a null id, which falls through to the empty else branch.
        val id = v?.id
        when (id) {
            // The first card is food ordering, the second is after-class delay and the third is
            // leave. The label updates for these keys are listed in the status observer.
            com.garlerel.xiangcheng.student.R.id.plugin1 -> {
                // findApp only sends the request; its result arrives through the app() observer,
                // which opens the page or shows a toast.
                viewModel.findApp("YX_ORDERFOOD-STUDENT_APP")
            }
            com.garlerel.xiangcheng.student.R.id.plugin2 -> {
                viewModel.findApp("YX_AFTERCLASSDELAY-STUDENT_APP")
            }
            com.garlerel.xiangcheng.student.R.id.plugin3 -> {
                viewModel.findApp("YX_XC_LEAVE-STUDENT_APP")
            }
            else -> {
            }
        }
    }
}
