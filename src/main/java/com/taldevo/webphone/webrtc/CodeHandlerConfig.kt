package com.taldevo.webphone.webrtc

/**
 * Which code handlers WebRtcSessionFactory builds for a pairing screen: isAux makes scanned codes
 * go through AuxCodeHandler, includeRefreshCode adds the handler for typed (PIN) codes.
 */
data class CodeHandlerConfig @JvmOverloads constructor(
    val isAux: Boolean = false,
    val includeRefreshCode: Boolean = false
)
