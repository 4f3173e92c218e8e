package com.taldevo.webphone.app.features.remote_connect.requests

import com.taldevo.phone.ApiCallback
import com.taldevo.phone.ApiException
import com.taldevo.phone.model.RetrieveSessionsResponse
import com.taldevo.webphone.setup.http.PhoneRequestClient
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Asks the phone service which remote connect sessions this phone is invited to.
 */
class StatusRequest(private val client: PhoneRequestClient) {

    suspend fun retrieveSessions(): List<RetrieveSessionsResponse.Session> =
        awaitPhoneCall<RetrieveSessionsResponse> { client.retrieveSessions(it) }.sessions
}

/**
 * Runs one phone service call and suspends until its callback answers; a failure is thrown as
 * the call's ApiException.
 */
internal suspend fun <T> awaitPhoneCall(call: (ApiCallback<T>) -> Unit): T =
    suspendCancellableCoroutine { continuation ->
        call(object : ApiCallback<T> {
            override fun onSuccess(result: T, statusCode: Int, responseHeaders: Map<String, List<String>>?) {
                continuation.resume(result)
            }

            override fun onFailure(e: ApiException, statusCode: Int, responseHeaders: Map<String, List<String>>?) {
                continuation.resumeWithException(e)
            }

            override fun onUploadProgress(current: Long, total: Long, done: Boolean) {}

            override fun onDownloadProgress(current: Long, total: Long, done: Boolean) {}
        })
    }
