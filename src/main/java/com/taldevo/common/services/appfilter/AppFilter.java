/*
 * Room entity for one muted package; the package name is the primary key, so a package has at most
 * one row and delete finds a row by its name alone.
 */
package com.taldevo.common.services.appfilter;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A muted app: a row of the app_filter table.
 */
@Entity(tableName = "app_filter")
public class AppFilter {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "package_name")
    private final String packageName;

    public AppFilter(@NonNull String packageName) {
        this.packageName = packageName;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }
}
