package com.taldevo.webphone.app.support.troubleshooting;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taldevo.alienware.mobileconnectng.R;

/**
 * Opened from the notification troubleshooting link (IntentFactory.createNotificationTroubleshootIntent).
 * It tells whether the app may read notifications; its main button fixes what can be fixed from
 * the phone, the other closes the screen.
 */
public class NotificationTroubleshootingActivity extends AppCompatActivity implements TroubleshootingView {
    private TroubleshootingPresenter presenter;
    private TextView subtitleText;
    private Button retryButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_troubleshooting);
        subtitleText = findViewById(R.id.subtitleText);
        retryButton = findViewById(R.id.retryButton);
        retryButton.setOnClickListener(view -> presenter.retry());
        findViewById(R.id.closeButton).setOnClickListener(view -> finish());
    }

    /**
     * Access may change while the settings page is open, so the presenter is made anew each time
     * the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter = TroubleshootingFactory.instance.createTroubleshootingPresenter(this);
        presenter.attachView(this);
        presenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    public void showAccessState(boolean accessGranted) {
        String appName = getString(R.string.app_name);
        if (accessGranted) {
            subtitleText.setText(getString(R.string.notification_troubleshooting_access_granted, appName));
            retryButton.setText(R.string.menu_retry);
        } else {
            subtitleText.setText(getString(R.string.access_notifications_subtitle, appName));
            retryButton.setText(R.string.dialog_btn_settings);
        }
    }

    @Override
    public void showRetryDone() {
        Toast.makeText(this, R.string.notification_troubleshooting_retry_done, Toast.LENGTH_SHORT).show();
    }
}
