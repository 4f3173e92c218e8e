/*
 * Groups the name screen's contracts: the view only receives the name text to show, and the
 * presenter adds nothing to BasePresenter.
 */
package com.taldevo.webphone.onboarding.devicename;

import com.taldevo.webphone.discovery.BasePresenter;
import com.taldevo.webphone.discovery.PermissionsViewBase;

import org.jetbrains.annotations.NotNull;

/**
 * Presentation layer for name view
 */
public final class NameContract {
    public interface View extends PermissionsViewBase {
        void setName(@NotNull String name);
    }

    public interface Presenter extends BasePresenter {
    }
}
