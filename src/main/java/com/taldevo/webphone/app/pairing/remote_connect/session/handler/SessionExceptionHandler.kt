/*
 * Logs uncaught exceptions from coroutines whose context holds this handler, which sits under
 * whatever key the caller supplies.
 */
package com.taldevo.webphone.app.pairing.remote_connect.session.handler

import app.log.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Logs uncaught coroutine exceptions of the session search.
 * */
class SessionExceptionHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        // Only the message is passed, under the session search tag; for exceptions made without a
        // message it is null.
        Logger.error("SessionSearchController", exception.message)
    }
}
