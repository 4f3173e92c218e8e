package com.taldevo.diagnostics.apps.model

/**
 * One permission that a package requests, by its manifest name.
 */
class PermissionEntry(val name: String)
