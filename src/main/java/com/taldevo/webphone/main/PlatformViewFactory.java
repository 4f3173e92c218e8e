/*
 * Picks a PlatformView for an activity: a ConfirmDialog when DeviceUtils says to use the boarding
 * view, and a DefaultPlatformView otherwise.
 */
package com.taldevo.webphone.main;

import android.app.Activity;

import com.taldevo.webphone.boarding.view.ConfirmDialog;
import com.taldevo.webphone.utils.DeviceUtils;
import com.taldevo.webphone.utils.PlatformView;

import org.jetbrains.annotations.NotNull;

public final class PlatformViewFactory {
   @NotNull
   public final PlatformView create(@NotNull Activity activity) {
      return DeviceUtils.shouldUseBoardingView() ? new ConfirmDialog(activity) : new DefaultPlatformView(activity);
   }
}
