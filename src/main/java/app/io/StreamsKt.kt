/*
 * copyTo reads until it gets -1 and returns the number of bytes it copied, leaving both streams
 * open. readBytes sizes its buffer to the larger of DEFAULT_BUFFER_SIZE and available(), so it
 * grows less often.
 */
package app.io

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlin.math.max

fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var bytesCopied: Long = 0
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = read(buffer)
    }
    return bytesCopied
}

fun InputStream.readBytes(): ByteArray {
    val buffer = ByteArrayOutputStream(max(DEFAULT_BUFFER_SIZE, this.available()))
    copyTo(buffer)
    return buffer.toByteArray()
}
