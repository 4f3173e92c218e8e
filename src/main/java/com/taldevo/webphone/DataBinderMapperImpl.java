/*
 * Resolves the app's data-binding layouts to their binding classes for the androidx data binding
 * library. A static block maps each R.layout id to a local constant from 1 to 11; getDataBinder
 * looks that constant up, checks that the root view's tag names the same layout, then constructs
 * the matching binding. getLayoutId runs the other way, from a root tag string to the R.layout id,
 * and convertBrIdToString turns binding variable ids into names. Both reverse tables sit in nested
 * holder classes, and collectDependencies adds the library's base-adapters mapper.
 */
package com.taldevo.webphone;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taldevo.webphone.bindings.ActivityWebRtcPairingBindingImpl;
import com.taldevo.webphone.bindings.BasicPermissionsBindingImpl;
import com.taldevo.webphone.bindings.ConnectToPcBindingImpl;
import com.taldevo.webphone.bindings.ConnectedBindingImpl;
import com.taldevo.webphone.bindings.GenericGrantPermissionScreenBindingImpl;
import com.taldevo.webphone.bindings.WelcomeBindingImpl;
import com.taldevo.webphone.bindings.WelcomeNotificationsActivityBindingImpl;
import com.taldevo.webphone.bindings.WelcomeNotificationsBindingImpl;
import com.taldevo.webphone.bindings.WelcomeToOverlayBinding;
import com.taldevo.webphone.bindings.WelcomeToRuntimeBatteryOptimizationsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every lookup here uses static tables filled once, so the mapper keeps no per-instance state.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key; getDataBinder
   * reads 0 as not one of these layouts and returns null.
   */
  private static final int LAYOUT_ACTIVITY_WEB_RTCPAIRING = 1;

  private static final int LAYOUT_BASIC_PERMMISSIONS = 2;

  private static final int LAYOUT_CONNECT_TO_PC = 3;

  private static final int LAYOUT_CONNECTED = 4;

  private static final int LAYOUT_GENERIC_GRANT_PERMISSION_SCREEN = 5;

  private static final int LAYOUT_WELCOME = 6;

  private static final int LAYOUT_WELCOMETOBATTERYOPTIMIZATIONS = 7;

  private static final int LAYOUT_WELCOMETONOTIFICATIONS = 8;

  private static final int LAYOUT_WELCOMETONOTIFICATIONSACTIVITY = 9;

  private static final int LAYOUT_WELCOMETOOVERLAY = 10;

  private static final int LAYOUT_WELCOMETORUNTIMEBATTERYOPTIMIZATIONS = 11;

  /**
   * Initial capacity 11 matches the eleven layouts put below; keys are R.layout ids and values are
   * the local constants.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevo.alienware.mobileconnectng.R.layout.activity_web_rtcpairing, LAYOUT_ACTIVITY_WEB_RTCPAIRING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevo.alienware.mobileconnectng.R.layout.basic_permmissions, LAYOUT_BASIC_PERMMISSIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevo.alienware.mobileconnectng.R.layout.connect_to_pc, LAYOUT_CONNECT_TO_PC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevo.alienware.mobileconnectng.R.layout.connected, LAYOUT_CONNECTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevo.alienware.mobileconnectng.R.layout.generic_grant_permission_screen, LAYOUT_GENERIC_GRANT_PERMISSION_SCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevo.alienware.mobileconnectng.R.layout.welcome, LAYOUT_WELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevo.alienware.mobileconnectng.R.layout.welcome_to_battery_optimizations, LAYOUT_WELCOMETOBATTERYOPTIMIZATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevo.alienware.mobileconnectng.R.layout.welcome_to_notifications, LAYOUT_WELCOMETONOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevo.alienware.mobileconnectng.R.layout.welcome_to_notifications_activity, LAYOUT_WELCOMETONOTIFICATIONSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevo.alienware.mobileconnectng.R.layout.welcome_to_overlay, LAYOUT_WELCOMETOOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taldevo.alienware.mobileconnectng.R.layout.welcome_to_runtime_battery_optimizations, LAYOUT_WELCOMETORUNTIMEBATTERYOPTIMIZATIONS);
  }

  /**
   * Returns the library's base-adapters mapper so the data binding library consults it alongside
   * this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * SparseArray.get returns null for any id outside 0 to 4, so unknown ids yield a null name.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return BrIdNameHolder.BR_ID_TO_NAME.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout id not in the table maps to 0, skips the switch and reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout's root view must carry a tag; a null tag throws instead of being treated as
      // an unknown layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string for its own layout and otherwise throws
      // IllegalArgumentException. Example: the welcome layout id maps to 6, and a root tagged
      // "layout/connected_0" fails in that case rather than binding the wrong class.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITY_WEB_RTCPAIRING: {
          if ("layout/activity_web_rtcpairing_0".equals(tag)) {
            return new ActivityWebRtcPairingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_rtcpairing is invalid. Received: " + tag);
        }
        case  LAYOUT_BASIC_PERMMISSIONS: {
          if ("layout/basic_permmissions_0".equals(tag)) {
            return new BasicPermissionsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for basic_permmissions is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECT_TO_PC: {
          if ("layout/connect_to_pc_0".equals(tag)) {
            return new ConnectToPcBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for connect_to_pc is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECTED: {
          if ("layout/connected_0".equals(tag)) {
            return new ConnectedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for connected is invalid. Received: " + tag);
        }
        case  LAYOUT_GENERIC_GRANT_PERMISSION_SCREEN: {
          if ("layout/generic_grant_permission_screen_0".equals(tag)) {
            return new GenericGrantPermissionScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for generic_grant_permission_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_WELCOME: {
          if ("layout/welcome_0".equals(tag)) {
            return new WelcomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for welcome is invalid. Received: " + tag);
        }
        case  LAYOUT_WELCOMETOBATTERYOPTIMIZATIONS: {
          if ("layout/welcome_to_battery_optimizations_0".equals(tag)) {
            // Laid out like welcome_to_runtime_battery_optimizations, so it takes the same binding.
            return new WelcomeToRuntimeBatteryOptimizationsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for welcome_to_battery_optimizations is invalid. Received: " + tag);
        }
        case  LAYOUT_WELCOMETONOTIFICATIONS: {
          if ("layout/welcome_to_notifications_0".equals(tag)) {
            return new WelcomeNotificationsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for welcome_to_notifications is invalid. Received: " + tag);
        }
        case  LAYOUT_WELCOMETONOTIFICATIONSACTIVITY: {
          if ("layout/welcome_to_notifications_activity_0".equals(tag)) {
            return new WelcomeNotificationsActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for welcome_to_notifications_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WELCOMETOOVERLAY: {
          if ("layout/welcome_to_overlay_0".equals(tag)) {
            return new WelcomeToOverlayBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for welcome_to_overlay is invalid. Received: " + tag);
        }
        // Builds the same binding class as the battery-optimizations case, but only for this
        // layout's own tag.
        case  LAYOUT_WELCOMETORUNTIMEBATTERYOPTIMIZATIONS: {
          if ("layout/welcome_to_runtime_battery_optimizations_0".equals(tag)) {
            return new WelcomeToRuntimeBatteryOptimizationsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for welcome_to_runtime_battery_optimizations is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP; every known id either
    // returns a binding or throws.
    return null;
  }

  /**
   * Returns null for a null or empty array; for a known layout it only requires views[0] to have a
   * tag, throwing if it lacks one, and then also returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag to its R.layout id; a null or unknown tag gives 0. Example:
   * "layout/welcome_0" gives the welcome id, while "layout/welcome_1" gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = TagLayoutIdHolder.TAG_TO_LAYOUT_ID.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The JVM initializes this nested class on first access to TAG_TO_LAYOUT_ID, so the map is built
   * only when getLayoutId first needs it.
   */
  private static class TagLayoutIdHolder {
    static final HashMap<String, Integer> TAG_TO_LAYOUT_ID = new HashMap<String, Integer>(11);

    static {
      TAG_TO_LAYOUT_ID.put("layout/activity_web_rtcpairing_0", com.taldevo.alienware.mobileconnectng.R.layout.activity_web_rtcpairing);
      TAG_TO_LAYOUT_ID.put("layout/basic_permmissions_0", com.taldevo.alienware.mobileconnectng.R.layout.basic_permmissions);
      TAG_TO_LAYOUT_ID.put("layout/connect_to_pc_0", com.taldevo.alienware.mobileconnectng.R.layout.connect_to_pc);
      TAG_TO_LAYOUT_ID.put("layout/connected_0", com.taldevo.alienware.mobileconnectng.R.layout.connected);
      TAG_TO_LAYOUT_ID.put("layout/generic_grant_permission_screen_0", com.taldevo.alienware.mobileconnectng.R.layout.generic_grant_permission_screen);
      TAG_TO_LAYOUT_ID.put("layout/welcome_0", com.taldevo.alienware.mobileconnectng.R.layout.welcome);
      TAG_TO_LAYOUT_ID.put("layout/welcome_to_battery_optimizations_0", com.taldevo.alienware.mobileconnectng.R.layout.welcome_to_battery_optimizations);
      TAG_TO_LAYOUT_ID.put("layout/welcome_to_notifications_0", com.taldevo.alienware.mobileconnectng.R.layout.welcome_to_notifications);
      TAG_TO_LAYOUT_ID.put("layout/welcome_to_notifications_activity_0", com.taldevo.alienware.mobileconnectng.R.layout.welcome_to_notifications_activity);
      TAG_TO_LAYOUT_ID.put("layout/welcome_to_overlay_0", com.taldevo.alienware.mobileconnectng.R.layout.welcome_to_overlay);
      TAG_TO_LAYOUT_ID.put("layout/welcome_to_runtime_battery_optimizations_0", com.taldevo.alienware.mobileconnectng.R.layout.welcome_to_runtime_battery_optimizations);
    }
  }

  /**
   * Loaded lazily in the same way; id 0 is "_all" and ids 1 to 4 name the click-listener variables
   * the layouts bind.
   */
  private static class BrIdNameHolder {
    static final SparseArray<String> BR_ID_TO_NAME = new SparseArray<String>(5);

    static {
      BR_ID_TO_NAME.put(0, "_all");
      BR_ID_TO_NAME.put(1, "onBackButtonClickListener");
      BR_ID_TO_NAME.put(2, "onMainButtonClickListener");
      BR_ID_TO_NAME.put(3, "onShareButtonClickListener");
      BR_ID_TO_NAME.put(4, "onSkipButtonClickListener");
    }
  }
}
