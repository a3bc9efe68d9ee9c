package com.dorteren.android.api

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Base of the API classes: the server's base URL, a background executor for the requests, and
 * the hand-back to the main thread.
 */
open class BaseInteractor {

    companion object {
        /**
         * The account server's base URL, without a trailing slash. Set by DorteRen from the
         * manifest's com.aurora.sdk.DomainAPI, unless set in code first.
         */
        @JvmStatic
        var domainAPI: String = ""

        /**
         * One request at a time, in the order made, so the answers come back in that order: the
         * payment screen asks for the package list before the transaction and needs the list's
         * answer first.
         */
        private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "dorteren-api").apply { isDaemon = true }
        }

        fun submitSubTask(task: () -> Unit) {
            executor.execute(task)
        }

        fun mainThreadCallback(task: () -> Unit) {
            // A new main-looper Handler per call; tasks still run in the order posted.
            Handler(Looper.getMainLooper()).post(task)
        }

        /**
         * A failed connection becomes a message the user can read; a refusal from the server
         * keeps the server's message.
         */
        fun processExceptionConnection(e: Exception): Exception {
            // Timeout is matched first because SocketTimeoutException is an IOException; the other
            // order would give a timeout the generic message.
            return when (e) {
                is SocketTimeoutException -> Exception("Kết nối tới máy chủ quá thời gian chờ, vui lòng thử lại.", e)
                is IOException -> Exception("Không kết nối được tới máy chủ, vui lòng thử lại.", e)
                else -> e
            }
        }
    }
}
