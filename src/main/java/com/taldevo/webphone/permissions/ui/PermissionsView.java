/*
 * Builds the permissions prompt for the support flow: createView inflates
 * support_permissions_view, fills the subtitle with the app name and routes the grant button to
 * requestPermissions on the attached controller. attachController must be given a
 * PermissionsController before the button is pressed, because the click handler reads the
 * controller field only at click time.
 */
package com.taldevo.webphone.permissions.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;

public final class PermissionsView implements com.taldevo.webphone.permissions.ui.PermissionsContract.PermissionsViewListener
{
	@org.jetbrains.annotations.NotNull()
	private android.view.LayoutInflater layoutInflater;
	private com.taldevo.webphone.permissions.ui.PermissionsContract.PermissionsController controller;
	private android.view.View view;
	
	@org.jetbrains.annotations.NotNull()
	@java.lang.Override()
	public android.view.LayoutInflater getLayoutInflater()
	{
		return this.layoutInflater;
	}
	
	@java.lang.Override()
	public void setLayoutInflater(@org.jetbrains.annotations.NotNull()
	android.view.LayoutInflater p0)
	{
		this.layoutInflater = p0;
	}
	
	@org.jetbrains.annotations.Nullable()
	@java.lang.Override()
	public android.view.View createView(@org.jetbrains.annotations.Nullable()
	android.view.ViewGroup parent)
	{
		// attachToRoot is false, so the parent only supplies layout parameters and the caller adds
		// the view itself; a null parent is passed through as is.
		this.view = getLayoutInflater().inflate(R.layout.support_permissions_view, parent, false);
		((Button) this.view.findViewById(com.taldevo.webphone.R.id.btnGrantPermissions))
				.setOnClickListener(new View.OnClickListener() {
			@java.lang.Override()
			public void onClick(View clickedView)
			{
				controller.requestPermissions();
			}
		});
		String appName = this.view.getContext().getString(R.string.app_name);
		TextView subTitle = (TextView) this.view.findViewById(com.taldevo.webphone.R.id.txtSubTitle);
		// The subtitle is the support_permission_subtitle format with the app name as its
		// argument.
		subTitle.setText(this.view.getContext().getString(R.string.support_permission_subtitle, appName));
		return this.view;
	}
	
	@java.lang.Override()
	public void attachController(@org.jetbrains.annotations.NotNull()
	com.taldevo.webphone.discovery.BasePresenter controller)
	{
		// A BasePresenter that is not a PermissionsController fails here with a
		// ClassCastException.
		this.controller = (com.taldevo.webphone.permissions.ui.PermissionsContract.PermissionsController) controller;
	}
	
	public PermissionsView(@org.jetbrains.annotations.NotNull()
	android.view.LayoutInflater layoutInflater)
	{
		super();
		this.layoutInflater = layoutInflater;
	}
}
