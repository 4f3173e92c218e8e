package com.taldevo.webphone.services.policy

/**
 * One file of a send-files request between the phone and the PC.
 */
data class SharedFile(val fileName: String, val mimeType: String, val size: Long)
