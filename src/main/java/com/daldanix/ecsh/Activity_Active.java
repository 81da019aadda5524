/*
 * Hosts two tabs, "home" and "exchang", in a FragmentTabHost, each backed by a fragment class and
 * an indicator view built by customIndicator. onTabChanged hides the fragment tagged with the
 * previous tab id, shows the one tagged with the new id, and records the new id in prevTab.
 * pressBack, reached through the home fragment's listener interface, finishes the activity.
 * mTabHost is a public static field, so it can be reached without a reference to this activity.
 */
package com.daldanix.ecsh;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

public class Activity_Active extends FragmentActivity implements TabHost.OnTabChangeListener, Fragement_Active_Home.onPressBackListener {
private FrameLayout fl_contain;
private String prevTab;
public static FragmentTabHost mTabHost;
	private FragmentTransaction ft;
	private RadioButton rb_exchang;
	private RadioButton rb_home;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.acticity_active);
	mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
	mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
	mTabHost.setOnTabChangedListener(this);
	mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator(customIndicator("首页", 0)), Fragement_Active_Home.class,
			null);
	mTabHost.addTab(mTabHost.newTabSpec("exchang").setIndicator(customIndicator("兑换", 1)), Fragment_Active_Exchagn.class,
			null);
	// prevTab starts as "home" so that the next onTabChanged has a tag to look up for hiding.
	prevTab = "home";
	mTabHost.setCurrentTab(0);
}

	@SuppressLint( "ResourceAsColor" )
	public View customIndicator(String title, int index) {

		View v = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		ImageView icon =  (ImageView)v.findViewById(R.id.icon);
		TextView tv_title = (TextView) v.findViewById(R.id.title);
		tv_title.setText(title);
// The index picks the icon selector: 0 gets the home selector and 1 gets the exchange selector.
// Any other index leaves the icon as the layout defines it.
switch (index) {
	case 0:
		icon.setImageResource(R.drawable.active_home_selector);
		break;
	case 1:
		icon.setImageResource(R.drawable.btn_icon2_selector);
		break;
	default:
		break;
}

		return v;

	}


@Override
public void onTabChanged(String tabId) {
	FragmentManager fm = getSupportFragmentManager();
	ft = fm.beginTransaction();
// Both null checks are needed because FragmentTabHost only adds a tab's fragment once that tab is
// first shown, so a lookup by tag can return null.
if (fm.findFragmentByTag(prevTab) != null) {
	ft.hide(fm.findFragmentByTag(prevTab));
}
prevTab = tabId;
	if (fm.findFragmentByTag(prevTab) != null) {
		ft.show(fm.findFragmentByTag(prevTab));
	}
	// commitAllowingStateLoss lets this hide/show commit even after the activity's state was
	// saved, at the cost that the change may be lost if that state is restored.
	ft.commitAllowingStateLoss();
}
@Override
public void pressBack() {
	finish();
}
}
