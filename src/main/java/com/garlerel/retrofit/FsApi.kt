/*
 * Sets up a second Retrofit service in the same way as Api, adding an RxJava2 call adapter. It
 * uses that service to download an update package. download streams the response body into
 * "<update path>/<appKey>_<latestVersion>.zip" on Dispatchers.IO. Any older file with that name is
 * replaced, and the File is returned.
 */
package com.garlerel.retrofit

import com.garlerel.h5frame.config.PathConfigure
import com.garlerel.remoteservice.RequestConfig
import com.garlerel.retrofit.converter.YxGsonConverterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.TimeUnit

object FsApi {
    private const val TIME_OUT = 4
    private val apiService: YxService

    init {
        val logging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Timber.e(message)
            }
        })
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val client = OkHttpClient.Builder()
                .addInterceptor(ChangeUrlIntercept())
                .addInterceptor(logging)
                .connectTimeout(TIME_OUT.toLong(), TimeUnit.MINUTES)
                .build()
        val retrofit = Retrofit.Builder()
                .baseUrl(serverHost)
                .client(client)
                .addConverterFactory(YxGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        apiService = retrofit.create(YxService::class.java)
    }

    /**
     * Read only by the init block, so the Retrofit base URL is fixed at whatever the address was
     * on first access.
     */
    private val serverHost: String
        get() {
            return RequestConfig.serverAddress
        }

    /**
     * The blocking file and stream calls below run inside withContext(Dispatchers.IO), so the IDE
     * warning is silenced.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun download(appKey: String, latestVersion: String, url: String): File? {
        return withContext(Dispatchers.IO) {
            Timber.e("url============%s", url)
            // A null body is thrown as an IOException out of the suspend call rather than
            // returning null.
            val responseBody = apiService.download(url) ?: throw java.io.IOException("empty download from $url")
            // For example, appKey "a" and latestVersion "2" give "a_2.zip" in the update package
            // directory.
            val file = File(PathConfigure.getUpdatePackagePath() + "/" + appKey + "_" + latestVersion + ".zip")
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            // Removes any earlier package of the same name, leaving a fresh empty file before
            // copying starts.
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            try {
                inputStream = responseBody.byteStream()
                outputStream = FileOutputStream(file)
                val totalLength = responseBody.contentLength()
                val bytesArray = ByteArray(1024)
                var length = inputStream.read(bytesArray)
                while (length != -1) {
                    outputStream.write(bytesArray, 0, length)
                    length = inputStream.read(bytesArray)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                file.delete()
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
            // This last expression is the result of withContext and therefore of download.
            file
        }
    }


}
