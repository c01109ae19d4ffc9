/*
 * Connects a WebView page to the Alipay and WeChat payment SDKs and reports each outcome back to
 * the page by calling its _pay_status JavaScript function. init must run before any bridge method,
 * because config supplies both the context (cast to Activity) and the WebView. wxPay fetches
 * payment parameters from the server inside a coroutine stored in job, and onFinish cancels that
 * coroutine. getData returns pooled results by token as JSON text.
 */
package com.garlerel.h5frame.pay

import android.app.Activity
import android.webkit.JavascriptInterface

import com.alibaba.fastjson.JSON
import com.garlerel.R
import com.garlerel.alipay.YxAliPay
import com.garlerel.h5frame.ActivityResultHandler
import com.garlerel.h5frame.jscontext.Config
import com.garlerel.h5frame.organization.ResultDataDto
import com.garlerel.h5frame.service.NativeService
import com.garlerel.h5frame.util.DataPool
import com.garlerel.retrofit.Api
import com.garlerel.wxapi.JPay

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import timber.log.Timber

class PayManager : DataPool<ResultDataDto>(), NativeService {

    lateinit var config: Config
    lateinit var job: Job

    /**
     * Lets onFinish skip job when no payment has been started, since reading an uninitialized
     * lateinit property throws.
     */
    val isJobIsInitialized: Boolean
        get() = ::job.isInitialized

    override fun onFinish(config: Config) {
        try {
            // Each wxPay call overwrites job, so only the most recently launched coroutine is
            // cancelled here.
            if (isJobIsInitialized) job.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("onFinish==job.cancel  %s",e.message)
        }
    }



    override fun init(config: Config) {
        this.config = config
    }


    @JavascriptInterface
    fun aliPay(orderInfo:String){
        // The page receives "success" or "cancel", or on error the SDK message as a JS string
        // literal; JSONObject.quote escapes quotes and backslashes so the message cannot break the
        // injected script.
        YxAliPay.getIntance(config.ctx as Activity).toAliPay(orderInfo ,  object : YxAliPay.AliPayListener {
            override fun onPaySuccess() {
                config.webView.loadUrl("javascript:_pay_status(\"success\");")
            }
            override fun onPayCancel() {
                config.webView.loadUrl("javascript:_pay_status(\"cancel\");")
            }
            override fun onPayError(error_code: Int, message:String) {
                config.webView.loadUrl("javascript:_pay_status(${JSONObject.quote(message)});")
            }
        })
    }
    @JavascriptInterface
    fun getAlipayAppid():String{
        return config.ctx.getString(R.string.ali_appid)

    }

    @JavascriptInterface
    fun getWxAppid():String{
        return config.ctx.getString(R.string.wx_appid)
    }

    @JavascriptInterface
    fun wxPay(orderId: String) {
            // Dispatchers.Main runs the server call's continuation and the WebView calls on the UI
            // thread, while the bridge method itself is invoked off that thread.
            job = GlobalScope.launch(Dispatchers.Main) {
                try {
                    val org =
                        Api.inquirePayParameterForAppWXGlobal(orderId, config.ctx.getString(R.string.wx_appid))
                    // Only the first returned entry is used; an empty list throws, which the
                    // generic catch below reports as "error".
                    org[0].apply {
                        val id = appId
                        // app_id holds mchId and is passed as the SDK's second argument.
                        val app_id = mchId
                        val pay = prepayId
                        val nonce = nonceStr
                        val time = timeStamp
                        val paySign = paySign
                        JPay.getIntance(config.ctx as Activity).toWxPay(
                            id,
                            app_id,
                            pay,
                            nonce,
                            time,
                            paySign,
                            object : JPay.WxPayListener {
                                override fun onPaySuccess() {
                                    Timber.e("支付成功")
                                    config.webView.loadUrl("javascript:_pay_status(\"success\");")
                                }

                                override fun onPayError(error_code: Int, message: String) {
                                    Timber.e("支付失败 %s",message)
                                    config.webView.loadUrl("javascript:_pay_status(${JSONObject.quote(message)});")
                                }

                                override fun onPayCancel() {
                                    Timber.e("取消支付")
                                    config.webView.loadUrl("javascript:_pay_status(\"cancel\");")
                                }

                            }
                        )
                    }

                } catch (e: CancellationException) {
                    // Rethrowing keeps a cancellation from onFinish from being reported to the
                    // page as a payment error.
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failure fetching parameters or starting the SDK gives the page the fixed
                    // status "error", unlike SDK errors, which pass their own message.
                    config.webView.loadUrl("javascript:_pay_status(\"error\");")
                }
            }
    }



    @JavascriptInterface
    fun unionPay(json:String){

    }




    private fun getOrderData(orderId: String) {
        job = GlobalScope.launch() {
            withContext(Dispatchers.IO ) {
            }
                Timber.e("=====org=====%s",orderId)
        }
    }


    @JavascriptInterface
    fun getData(token: String): String {
        // A token with no pooled entry yields null here, so the page gets an empty string instead
        // of JSON.
        val dto = popData(token)
        return if (null != dto) {
            JSON.toJSONString(dto)
        } else {
            ""
        }
    }
    override fun getName(): String {
        return "payManager"

    }

    override fun getActivityResultHandler(): MutableList<ActivityResultHandler>? {
        return null
    }

    override fun onEvent(event: String?, data: String?) {
    }

}
