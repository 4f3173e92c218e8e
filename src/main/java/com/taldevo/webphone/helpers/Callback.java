package com.taldevo.webphone.helpers;

/**
 * A small callback iface
 */
public interface Callback<T> {
	/**
	 * T is unbounded, so any result type, including boxed primitives, can be delivered.
	 */
	void onResult(T result);
}
