/*
 * Lets a user set a password after verification. The account and code arrive as intent extras, the
 * entered password is checked locally, and all three are sent through RequestHttp.setPassword. On
 * success the first returned LoginEntity's sessionUuid goes back to the caller with RESULT_OK and
 * the screen closes. On error a toast shows and the progress bar hides. The back key does nothing
 * here.
 */
package com.garlerel.mvp.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.garlerel.R
import com.garlerel.application.BaseActYx
import com.garlerel.application.YxOaApplication
import com.garlerel.baseprojectframelibrary.callback.NetObserver
import com.garlerel.baseprojectframelibrary.view.CommonTitleView
import com.garlerel.h5frame.util.ToastUtil
import com.garlerel.net.RxUtils
import com.garlerel.remoteservice.RequestHttp
import com.garlerel.yxsmarteducationlibrary.launch.login.model.LoginEntity

import io.reactivex.disposables.Disposable

class SetPasswordActivity : BaseActYx() {
    private lateinit var account: String
    private lateinit var code: String

    override fun onBackPressed() {
        // 屏蔽返回键
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        // Both extras are required, because a null from getStringExtra throws when assigned to
        // these non-null lateinit fields.
        account = intent.getStringExtra("account")
        code = intent.getStringExtra("code")

        val tvTitle = findViewById<CommonTitleView>(R.id.common_title_view)
        tvTitle.setTiteText("设置密码")
        tvTitle.setLfetRight(false, false)

        findViewById<TextView>(R.id.submit).setOnClickListener {
            submitSetPassword()
        }
    }

    private fun submitSetPassword() {
        val pswView = findViewById<EditText>(R.id.passwd_txt)
        var password = pswView.text.toString()
        // Checks for an empty value first, then for fewer than six characters. For example,
        // "12345" fails the length check and no request is sent.
        if (password.isEmpty()) {
            ToastUtil.showLong(YxOaApplication.context, "密码不能为空")
            return
        }
        if (password.length < 6) {
            ToastUtil.showLong(YxOaApplication.context, "密码不能小于六位数")
            return
        }
        val pb = findViewById<ProgressBar>(R.id.progress_bar)
        // The bar is shown before the request and hidden again in onErrors or onComplete.
        pb.visibility = View.VISIBLE
        // The result is delivered on the main thread by io2main and mapped to datas[0], so the
        // server must return at least one item.
        RequestHttp.setPassword(
            password, code, account
        ) // 密码 验证码 账号
            .compose(RxUtils.io2main())
            .map { t -> t.datas[0] }
            .subscribe(object : NetObserver<LoginEntity>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: LoginEntity) {
                    ToastUtil.showLong(YxOaApplication.context, "密码设置成功")
                    var intent = Intent()
                    intent.putExtra("sessionUuid", t.sessionUuid)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                override fun onErrors(e: Throwable?) {
                    // A null error or message shows an empty toast.
                    ToastUtil.showLong(YxOaApplication.context, e?.message?:"")
                    pb.visibility = View.GONE
                }

                override fun onComplete() {
                    pb.visibility = View.GONE
                }
            })
    }
}
