/*
 * Rewrites each outgoing request so that it targets the scheme, host and port of the current
 * Api.serverHost. It keeps the request's own encoded path segments and query. The method, headers
 * and body are carried over untouched through request.newBuilder().
 */
package com.garlerel.retrofit

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ChangeUrlIntercept : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newBuilder = request.newBuilder()
        // If the address cannot be parsed, toHttpUrlOrNull gives null and this throws.
        val newUrl = Api.serverHost.toHttpUrlOrNull()!!
        val oldUrl = request.url
        val pathBuilder = StringBuffer()
        // Joins the segments with "/". For example, ["api","list",""] becomes "api/list/", which
        // keeps a trailing slash.
        oldUrl.encodedPathSegments.forEachIndexed { indexed, value ->
            pathBuilder.append(value)
            if (indexed != oldUrl.encodedPathSegments.lastIndex) {
                pathBuilder.append("/")
            }
        }
        // Any path in serverAddress is replaced by the request's segments, which already include it.
        val builder = newUrl.newBuilder()
                .encodedPath("/")
                .scheme(newUrl.scheme)
                .host(newUrl.host)
                .port(newUrl.port)
                .addEncodedPathSegments(pathBuilder.toString())
                .encodedQuery(oldUrl.encodedQuery)
        return chain.proceed(newBuilder.url(builder.build()).build())
    }
}
