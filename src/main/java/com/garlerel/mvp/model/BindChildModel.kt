/*
 * Builds two server requests used when binding a child. Each method puts its arguments into an
 * HttpParams map and resolves a JSON path through RequestConfig.buildUrl. It then passes the Gson
 * type token to ServerApi.getData, which returns an Observable of the parsed response for the
 * caller to subscribe to.
 */
package com.garlerel.mvp.model

import com.google.gson.reflect.TypeToken
import com.lzy.okgo.model.HttpParams
import com.garlerel.baseprojectframelibrary.callback.YxResponse
import com.garlerel.mvp.bean.VerificationInvitationCodeOutput
import com.garlerel.mvp.contract.BindChildContract
import com.garlerel.net.ServerApi
import com.garlerel.remoteservice.RequestConfig

import io.reactivex.Observable

class BindChildModel : BindChildContract.Model {
    override fun inquireCheckInviteCode(inviteCode: String): Observable<YxResponse<List<VerificationInvitationCodeOutput>>> {
        // The anonymous TypeToken subclass keeps the generic list type at runtime, so the response
        // can be parsed into YxResponse of that list.
        val token = object : TypeToken<YxResponse<List<VerificationInvitationCodeOutput>>>() {}.type

        val httpHeader = HttpParams()
        httpHeader.put("code", inviteCode)

        val url = RequestConfig.buildUrl("/v2.0/verificationInvitationCode.json")

        return ServerApi.getData(token, url, httpHeader)
    }

    override fun inquireCheckFamily(schoolId: Long, classId: Long, studentName: String, studentIDCARD: String, gender: Int, forcedId: Int, studentNumber: String): Observable<YxResponse<List<Any>>> {
        val token = object : TypeToken<YxResponse<List<Any>>>() {}.type

        val httpHeader = HttpParams()
        httpHeader.put("schoolId", schoolId)
        httpHeader.put("classId", classId)
        httpHeader.put("studentName", studentName)
        httpHeader.put("studentIDCARD", studentIDCARD)
        httpHeader.put("studentNumber", studentNumber)
        httpHeader.put("gender", gender)
        // The forcedId argument is sent under the key "forced", not under its parameter name.
        httpHeader.put("forced", forcedId)

        val url = RequestConfig.buildUrl("/v2.0/associatedWithChildren.json")

        return ServerApi.getData(token, url, httpHeader)
    }
}
