/*
 * A plain Preference that hands each row view it produces to an optional ViewBoundListener. This
 * lets outside code adjust the view after the framework builds or recycles it.
 */
package com.taldevo.webphone.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CustomLayoutPreference extends Preference {

    private static final String TAG = CustomLayoutPreference.class.getSimpleName();

    public interface ViewBoundListener {

        void onViewBound(View view);
    }

    private CustomLayoutPreference.ViewBoundListener viewListener;

    public CustomLayoutPreference(Context context) {
        super(context);
    }

    public void setViewListener(ViewBoundListener listener) {
        this.viewListener = listener;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The superclass creates or rebinds the row first, so the listener sees a bound view. With
        // no listener set, the view is returned untouched.
        View view = super.getView(convertView, parent);
        if (viewListener != null) {
            viewListener.onViewBound(view);
        }
        return view;
    }

    public CustomLayoutPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayoutPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
