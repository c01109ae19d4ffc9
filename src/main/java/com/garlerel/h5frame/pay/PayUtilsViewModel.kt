/*
 * A ViewModel that exposes a read-only LiveData view of a private, mutable payment-status value.
 */
package com.garlerel.h5frame.pay

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PayUtilsViewModel : ViewModel() {
    //支付状态
    private val _payStatus  = MutableLiveData<String>()
    val payStatus :LiveData<String> = _payStatus

     fun wxPay(context: Activity){

    }


}
