package com.taldevo.diagnostics.apps

/**
 * The access a request needs (usage access, phone state, delete packages) is not granted.
 */
class MissingPermissionException(message: String) : Exception(message)

/**
 * The request needs a newer Android version than the device runs.
 */
class SdkLevelUnsupportedException(message: String) : Exception(message)
