package com.taldevo.webphone.permissions;

import android.os.Bundle;

import com.taldevo.webphone.setup.SetupActivity;
import com.taldevo.webphone.setup.SetupFragment;

/**
 * Shows a single setup step on its own: the SetupFragment named by the "setupFragment" extra, with
 * the "setupState" extra as its state. Closes with RESULT_OK when that step is done.
 */
public class FragmentContainerPermissionRequestActivity extends SetupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            show((SetupFragment) getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra("setupFragment")));
        }
    }

    @Override
    protected void showNextStep() {
    }

    @Override
    public void onDone() {
        setResult(RESULT_OK);
        finish();
    }
}
