package com.taldevo.webphone.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/*
 * Each call starts a new coroutine and returns its Job, so callers can cancel or join it.
 */

// launches the block on the Dispatchers.Main dispatcher
fun launchCoroutineOn(block: suspend CoroutineScope.() -> Unit): Job {
    return GlobalScope.launch(Dispatchers.Main, block = block)
}

// launches the block with the default context
fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job {
    // Unlike launchCoroutineOn, no dispatcher is passed here.
    return GlobalScope.launch(block = block)
}
