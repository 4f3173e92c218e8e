/*
 * Joins the DeviceReader, DeviceWriter and DataSource contracts into one type.
 */
package com.taldevo.webphone.sources;

import app.navigation.data.DataSource;

public interface DeviceSource extends DeviceReader, DeviceWriter, DataSource {
}
