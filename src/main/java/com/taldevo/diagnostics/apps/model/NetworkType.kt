/*
 * The two kinds of network that app traffic is split by.
 */
package com.taldevo.diagnostics.apps.model

enum class NetworkType {
    MOBILE,
    WIFI
}
