package com.taldevo.diagnostics.device.commands;

import com.taldevo.diagnostics.device.appdata.AppInfo2;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Launchable apps that hold at least one special permission, each with those permissions.
 */
public interface AppListSource {
    @NotNull
    List<AppInfo2> getApps();
}
