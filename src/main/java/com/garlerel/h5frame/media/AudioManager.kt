/*
 * Records mono 16-bit PCM at 8000 Hz from the voice-communication source into numbered .pcm files
 * under the image config directory, then merges them into one WAV and reports a RecordResult to a
 * listener. startRecord deletes earlier PCM files, opens a fresh AudioRecord and runs a capture
 * loop on a two-thread pool until the volatile isRecording flag is cleared. stopRecorder releases
 * the recorder, waits on the pool for capture to end, rejects recordings under two seconds and
 * merges every .pcm file via PcmToWav. setResultListener must be called before any result is
 * reported.
 */
package com.garlerel.h5frame.media

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.util.Log
import com.garlerel.application.YxOaApplication
import com.garlerel.baseframe.storagecard.StorageUtils
import com.garlerel.yxsmarteducationlibrary.recorder.RecordResult
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AudioManager {

    private var mSampleRateInHZ = 8000
    private var mAudioFormat = AudioFormat.ENCODING_PCM_16BIT

    /**
     * 单声道输入
     */
    private val mChannelConfig = AudioFormat.CHANNEL_IN_MONO

    private var mAudioRecord: AudioRecord? = null
    /**
     * Minimum size from getMinBufferSize, used as the recorder's internal buffer; reads still go
     * through the 320-byte mAudioData.
     */
    private var mRecorderBufferSize: Int = 0
    private var mAudioData: ByteArray? = null

    /**
     * Cleared on the caller's thread and read by the capture loop on a pool thread; volatile makes
     * the change visible so the loop exits.
     */
    @Volatile
    private var isRecording: Boolean = false

    private var startRecordTime: Long = 0

    /**
     * Two fixed threads with an unbounded queue, so the stop task can run beside a capture loop
     * that is still running.
     */
    private val mExecutor = ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS, LinkedBlockingQueue())

    private var captureTask: Future<*>? = null

    /**
     * Incremented on each startRecord, giving names like record_pcm1.pcm, then record_pcm2.pcm.
     */
    private var pcmFileIndex = 0

    private var PCM = "record_pcm.pcm"
    private val WAV = "record_wav.wav"

    /**
     * 图片保存的路径
     */
    private val imgDir: String = StorageUtils.getConfigDirPath(YxOaApplication.getInstance(), "image/")

    /**
     * lateinit: reporting a result before setResultListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var resultListener: ResultListener

    interface ResultListener {
        fun resutl(data: RecordResult)
    }

    /**
     * Builds a success result from the merged WAV: duration in milliseconds, read from a prepared
     * MediaPlayer, as a string, plus the path and the size in bytes.
     */
    private fun getRecorResult(): RecordResult {
        val result = RecordResult()
        val file = File(imgDir + WAV)
        val localPlayer = MediaPlayer()
        try {
            localPlayer.setDataSource(imgDir + WAV)
            localPlayer.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        localPlayer.duration
        result.duration = localPlayer.duration.toString()
        localPlayer.release()
        result.error = ""
        result.filePath = imgDir + WAV
        result.fileSize = file.length().toString()
        Timber.tag(TAG).e("getRecorResult:   $imgDir$WAV  size" + file.length())
        return result
    }

    /**
     * Only the error text is set; path, size and duration keep RecordResult's defaults.
     */
    private fun getErrorRecorResult(): RecordResult {
        val result = RecordResult()
        result.error = "录音错误"
        return result
    }

    fun startRecord() {
        // Clearing the flag first ends any earlier capture loop before its recorder is stopped and
        // released.
        isRecording = false
        if (mAudioRecord != null) {
            mAudioRecord!!.stop()
            mAudioRecord!!.release()
            mAudioRecord = null
        }

        // Leaves only this session's file for the later merge.
        clearAllPcm()

        mRecorderBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHZ, mChannelConfig, mAudioFormat)
        // Each read takes at most 320 bytes: 160 16-bit samples, or 20 ms at 8000 Hz mono.
        mAudioData = ByteArray(320)
        mAudioRecord = AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, mSampleRateInHZ,
                mChannelConfig, mAudioFormat, mRecorderBufferSize)

        pcmFileIndex++
        PCM = "record_pcm$pcmFileIndex.pcm"
        // createFile replaces any same-named file and returns null on IOException.
        val tmpFile = createFile(imgDir, PCM)
        try {
            mAudioRecord!!.startRecording()
            startRecordTime = Date().time
            isRecording = true
            // Locals keep the task on this recorder and buffer even after stopRecorder or a later
            // startRecord resets the fields.
            val recorder = mAudioRecord!!
            val buffer = mAudioData!!
            captureTask = mExecutor.submit(object : Runnable {
                override fun run() {
                    try {
                        FileOutputStream(tmpFile!!.getAbsoluteFile()).use { os ->
                            while (isRecording) {
                                // A negative value is an AudioRecord error code; it ends the loop
                                // and the file is closed.
                                val readData = recorder.read(buffer, 0, buffer.size)
                                Log.i(TAG, "run: ------>$readData")
                                if (readData < 0) break
                                os.write(buffer, 0, readData)
                            }
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        // Failures inside the loop report an error result from the pool thread.
                        result(true)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        result(true)
                    } catch (e: KotlinNullPointerException) {
                        e.printStackTrace()
                        result(true)
                    }

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            result(true)
        }


    }

    /**
     * dirPath must end with a separator, because it is joined to name by concatenation.
     */
    private fun createFile(dirPath: String, name: String): File? {
        val file = File(dirPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        val pcmPath = dirPath + name
        val pcmFile = File(pcmPath)
        if (pcmFile.exists()) {
            pcmFile.delete()
        }
        try {
            pcmFile.createNewFile()
            return pcmFile
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    fun stopRecorder() {
        isRecording = false
        if (mAudioRecord == null) {
            return
        }
        mAudioRecord!!.stop()
        mAudioRecord!!.release()
        mAudioRecord = null
        // Kept in a local so the task waits on this session's capture even if captureTask is
        // replaced later.
        val capture = captureTask
        mExecutor.execute(object : Runnable {
            override fun run() {
                try {
                    // Lets the capture loop finish and close its file before the merge; its own
                    // failures are already reported.
                    capture?.get()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Example: start at 10000 ms and this task at 11500 ms gives 1500 < 2000, so only
                // the too-short error is sent and no WAV is written.
                if (Date().getTime() - startRecordTime < 2 * 1000) {
                    val data = RecordResult()
                    data.error = "录音时间不得小于2秒"
                    resultListener.resutl(data)
                    return
                }
                val file = createFile(imgDir, WAV)
                val parentFile = File(imgDir)
                val list = ArrayList<String>()
                // listFiles returns null when the directory is missing or unreadable, which counts
                // as no files.
                for (f in parentFile.listFiles() ?: emptyArray()) {
                    if (!f.isDirectory() && f.getName().endsWith("pcm")) {
                        list.add(f.absolutePath)
                    }
                }
                if (list.size > 0) {
                    // The merge returns true on success, so it is negated into isError.
                    result(!PcmToWav.mergePCMFilesToWAVFile(list, file!!.absolutePath))
                } else {
                    result(true)
                }
            }
        })
    }

    /**
     * Also runs on pool threads, so the listener may be called off the main thread.
     */
    fun result(isError: Boolean) {
        val data = if (isError) getErrorRecorResult() else getRecorResult()
        resultListener.resutl(data)
    }

    fun setResultListener(resultListener: ResultListener) {
        this.resultListener = resultListener
    }

    /**
     * Deletes every non-directory in imgDir whose name ends in pcm, not only the files this class
     * wrote.
     */
    fun clearAllPcm() {
        val parentFile = File(imgDir)
        if (parentFile.exists()) {
            for (f in parentFile.listFiles() ?: emptyArray()) {
                if (!f.isDirectory() && f.getName().endsWith("pcm")) {
                    f.delete()
                }
            }
        }
    }

    /**
     * Stops without releasing; a later startRecord releases the recorder and deletes the PCM
     * captured so far.
     */
    fun pauseRecord() {
        isRecording = false
        if (mAudioRecord != null) {
            mAudioRecord!!.stop()
        }
    }

    companion object {
        private val TAG = AudioManager::class.java.getSimpleName()
    }
}
