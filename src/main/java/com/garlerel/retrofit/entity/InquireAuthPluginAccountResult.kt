package com.garlerel.retrofit.entity

/**
 * One entry of store/api/v1.0/inquireAuthPluginAccount.json ("datas"). The app only passes the
 * list on (Api.inquireAuthPluginAccount, which nothing calls), so no field of it is read.
 */
class InquireAuthPluginAccountResult
