package com.garlerel.retrofit.entity

/**
 * One entry of store/api/v1.0/authPluginAccount.json ("datas"). Only named as YxService's result
 * type (nothing calls it), so no field of it is read.
 */
class AuthPluginAccountOutput
