package com.taldevo.diagnostics.device

/**
 * DeviceDiagnostics.getInstance() was called before DeviceDiagnostics.initialize(context).
 */
class InitializeException : Exception("DeviceDiagnostics.initialize(context) was not called")

/**
 * A feature was asked for while the access or the system component it needs is missing.
 */
open class GeneralValidationException(message: String) : Exception(message)

class MissingSystemComponentException(message: String) : GeneralValidationException(message)

class MissingStoragePermission(message: String) : GeneralValidationException(message)

class PackageNameNotFoundException(message: String) : Exception(message)

class StorageDeviceNotFound(message: String) : Exception(message)
