package com.taldevo.webphone.helpers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Handy Utility that deals with fragments
 */
public class FragmentUtils2 {

	/**
	 * Retrieve the first fragment of the activity's fragment manager
	 *
	 * @param activity {@link FragmentActivity}
	 * @return first fragment or null if we couldn't retrieve it
	 */
	public static Fragment getTopFragment(final FragmentActivity activity) {
		// The first fragment in the manager's list counts as the top one; null comes back when the
		// list is null or empty.
		List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		return fragments == null || fragments.isEmpty() ? null : fragments.get(0);
	}

	/**
	 * Tests whether the input Fragment is showing on the input fragment activity
	 *
	 * @param activity {@link FragmentActivity}
	 * @param fragment {@link androidx.fragment.app.Fragment}
	 * @return true if fragment is showing otherwise false
	 */
	public static boolean isFragmentShowing(final FragmentActivity activity, final Fragment fragment) {
		// Matching is by class, not by instance, so any other instance of the same class also
		// counts as showing.
		return containsFragmentOfClass(activity, fragment.getClass());
	}

	/**
	 * Tests whether an instance of this class is already being shown in the current fragment activity
	 *
	 * @param activity  {@link FragmentActivity} containing fragment
	 * @param fragClass {@link Class}
	 * @return true if there's an instance of fragment otherwise false
	 */
	public static boolean containsFragmentOfClass(final FragmentActivity activity, final Class fragClass) {
		List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		if (fragments == null || fragments.isEmpty()) {
			return false;
		}

		boolean isFragmentShowing = false;
		for (Fragment fragment : fragments) {
			// Matching needs the exact class, so a subclass instance does not count as a match.
			if (fragment.getClass() == fragClass) {
				isFragmentShowing = true;
				break;
			}
		}
		return isFragmentShowing;
	}
}
