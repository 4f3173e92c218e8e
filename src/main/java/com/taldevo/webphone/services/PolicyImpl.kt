/*
 * Bridges a protobuf RPC Policy service and the in-process event bus held by ServiceTimeouts.
 * Incoming RPC calls (response, sendFiles, sendScreen) become bus events that are produced on the
 * bus. Answer and SendFilesRequest events from the bus become protobuf messages pushed to
 * callbacks that clients register through the registerEventOn methods. Every handler runs as a
 * coroutine on the given looper's thread. The bus subscription exists only between start and stop.
 */
package com.taldevo.webphone.services

import android.os.Handler
import android.os.Looper
import app.log.Logger
import com.google.protobuf.RpcCallback
import com.google.protobuf.RpcController
import com.taldevo.proto.rpc.services.common.Empty
import com.taldevo.proto.rpc.services.policy.FileInfo
import com.taldevo.proto.rpc.services.policy.Policy
import com.taldevo.proto.rpc.services.policy.ResponseEvent
import com.taldevo.proto.rpc.services.policy.SendFilesEvent
import com.taldevo.proto.rpc.services.policy.SendScreenEvent
import com.taldevo.webphone.services.policy.ServiceTimeouts
import com.taldevo.webphone.services.policy.SharedFile
import com.taldevo.webphone.m.lifecycle.ServiceHost
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch

class PolicyImpl(
    private val policyEventBus: ServiceTimeouts,
    looper: Looper
) : Policy(), ServiceHost {
    companion object {
        private const val TAG = "PolicyImpl"
    }
    /**
     * Subscription created in start and cancelled by stop; null until start runs.
     */
    private var eventJob: Job? = null

    /**
     * Posts every launched coroutine to the looper's thread, so handlers run one at a time in the
     * order they were posted.
     */
    private val handlerDispatcher = Handler(looper).asCoroutineDispatcher()
    /**
     * Only the latest registration is kept; events arriving while this is null are silently
     * dropped.
     */
    private var onResponseCallback: RpcCallback<ResponseEvent>? = null
    private var onSendFilesCallback: RpcCallback<SendFilesEvent>? = null

    private fun handleAnswer(id: String, accepted: Boolean) {
        GlobalScope.launch(handlerDispatcher) {
            Logger.debug(TAG, "event id: $id, accepted $accepted")
            onResponseCallback?.run(ResponseEvent.newBuilder().setAccepted(accepted).setId(id).build())
        }
    }

    private fun handleSendFiles(event: ServiceTimeouts.Event.SendFilesRequest) {
        GlobalScope.launch(handlerDispatcher) {
            Logger.debug(TAG, "event send files id: ${event.id}")
            val files = SendFilesEvent.newBuilder().setId(event.id).setName(event.name)
            // Copies each shared file into a FileInfo, keeping the list order.
            val filesList = event.files.map { FileInfo.newBuilder().setFileName(it.fileName).setMimeType(it.mimeType).setSize(it.size).build() }
            val eventToSend = files.addAllFiles(filesList).build()

            onSendFilesCallback?.run(eventToSend)
        }
    }

    private fun subscribeToEvents() {
        // Only Answer and SendFilesRequest events are forwarded; any other event type is ignored
        // here.
        eventJob = policyEventBus.eventBus.subscribe {
            if (it is ServiceTimeouts.Event.Answer) {
                handleAnswer(it.id, it.accepted)
            } else if (it is ServiceTimeouts.Event.SendFilesRequest) {
                handleSendFiles(it)
            }
        }
    }

    override fun start(callback: ServiceHost.StartCallback) {
        GlobalScope.launch(handlerDispatcher) {
            Logger.debug(TAG, "start")
            // Subscribing before onStarted means any event produced after the caller learns of the
            // start is seen.
            subscribeToEvents()
            callback.onStarted()
        }
    }

    override fun registerEventOnResponse(controller: RpcController?, request: Empty?, done: RpcCallback<ResponseEvent>?) {
        // The done callback is kept and invoked once per later Answer event, so one registration
        // receives many responses.
        onResponseCallback = done
    }

    override fun registerEventOnSendFiles(controller: RpcController?, request: Empty?, done: RpcCallback<SendFilesEvent>?) {
        onSendFilesCallback = done
    }

    override fun response(controller: RpcController?, request: ResponseEvent?, done: RpcCallback<Empty>?) {
        GlobalScope.launch(handlerDispatcher) {
            Logger.debug(TAG, "response, id: ${request?.id}")
            // A null request produces nothing, but done still receives Empty, so the caller always
            // gets a reply.
            request?.let { it -> policyEventBus.eventBus.produce(ServiceTimeouts.Event.Response(it.id, it.accepted)) }
            done?.run(Empty.getDefaultInstance())
        }
    }

    override fun sendFiles(controller: RpcController?, request: SendFilesEvent?, done: RpcCallback<Empty>?) {
        GlobalScope.launch(handlerDispatcher) {
            Logger.debug(TAG, "sendFiles, id: ${request?.id}")
            // Each FileInfo becomes a SharedFile with the same name, MIME type and size, in the
            // same order.
            request?.let { it -> policyEventBus.eventBus.produce(ServiceTimeouts.Event.SendFiles(it.id, it.name, it.filesList.map { info -> SharedFile(info.fileName, info.mimeType, info.size) })) }
            done?.run(Empty.getDefaultInstance())
        }
    }

    override fun sendScreen(controller: RpcController?, request: SendScreenEvent?, done: RpcCallback<Empty>?) {
        GlobalScope.launch(handlerDispatcher) {
            Logger.debug(TAG, "sendScreen, id: ${request?.id}")
            request?.let { it -> policyEventBus.eventBus.produce(ServiceTimeouts.Event.SendScreen(it.id)) }
            done?.run(Empty.getDefaultInstance())
        }
    }

    override fun stop() {
        // Cancellation runs at once on the caller's thread, but handler coroutines already posted
        // can still deliver events.
        eventJob?.cancel()
        GlobalScope.launch(handlerDispatcher) {
            Logger.debug(TAG, "stop")
        }
    }
}
