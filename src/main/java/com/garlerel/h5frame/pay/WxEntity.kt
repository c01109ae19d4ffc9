package com.garlerel.h5frame.pay

/**
 * WeChat Pay parameters of an order, as inquirePayParameterForAppWXGlobal.json returns them
 * (mchId is the partner id).
 */
class WxEntity {
    var appId: String? = null
    var mchId: String? = null
    var prepayId: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var paySign: String? = null
}
