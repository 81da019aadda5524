/*
 * Hosts two child views in one container and switches between them: the shop list is created and
 * shown at creation, and the nearby-business view is created on its first tab tap and then kept.
 * Each switch hides every child that exists and then shows the chosen one. The header shows the
 * session's city name, and tapping it opens the city picker; onResume rereads the session city id
 * and refreshes the name when it has changed.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldanix.ecsh.component.MyFragment;
import com.daldanix.ecsh.component.Session;

public class NearbyManage extends MyFragment {
	ShopFragment shopFragment;
	NearbyBusiness nearbyBusiness;
    private TextView bt_cart_all, bt_cart_low;
    TextView txtCityName;
    String cityId = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bt_cart_all = (TextView) findViewById(R.id.bt_cart_all);
		bt_cart_low = (TextView) findViewById(R.id.bt_cart_low);
		txtCityName = (TextView) findViewById(R.id.txtCityName);
		txtCityName.setText(Session.getCityName());
		LinearLayout layoutCity = (LinearLayout) findViewById(R.id.layoutCity);
		layoutCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(NearbyManage.this.getActivity(), ActivityCity.class);
				// Request code 1; when this screen comes back, onResume rereads the session city.
				startActivityForResult(intent, 1);
			}
		});
		// The shop list is the default tab, so it is added and shown before any tap, and later
		// taps reuse this instance.
		shopFragment = new ShopFragment();
		addFragment(shopFragment);
		showFragment(shopFragment);

		bt_cart_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shopFragment == null) {
					shopFragment = new ShopFragment();
					addFragment(shopFragment);
					showFragment(shopFragment);
				} else {
					showFragment(shopFragment);
				}
			}
		});
		bt_cart_low.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Created only on the first tap and then reused, so switching tabs never stacks a
                // second copy in the container.
                if (nearbyBusiness == null) {
                	nearbyBusiness = new NearbyBusiness();
					addFragment(nearbyBusiness);
                    showFragment(nearbyBusiness);
                } else {
                    showFragment(nearbyBusiness);
                }
            }
		});
	}
    /**
     * Adds into show_cart_view without changing visibility, so callers follow with showFragment.
     * commitAllowingStateLoss lets the commit run even after state is saved, at the cost that it
     * may not be restored.
     */
    public void addFragment(Fragment fragment)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.show_cart_view, fragment);
        ft.commitAllowingStateLoss();
    }
    public void removeFragment(Fragment fragment)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }
    /**
     * Hides each non-null child and shows the target in one transaction, so only one is visible.
     * Example: with both created and nearbyBusiness passed, shop is hidden, and nearbyBusiness is
     * hidden and then shown.
     */
    public void showFragment(Fragment fragment)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (shopFragment != null) {  
        	ft.hide(shopFragment);  
        } 
        if (nearbyBusiness != null) {  
        	ft.hide(nearbyBusiness);  
        } 
		ft.show(fragment);  
        ft.commitAllowingStateLoss();
    }
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only when the stored id differs from the session's, so returning from the city
		// picker updates the header.
		if(cityId==null || !cityId.equals(Session.getCityId()))
		{
			cityId = Session.getCityId(this.getActivity());
			txtCityName.setText(Session.getCityName());
		}
	}
	@Override
	public int getContentView() {
		return R.layout.nearby_manage;
	}
}
