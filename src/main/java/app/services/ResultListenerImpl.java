package app.services;

import app.notification.analytics.ResultListener;

/**
 * Permission results of builds that report no analytics (ServiceFactory.provideLogger outside
 * store, beta and internal builds): nothing is sent.
 */
class ResultListenerImpl implements ResultListener {
    @Override
    public void onPermissionsResult(String[] permissions, int[] grantResults) {
    }
}
