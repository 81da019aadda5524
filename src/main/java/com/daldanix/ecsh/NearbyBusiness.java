/*
 * Fragment listing nearby businesses requested with m=appsqinformation, a=nearlist, reloading when
 * the session's city changes. A tap opens MarketShowActivity with the row as a MarketCategory bean
 * and its sqinformatio_id as shop_id.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.MarketAdAdapter;
import com.daldanix.ecsh.adapter.MarketAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.component.MyListFragment;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.MarketAd;
import com.daldanix.ecsh.model.MarketCategory;
import com.daldanix.ecsh.model.ShopCategory;
import com.daldanix.views.AdViewPager;

import java.util.List;

public class NearbyBusiness extends MyListFragment {
	private AdViewPager advertisement;
	private MarketAdAdapter viewPagerAdapter;
	private List<MarketAd> ad_list = null;
	LinearLayout ownerInfo;
	private TextView meddle_title;
	private Button left_back;
	String agora_id;
	ShopCategory category;
	String source = "";
	String cityId = "";
	EditText txtKeyword;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		postData.add("m", "appsqinformation").add("a", "nearlist");

		mModel = new Model(getActivity(), networkState);
		mModel.addObserver(this);

		// Keys and view ids pair by index, so distance fills the score view and discount its own
		// view.
		mAdapter = new MarketAdapter(getActivity(), result, R.layout.adapter_shop, new String[] { "path", "name", "address", "distance",
				"discount" }, new int[] { R.id.adapter_cover, R.id.adapter_sname, R.id.adapter_address, R.id.adapter_score, R.id.adapter_discount });
		init();

	}

	/**
	 * keyword is removed before every reload, so init always fetches the unfiltered list.
	 */
	public void init() {
		postData.remove("keyword");
		super.init();
	}

	public void onResume() {
		super.onResume();

		// cityId holds the city last loaded; a different session city, or a null field after
		// Session returned null, triggers a reload, while returning from a detail screen in the
		// same city keeps the list.
		if (cityId == null || !cityId.equals(Session.getCityId(getActivity()))) {
			cityId = Session.getCityId(getActivity());
			init();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), MarketShowActivity.class);
		intent.putExtra("shop", (MarketCategory) Common.MapToBean((result.get(position)), MarketCategory.class));
		intent.putExtra("shop_id", result.get(position).get("sqinformatio_id").toString());
		startActivity(intent);
	}

	@Override
	public int getContentView() {
		return R.layout.nearby_business;
	}

}
