/*
 * Full-screen, untitled screen holding a ViewPager of three CustomListFragment pages, created with
 * indices 0, 1 and 2 and served by ListFragmentPagerAdapter.
 */
package com.daldanix.ecsh;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.daldanix.ecsh.adapter.ListFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FirstActivity extends FragmentActivity {
	
	private ViewPager mViewPager;
	private ListFragmentPagerAdapter mPagerAdapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private final int FIRST_FRAGMENT = 0;
	private final int SECOND_FRAGMENT = 1;
	private final int THIRD_FRAGMENT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_first);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// With a limit of 1, neighbours of the current page are kept alive, so all three stay
		// loaded while the middle one is shown.
		mViewPager.setOffscreenPageLimit(1);
		mFragments.add(CustomListFragment.newInstance(FIRST_FRAGMENT));
		mFragments.add(CustomListFragment.newInstance(SECOND_FRAGMENT));
		mFragments.add(CustomListFragment.newInstance(THIRD_FRAGMENT));
		mPagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mPagerAdapter);
	}
}
