/*
 * A plain holder for the size and path that a storage check needs.
 */
package com.taldevo.webphone.shareFeed.validation;

public class StorageRequest {
	public long size;
	public String path;
}
