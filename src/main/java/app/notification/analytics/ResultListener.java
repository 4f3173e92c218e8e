package app.notification.analytics;

/**
 * Receives the outcome of a runtime permission request, as the activity got it in
 * onRequestPermissionsResult, so it can be reported.
 */
public interface ResultListener {
    /**
     * permissions and grantResults are parallel arrays.
     */
    void onPermissionsResult(String[] permissions, int[] grantResults);
}
