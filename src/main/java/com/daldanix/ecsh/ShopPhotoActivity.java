/*
 * Shows a grid of photos whose paths arrive as a JSON array string in the "shoplist" extra, under
 * the title taken from the "title" extra. onCreate turns each array element's "path" into a
 * one-entry row in mlist, and that list backs the adapter. A click puts the same list into Session
 * and opens the photo viewer at the clicked position.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.MySimpleAdapter;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.component.MyGridActivity;
import com.daldanix.ecsh.component.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopPhotoActivity extends MyGridActivity {

	private Button left_back;
	private TextView meddle_title;
	private List<Map<String,Object>> mlist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		left_back = (Button) findViewById(R.id.left_back);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String list=getIntent().getStringExtra("shoplist");
		String title=getIntent().getStringExtra("title");
		meddle_title.setText(title);
		try {
			// mlist is created before parsing, so a JSONException leaves it empty or holding the
			// rows read before the failing element, never null.
			mlist=new ArrayList<Map<String,Object>>();
			JSONArray array=new JSONArray(list);
			// For [{"path":"a.jpg"},{"path":"b.jpg"}] this loop yields two rows, each a map
			// holding only "path".
			for(int i=0;i<array.length();i++){
				Map<String, Object> row = new HashMap<String, Object>();
				String path=array.getJSONObject(i).getString("path");
				row.put("path",path);
				mlist.add(row);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mModel = new Model(getActivity(), networkState);
		mModel.addObserver(this);
		mAdapter = new MySimpleAdapter(getActivity(), mlist,
				R.layout.adapter_shop_photo, new String[] { "path" },
				new int[] { R.id.list });

		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The viewer gets the list through Session and only the index through the intent; clicking
		// the second photo passes position 1.
		Session.setPhotoList(mlist);
		Intent intent = new Intent(getActivity(), PhotoShowActivity.class);
		intent.putExtra("position", position);
		startActivity(intent);
	}
	
	@Override
	protected GridView getListView() {
		return (GridView)findViewById(R.id.mGridView);
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_shop_photo;
	}
}
