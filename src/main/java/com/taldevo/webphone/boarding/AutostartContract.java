/*
 * Declares a presenter and view pair for a screen offering autostart and notification permissions,
 * with an enum naming those two kinds. The presenter attaches a view and receives clicks and
 * dismissal, while the view exposes permission prompts, an error and enabled or checked setters.
 */
package com.taldevo.webphone.boarding;

public class AutostartContract {
    public enum AutostartType {
        AUTOSTART,
        NOTIFICATIONS
    }

    public interface AutostartPresenter {
        void unregister();

        void attachView(AutostartContract.AutostartView view);

        void onAutostartClicked();

        void onNotificationsClicked();

        void onDismissed();
    }

    public interface AutostartView {
        void showAutostartPermission();

        void showNotificationPermission();

        void showPermissionError();

        void setAutostartEnabled(boolean enabled);

        void setNotificationsEnabled(boolean enabled);

        void setAutostartChecked(boolean checked);
    }
}
