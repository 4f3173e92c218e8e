package com.taldevo.diagnostics.apps.model

/**
 * What the apps diagnostics can do; AppPermissionChecker tells which of them this app may run now.
 */
enum class AppAction {
    GET_APPS,
    GET_APPS_BY_USAGE,
    GET_APP_USAGE,
    GET_APPS_BY_STORAGE,
    GET_APP_STATS,
    GET_APP_PERMISSIONS,
    ACTION_OPEN,
    ACTION_STOP,
    ACTION_UNINSTALL,
    GET_APPS_BY_NETWORK,
    GET_APP_NETWORK,
    IS_APP_RUNNING_IN_BG,
    GET_SIM_SUBSCRIPTION,
    GET_APP_SHORTCUTS
}
