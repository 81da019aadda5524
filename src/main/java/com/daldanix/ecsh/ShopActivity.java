/*
 * Lists shops or market entries for one market or category, with a single ad image shown above the
 * list for a market. onCreate reads the intent extras, fills postData and the title, builds the
 * model and adapter, and then calls init. When agora_id is present, a worker thread runs runAd,
 * which stores the parsed ad in the ad field and posts it to handler to be shown on the main
 * thread. The image's click listener reads that same field to open the ad's page. A row click
 * turns the row into a MarketCategory for the detail screen.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.MarketAdAdapter;
import com.daldanix.ecsh.adapter.MarketAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.component.MyListActivity;
import com.daldanix.ecsh.model.MarketAd;
import com.daldanix.ecsh.model.MarketCategory;
import com.daldanix.ecsh.model.ShopCategory;
import com.daldanix.ecsh.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ShopActivity extends MyListActivity {
	private Button left_back;
	private TextView meddle_title;
	String agora_id;
	String name;
	ShopCategory category;
	EditText txtKeyword;
	private MarketAdAdapter viewPagerAdapter;
	private  MarketAd ad=null;
    private ImageView imageView;
	String source = "";
	ImageLoader imageLoader;
	private RelativeLayout layout_viewpager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		left_back = (Button) findViewById(R.id.left_back);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		imageView = (ImageView) findViewById(R.id.defaultImg);
		layout_viewpager = (RelativeLayout) findViewById(R.id.layout_viewpager);
		left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageLoader=new ImageLoader(getActivity());
		// All four extras are optional, and each branch below checks its own value for null.
		agora_id = getIntent().getStringExtra("agora_id");
		name = getIntent().getStringExtra("name");
		category = (ShopCategory) getIntent().getSerializableExtra("category");
		// A category from the category grid lists its shops by its name, as a name does.
		if (name == null && category != null) {
			name = category.getCat_name();
		}
		String marketName = getIntent().getStringExtra("marketName");
		// An agora_id shows the ad area and asks for that market's list; without one the ad area
		// is hidden and no ad is fetched.
		if (agora_id != null) {
			layout_viewpager.setVisibility(View.VISIBLE);
			postData.add("m", "appsqinformation").add("a", "list")
					.add("agora_id", agora_id);
		} else {
			layout_viewpager.setVisibility(View.GONE);
		}

		// When both agora_id and name are present, both are added to the same postData.
		if (name != null) {
			postData.add("m", "appsqinformation").add("a", "list")
					.add("name", name);
			meddle_title.setText(name);
		}
		// This runs after the name is set, so a marketName extra wins as the title; name "A" with
		// marketName "B" shows "B".
		if (marketName != null) {
			meddle_title.setText(marketName);
		}
		mModel = new Model(getActivity(), networkState);
		mModel.addObserver(this);
		// The key array and the view id array pair up by position, so "distance" fills
		// adapter_score and "discount" fills adapter_discount.
		mAdapter = new MarketAdapter(getActivity(), result,
				R.layout.adapter_shop, new String[] { "path", "name",
						"address", "distance", "discount" }, new int[] {
						R.id.adapter_cover, R.id.adapter_sname,
						R.id.adapter_address, R.id.adapter_score,
						R.id.adapter_discount });

		// The ad request runs off the main thread, and its result reaches the screen only through
		// handler.
		if (agora_id!=null) {
			Thread thread = new Thread(runAd);
			thread.start();
		}
		init();
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// no ad loaded yet, nothing to open
				if (ad == null) {
					return;
				}
				Intent intent = new Intent(ShopActivity.this,
						WebActivity.class);
				intent.putExtra("title", ad.getName());
				intent.putExtra("url", ad.getUrl());
				startActivity(intent);
				
			}
		});
	}

	@Override
	public void init() {
		// Removing "keyword" first means each reload starts without a search filter, whatever an
		// earlier search left in postData.
		postData.remove("keyword");
		super.init();
	}

	/**
	 * Fetches the ad for agora_id on a worker thread. A null or empty reply sends an empty
	 * message, whose null obj makes handler show the default image. Otherwise the JSON is parsed
	 * into the ad field, which the image's click listener reads, and the ad is sent as msg.obj.
	 */
	Runnable runAd = new Runnable() {
		@Override
		public void run() {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("agora_id", agora_id);
			String result = HttpUtil.doGet("appmad/list", map);
			if (result == null || result.equals("")) {
				showToast("网络异常");
				handler.sendEmptyMessage(0);
			} else {
				Gson gson = new Gson();
				ad = gson.fromJson(result,
						new TypeToken<MarketAd>() {
						}.getType());
				System.out.println(ad.getPath()+"sss");
				Message msg=handler.obtainMessage();
				msg.obj=ad;
				// handler ignores what and looks only at obj.
				msg.what=3;
				handler.sendMessage(msg);
			}
		}
	};
	/** 显示广告图片，无图片时显示默认图 */
	Handler handler = new Handler() {
		// The handler is created on the main thread along with the activity, so this runs there
		// and may touch imageView.
		public void handleMessage(android.os.Message msg) {

			MarketAd s=(MarketAd)msg.obj;
			if(s!=null&&s.getPath()!=null){
				imageLoader.DisplayImage(s.getPath(), imageView, false);
			}else{
				imageView.setImageResource(R.drawable.ad_let);
			}
		}
	};
	@Override
	public int getContentView() {
		return R.layout.activity_shop;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row map at the clicked position is converted into a MarketCategory bean and passed
		// as the "shop" extra.
		Intent intent = new Intent(getActivity(), MarketShowActivity.class);
		intent.putExtra("shop", (MarketCategory) Common.MapToBean(
				result.get(position), MarketCategory.class));
		startActivity(intent);
	}
}
