package com.dorteren.android.api.request

import org.json.JSONObject
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * A form post (application/x-www-form-urlencoded). Fields are kept in the order added, a repeated
 * key is sent each time. execute() returns the body of an OK reply; a refused call (HTTP 4xx or
 * 5xx, body {"message": "..."}) throws an Exception carrying the server's message.
 */
class PostRequest(private val url: String, private val charset: String) {
    /**
     * Keyed by name, so calling addHeader again with the same name replaces the earlier value.
     */
    private val headers = LinkedHashMap<String, String>()
    private val fields = ArrayList<Pair<String, String>>()

    fun addHeader(name: String, value: String): PostRequest {
        headers[name] = value
        return this
    }

    /** A null value is sent as an empty field. */
    fun addField(name: String, value: String?): PostRequest {
        fields.add(name to (value ?: ""))
        return this
    }

    fun execute(): String {
        // Each name and value is URL-encoded in the request charset. For example, "a b" becomes
        // "a+b" and "x@y" becomes "x%40y".
        val body = fields.joinToString("&") {
            URLEncoder.encode(it.first, charset) + "=" + URLEncoder.encode(it.second, charset)
        }.toByteArray(charset(charset))
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            connection.doOutput = true
            connection.useCaches = false
            for ((name, value) in headers) connection.setRequestProperty(name, value)
            // Fixed-length streaming needs the exact byte count. That is why the body is encoded
            // to bytes first: its size is in bytes, not characters.
            connection.setFixedLengthStreamingMode(body.size)
            connection.outputStream.use { it.write(body) }
            val code = connection.responseCode
            // Only 2xx is read as success. Every other code goes down the error path.
            if (code in 200..299) {
                return read(connection.inputStream)
            }
            // errorStream can be null. The empty text that replaces it fails JSON parsing, so the
            // message falls back to "HTTP <code>".
            val error = connection.errorStream?.let { read(it) } ?: ""
            val message = try {
                JSONObject(error).optString("message")
            } catch (e: Exception) {
                ""
            }
            // For example, a 500 with no usable "message" field throws "HTTP 500".
            throw Exception(if (message.isNotEmpty()) message else "HTTP $code")
        } finally {
            // Runs on success, on a refused call and on an I/O failure alike.
            connection.disconnect()
        }
    }

    private fun read(stream: InputStream): String = stream.use { it.readBytes().toString(charset(charset)) }
}
