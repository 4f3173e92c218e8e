/*
 * Fans events of type T out to every current subscriber through one shared flow; produce emits
 * from a new coroutine, and subscribe collects in a coroutine whose Job the caller cancels to
 * stop.
 */
package com.taldevo.webphone.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class EventBus<T>(private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default) {

    /**
     * There is no replay, so a subscriber never sees events produced before it started collecting.
     */
    private val events = MutableSharedFlow<T>()

    fun produce(event: T) {
        GlobalScope.launch(defaultDispatcher) {
            events.emit(event)
        }
    }

    fun subscribe(
        dispatcher: CoroutineDispatcher = defaultDispatcher,
        eventHandler: (T) -> Unit
    ): Job =
        GlobalScope.launch(dispatcher) {
            events.asSharedFlow().collect {
                eventHandler(it)
            }
        }
}
