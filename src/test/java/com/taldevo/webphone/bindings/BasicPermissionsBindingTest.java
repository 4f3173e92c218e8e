package com.taldevo.webphone.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.taldevo.alienware.mobileconnectng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BasicPermissionsBindingTest {

    @Test
    public void inflatedLayoutIsBoundAndItsButtonCallsTheClickListener() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        BasicPermissionsBinding binding = DataBindingUtil.inflate(inflater, R.layout.basic_permmissions, null, false);
        assertTrue(binding instanceof BasicPermissionsBindingImpl);
        assertEquals(R.id.explanationText, binding.explanationText.getId());

        AtomicInteger clicks = new AtomicInteger();
        binding.setClickListener(v -> clicks.incrementAndGet());
        binding.executePendingBindings();
        binding.actionButton.performClick();
        assertEquals(1, clicks.get());
    }
}
