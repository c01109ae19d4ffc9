package com.garlerel.yxsmarteducationlibrary.recorder

/**
 * The outcome of one audio recording, handed from AudioManager to the page: the WAV file, its size
 * and length, or an error text.
 */
class RecordResult {
    var filePath: String = ""
    var fileSize: String = ""
    var duration: String = ""
    var error: String = ""
}
