package com.garlerel.mvp.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import com.garlerel.R
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil
import com.garlerel.mvp.bean.VerificationInvitationCodeOutput
import com.garlerel.mvp.contract.BindChildContract
import com.garlerel.mvp.dialog.BindChildHintDialog
import com.garlerel.mvp.presenter.BindChildPresenter
import com.garlerel.mvpbase.BaseMvpAct
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CloudListGlobalBean
import com.garlerel.yxsmarteducationlibrary.utils.ClipBoardUtil
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils

/**
 * Binds a child to the account in two stages: the class invitation code first, then the child's
 * details for the class the code names. Extras: "comefrom" 1 when login found no child (a bound
 * child then logs in to the main screen), 2 from the child list (which is told to reload); and,
 * from login, "cloudResultBeans", the clouds the code's last two characters choose from.
 */
class BindChildActivity : BaseMvpAct<BindChildPresenter>(), BindChildContract.View {

    private var comeFrom = 0

    override fun getLayout(): Int = R.layout.activity_bind_child

    override fun getPresenter(): BindChildPresenter = BindChildPresenter()

    override fun initDataAndView() {
        initTitle(getString(R.string.bind_child))
        comeFrom = intent.getIntExtra("comefrom", 0)
        @Suppress("UNCHECKED_CAST")
        val cloudList = intent.getSerializableExtra("cloudResultBeans") as? List<CloudListGlobalBean>
        if (cloudList != null) {
            mPresenter.setCloudResultBeans(cloudList)
        }
        findViewById<TextView>(R.id.btn_invite_ok).setOnClickListener { mPresenter.onClickOk() }
        // The first submit is not forced; the hint dialog's confirmation sends it again forced.
        findViewById<TextView>(R.id.btn_bind_submit).setOnClickListener { mPresenter.onClickSubmit(0) }
    }

    override fun showLoading(showLoading: Boolean) {
        findViewById<ProgressBar>(com.garlerel.xiangcheng.student.R.id.progress_bar).visibility =
            if (showLoading) View.VISIBLE else View.GONE
    }

    override fun setSubmitEnable(enable: Boolean) {
        findViewById<TextView>(R.id.btn_bind_submit).isEnabled = enable
    }

    override fun setOkEnable(enable: Boolean) {
        findViewById<TextView>(R.id.btn_invite_ok).isEnabled = enable
    }

    override fun showHintDialog() {
        BindChildHintDialog(this, object : BindChildHintDialog.OnItemClick {
            override fun onClickOk() {
                mPresenter.sureSubmit()
            }
        }).show()
    }

    override fun showInviteView() {
        findViewById<LinearLayout>(R.id.ll_invite).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_bind_child).visibility = View.GONE
        // A class invitation copied to the clipboard leaves its code with ClipBoardUtil; the
        // presenter hands a stored code over once.
        ClipBoardUtil.paste()
        val code = mPresenter.inviteCode
        if (code.isNotEmpty()) {
            findViewById<EditText>(R.id.et_invite_code).setText(code)
        }
    }

    override fun showBindChildView(verificationInvitationCodeOutput: VerificationInvitationCodeOutput) {
        showError("")
        findViewById<LinearLayout>(R.id.ll_invite).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_bind_child).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_bind_school).text = verificationInvitationCodeOutput.schoolName ?: ""
        findViewById<TextView>(R.id.tv_bind_class).text =
            (verificationInvitationCodeOutput.gradeName ?: "") + (verificationInvitationCodeOutput.className ?: "")
    }

    override fun showError(mes: String) {
        findViewById<TextView>(R.id.tv_bind_hint).text = mes
    }

    override fun submitSuccess() {
        if (comeFrom == 1) {
            // Login found no child: now that one is bound, select it and go on to the main screen.
            mPresenter.inquireFamilyStudentListAccount()
        } else {
            val bundle = Bundle()
            bundle.putString("key_event", "event_add_student_success")
            MyEventBusUtil.post(MyEventBusUtil.MyEvent(bundle))
            finish()
        }
    }

    override fun intentToMain() {
        CommonUtils.goToMain(this, intent)
    }

    override val inviteCode: String
        get() = findViewById<EditText>(R.id.et_invite_code).text.toString().trim()

    override val studentNumber: String
        get() = findViewById<EditText>(R.id.et_student_number).text.toString().trim()

    override val childName: String
        get() = findViewById<EditText>(R.id.et_child_name).text.toString().trim()

    override val childId: String
        get() = findViewById<EditText>(R.id.et_child_id_card).text.toString().trim()

    /**
     * 1 boy, 2 girl, 0 while neither is chosen.
     */
    override val gender: Int
        get() = when (findViewById<RadioGroup>(R.id.rg_gender).checkedRadioButtonId) {
            R.id.rb_boy -> 1
            R.id.rb_girl -> 2
            else -> 0
        }
}
