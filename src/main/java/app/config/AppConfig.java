/*
 * Fixed constants describing a release build of the application.
 */
package app.config;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "com.example.diagnostics.applications";
}
