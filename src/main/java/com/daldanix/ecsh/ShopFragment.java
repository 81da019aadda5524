/*
 * Lists companies for the user's city and offers a name search. init clears any search term from
 * postData and from the keyword box before handing on to the base class, so every plain reload
 * shows the unfiltered list. The search button adds the trimmed term as "name" and calls the base
 * init directly, which skips that clearing. onResume reloads when the session's city has changed,
 * and a row click opens that row as a Shop on the detail screen.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.daldanix.ecsh.adapter.ShopAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.component.MyListFragment;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.Shop;

public class ShopFragment extends MyListFragment  {
	String cityId  = "";
	EditText txtKeyword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cityId = Session.getCityId(getActivity());
		
		postData.add("m", "appenterprise").add("a", "list");
		mModel = new Model(getActivity(), networkState);
		mModel.addObserver(this);
		mAdapter = new ShopAdapter(getActivity(), result, R.layout.adpter_company, new String[] {
				"name", "distance", "ctype", "money", "createtime" }, new int[] {
				R.id.name, R.id.distance, R.id.username, R.id.money, R.id.createtime });
		((ShopAdapter)mAdapter).setListView(listView);
		
		txtKeyword =(EditText)findViewById(R.id.txtKeyword);
		Button btnSearch = (Button)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				String keyword = txtKeyword.getText().toString().trim();
				// A term made only of spaces trims to length 0 and gets the prompt instead of a
				// search.
				if (keyword.length() > 0){
					postData.add("name", keyword);
					// Calling ShopFragment.super.init skips the override, which would remove
					// "name" again and blank the box before the search ran.
					ShopFragment.super.init();
				}else{
					showToast("请输入关键字");
				}
			}
		});
		
		init();
	}
	
	@Override
	public void init() {
		postData.remove("name");
		txtKeyword.setText("");
		super.init();
	}
	
	@Override
	public int getContentView() {
		return R.layout.fragment_shop;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ShopShowActivity.class);
		intent.putExtra("shop", (Shop)Common.MapToBean(result.get(position), Shop.class));
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A null cityId also forces a reload, which picks up the current city.
		if (cityId == null || !cityId.equals(Session.getCityId())){
			cityId = Session.getCityId(getActivity());
			init();
		}
	}
}
