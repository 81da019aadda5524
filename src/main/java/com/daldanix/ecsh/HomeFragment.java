/*
 * Builds the app's home tab: a search box, a scrolling notice line with an ad pager, a two-page
 * icon grid of hot markets and a four-column link grid. onCreate first reads three cache files on
 * a background thread and then fetches the same three lists from the server, re-saving each
 * response to its cache file. Every background thread hands its parsed list to the shared handler
 * as a message code (3 link grid, 4 notices/ads, 5 market icons, 2 search hit, 32 categories), and
 * the handler then touches the views. A failed category request registers a connectivity receiver
 * that refetches the three lists once the network is back; onDetach unregisters it.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.daldanix.ecsh.adapter.MiddleGridView;
import com.daldanix.ecsh.adapter.ViewPagerAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.component.MyFragment;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.Category;
import com.daldanix.ecsh.model.CategoryData;
import com.daldanix.ecsh.model.GvFragmentData;
import com.daldanix.ecsh.model.HomeListData;
import com.daldanix.ecsh.model.HomeMarKetAdAdapter;
import com.daldanix.ecsh.model.MarqueeText;
import com.daldanix.ecsh.util.CacheUtils;
import com.daldanix.ecsh.util.HttpUtil;
import com.daldanix.views.AdViewPager;
import com.daldanix.views.GridViewForScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends MyFragment {
    private static final String TAG = "HomeFragment";

    /**
     * Four-column link grid; its adapter and the item-click lookups both read mListData, which
     * message 3 fills.
     */
    private GridViewForScrollView MiddleGridView;

    private LinearLayout life;
    private TextView marText;
    private RadioButton rb1, rb2;
    private LinearLayout zhida_lin;
    private EditText edi_home_serch;
    private Button btn_home_serch;
    private ImageView iv_active;
    private ImageView iv_brand;
    /**
     * Trimmed search text from the last button press; the search only runs when it is non-empty.
     */
    private String market;

    private Map<String, Object> map;
    private CategoryData cgdata;
    private GridView gridView1, gridView2;
    private AdViewPager advertisement;
    private ViewPagerAdapter viewPagerAdapter;
    private LinearLayout marqueeTextLin;
    private List<MarqueeText> marqueeData;
    /**
     * Parsed lists are written by background threads, and the same list object is then passed in a
     * message so the handler can read it.
     */
    private LinkedList<HomeListData> listData;
    private LinkedList<GvFragmentData> midData;
    private LinkedList<HomeMarKetAdAdapter> ad;

    /**
     * Shop categories for the current city, replaced in place by message 32 rather than
     * reassigned.
     */
    private LinkedList<Category> datas = new LinkedList<Category>();

    ViewPager midviewPager;

    ImageView QRCode;
    Button btnLogin;
    private RequestQueue requestQueue;
    private onNetworkReceiver receiver;
    /**
     * Market icons shown by the two middle pager pages; GridViewAdapter indexes it as page * 8 +
     * position.
     */
    LinkedList<GvFragmentData> mData;

    private LinearLayout layoutCity;
    Map<String, Object> map1;
    /**
     * Data behind the four-column grid, set by message 3 and read by its item clicks.
     */
    LinkedList<HomeListData> mListData;

    private MiddleGridView MiddleAdapter;

    List<MarqueeText> myMarText;
    /**
     * Icon edge length in pixels, derived from the middle pager height in onCreate and reused as
     * width and height for every grid icon.
     */
    int imagHeight;//中间图片的高度

    ImageLoader mImageLoader;
    /**
     * Guards the ad auto-scroll so it starts only on the first delivery of message 4, although
     * that message arrives once from cache and again from the server.
     */
    private boolean hasStartAd = false;


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before the listeners and layout sizes below touch them.
        init();
        mImageLoader = new ImageLoader(getActivity());
        // An empty parameter map is shared by the three home-page requests.
        Map<String, Object> map1 = new HashMap<String, Object>();

        // Cache-first load: each cache file that exists is parsed and posted with the same message
        // code the network refresh uses, so saved content shows at once and a later server
        // response replaces it.
        new Thread() {
            public void run() {
                try {
                    byte[] data = CacheUtils.readObject(new File(getActivity().getApplication().getCacheDir(), "home_company"), getActivity());
                    if (data != null) {
                        String sdata = new String(data);
                        Gson gson = new Gson();
                        listData = gson.fromJson(sdata, new TypeToken<LinkedList<HomeListData>>() {
                        }.getType());
                        Message msg = handler.obtainMessage();
                        msg.obj = listData;
                        msg.what = 3;
                        handler.sendMessage(msg);

                    }

                    byte[] data1 = CacheUtils.readObject(new File(getActivity().getApplication().getCacheDir(), "home_midel"), getActivity());
                    if (data1 != null) {
                        String mid_sdata = new String(data1);
                        Gson gson = new Gson();
                        midData = gson.fromJson(mid_sdata, new TypeToken<LinkedList<GvFragmentData>>() {
                        }.getType());
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = midData;           //msg 携带信息传输到handler处理
                        handler.sendMessage(msg);

                    }
                    byte[] data2 = CacheUtils.readObject(new File(getActivity().getApplication().getCacheDir(), "home_ad"), getActivity());
                    if (data2 != null) {
                        String mid_sdata = new String(data2);
                        Gson gson = new Gson();
                        marqueeData = gson.fromJson(mid_sdata, new TypeToken<LinkedList<MarqueeText>>() {
                        }.getType());
                        Message msg = handler.obtainMessage();
                        msg.obj = marqueeData;
                        msg.what = 4;
                        handler.sendMessage(msg);

                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // Starts the network refresh right away; whichever of the cache or network message the
        // handler receives later is the one left on screen.
        getDataFromServer(map1);

        new Thread(new Runnable() {
            public void run() {
                // The category list is requested for the city currently held in Session.
                String ShopCategoryurl = "http://app.shop.example/Api/ShopCategory/index?city_id=" + Session.getCityId().toString();
                System.out.println(ShopCategoryurl);
                requestQueue = Volley.newRequestQueue(getActivity());
                JsonObjectRequest refreshRequest = new JsonObjectRequest(Request.Method.GET, ShopCategoryurl, null,
                        new Response.Listener<JSONObject>() {
                            public void onResponse(JSONObject response) {
                                Log.i(TAG, response.toString());
                                // An empty body is ignored and leaves the previous categories in
                                // place.
                                if (response.toString() == null || response.toString().equals("")) {

                                } else {
                                    Gson gson = new Gson();
                                    cgdata = gson.fromJson(response.toString(), new TypeToken<CategoryData>() {
                                    }.getType());
                                    Log.i(TAG, "数量" + cgdata.getCount());
                                    Message msg = handler.obtainMessage();
                                    msg.what = 32;
                                    msg.obj = cgdata;
                                    handler.sendMessage(msg);
                                }
                            }

                        }, new Response.ErrorListener() {
                    // On failure, waits for a connectivity change instead of retrying; the
                    // receiver then reloads the three home lists, but not the categories.
                    public void onErrorResponse(VolleyError error) {

                        Log.e("", "111111网络异常");
                        receiver = new onNetworkReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        getActivity().registerReceiver(receiver, filter);
                    }
                });
                requestQueue.add(refreshRequest);
            }
        }).start();
        btn_home_serch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty trimmed query sends nothing; otherwise the market name is searched and
                // message 2 opens the first match.
                market = edi_home_serch.getText().toString().trim();
                if (!market.equals("")) {
                    map = new HashMap<String, Object>();
                    map.put("name", market);
                    new_thread("appethrough/list", map);
                }
            }
        });

        // Tapping the search field itself opens a separate search screen instead of editing in
        // place.
        edi_home_serch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_zhida.class);
                startActivity(intent);
            }
        });
        // The middle pager takes 30% of the screen height left after a 125dp allowance. For
        // example, with a 1920px screen and 375px for 125dp, (1920 - 375) * 0.3 = 463.5, which is
        // cast to 463.
        float midheight = (float) ((heightOfScreen - Common.dip2px(getActivity(), 125)) * 0.3);
        midviewPager.getLayoutParams().height = (int) midheight;

        // Icons get half of the pager height left after two 28dp strips. If 28dp were 84px, (463 -
        // 168) * 0.5 = 147.5, which is cast to 147px square.
        imagHeight = (int) (((int) midheight - Common.dip2px(getActivity(), 28) * 2) * 0.5);
        MiddleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                // position indexes mListData directly, so the grid adapter must show that list in
                // the same order.
                intent.putExtra("title", mListData.get(position).getTitle());
                intent.putExtra("url", mListData.get(position).getUrl());
                startActivity(intent);
            }
        });
        iv_brand = (ImageView) findViewById(R.id.iv_brand);
        iv_brand.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrandActivity.class);
                startActivity(intent);
            }
        });
        iv_active = (ImageView) findViewById(R.id.iv_active);
        iv_active.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both a missing user record and a record with an empty uid count as not logged
                // in.
                if (Session.getUserInfo(getActivity()) == null) {
                    showToast("请先登录...");
                } else {
                    if (TextUtils.isEmpty(Session.getUserInfo(getActivity()).getUid())) {
                        showToast("请先登录...");
                    } else {
                        Intent intentactive = new Intent();
                        intentactive.setClass(getActivity(), Activity_Active.class);
                        startActivity(intentactive);
                    }
                }

            }
        });


    }

    /**
     * The link grid, the notices and the market icons are fetched on three independent threads, so
     * their messages can arrive in any order.
     */
    private void getDataFromServer(final Map<String, Object> params) {
        getListItemData("appadimg/list", params);
        getMarqueeText("appindexad/list", params);
        new_midData("apphotmarket/list", params);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The receiver exists only after a category request has failed, so unregistering is
        // skipped otherwise.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Runs the market search off the main thread; a null or empty body shows a toast, and a parsed
     * list goes to the handler as message 2.
     */
    public void new_thread(final String servlet, final Map<String, Object> map) {
        new Thread() {
            public void run() {
                String body = HttpUtil.doGet(servlet, map);
                if (body == null || body.equals("")) {
                    showToast("网络异常");

                } else {
                    Gson gson = new Gson();
                    ad = gson.fromJson(body, new TypeToken<LinkedList<HomeMarKetAdAdapter>>() {
                    }.getType());
                    Log.i("TestVolley", "最后结果 " + body);
                    Message msg = handler.obtainMessage();
                    msg.obj = ad;
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the fragment,
     * and every view update from the worker threads is routed through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2:
                    LinkedList<HomeMarKetAdAdapter> ad = (LinkedList<HomeMarKetAdAdapter>) msg.obj;
                    // An empty result only shows a toast; otherwise the first match is opened by
                    // its name and URL in the web screen.
                    if (ad.isEmpty()) {
                        showToast("没有找到对应的市场");
                        break;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("title", ad.get(0).getName());
                    intent.putExtra("url", ad.get(0).getUrl());
                    startActivity(intent);
                    break;
                case 3:
                    MiddleAdapter = null;

                    mListData = (LinkedList<HomeListData>) msg.obj;
                    // Each column is exactly a quarter of the screen width, and NO_STRETCH stops
                    // the grid from widening them to fill leftover space.
                    LinearLayout.LayoutParams paramsgv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    MiddleGridView.setLayoutParams(paramsgv);
                    MiddleGridView.setColumnWidth(widthOfScreen / 4);
                    MiddleGridView.setStretchMode(GridView.NO_STRETCH);
                    MiddleGridView.setNumColumns(4);
                    MiddleAdapter = new MiddleGridView(getActivity(), mListData, imagHeight);
                    MiddleGridView.setAdapter(MiddleAdapter);
                    MiddleGridView.setFocusable(true);
                    break;
                case 4:
                    myMarText = null;
                    myMarText = (List<MarqueeText>) msg.obj;
                    // The long run of spaces before the first notice title makes it enter the
                    // marquee after a blank stretch; an empty list leaves only the spaces.
                    marText.setText("                                                                                                                                   " + (myMarText.isEmpty() ? "" : myMarText.get(0).getTitle()) + " ");
                    viewPagerAdapter = null;

                    viewPagerAdapter = new ViewPagerAdapter(getActivity(), myMarText);
                    advertisement = null;

                    // A new adapter is created on every delivery, so the cached list shown first
                    // is fully replaced by the server list.
                    advertisement = (AdViewPager) mView.findViewById(R.id.viewpager);
                    advertisement.setAdapter(viewPagerAdapter);
                    advertisement.setCurrentItem(0);

                    if (!hasStartAd) {
                        advertisement.startViewPager(4000);
                        hasStartAd = true;
                    }

                    break;
                case 5:
                    // Both grids must be rebuilt before initViewPager, because the pager adapter
                    // wraps gridView1 and gridView2 as its two pages.
                    mData = null;

                    mData = (LinkedList<GvFragmentData>) msg.obj;
                    initGridView();
                    initViewPager();
                    break;

                case 32:
                    CategoryData result = (CategoryData) msg.obj;
                    datas.clear();
                    // Clearing and re-filling keeps the same datas instance for anything that
                    // holds a reference to it.
                    datas.addAll(result.getData());
                    break;
            }
        }

    };


    /**
     * Fetches the four-column grid list, replaces the "home_company" cache file with the raw body,
     * then posts message 3. A null or empty body shows a toast and leaves the cache untouched.
     */
    public void getListItemData(final String servlet, final Map<String, Object> map) {
        new Thread() {
            public void run() {
                String body = HttpUtil.doGet(servlet, map);
                if (body == null || body.equals("")) {
                    showToast("网络异常");

                } else {
                    try {
                        File file = new File(getActivity().getApplication().getCacheDir(),
                                "home_company");
                        // The old file is deleted before saving so that no earlier content is left
                        // behind if saveObject writes into an existing file.
                        file.delete();
                        CacheUtils.saveObject(body.getBytes(), new File(getActivity().getApplication().getCacheDir(), "home_company"), getActivity());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new Gson();
                    listData = gson.fromJson(body, new TypeToken<LinkedList<HomeListData>>() {
                    }.getType());
                    if (!listData.isEmpty()) {
                        Log.i("TestVolley", listData.get(0).getTitle());
                    }
                    Message msg = handler.obtainMessage();
                    msg.obj = listData;
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Same pattern as getListItemData, but for the notice and ad list: it caches to "home_ad" and
     * posts message 4.
     */
    public void getMarqueeText(final String servlet, final Map<String, Object> map) {

        new Thread() {
            public void run() {
                String body = HttpUtil.doGet(servlet, map);
                if (body == null || body.equals("")) {
                    showToast("网络异常");

                } else {
                    try {
                        File file = new File(getActivity().getApplication().getCacheDir(),
                                "home_ad");
                        file.delete();
                        if (CacheUtils.saveObject(body.getBytes(), new File(getActivity().getApplication().getCacheDir(), "home_ad"), getActivity())) {
                            Log.e("", "1111111缓存成功");
                        } else {
                            Log.e("", "1111111缓存成功");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new Gson();
                    marqueeData = gson.fromJson(body, new TypeToken<LinkedList<MarqueeText>>() {
                    }.getType());

                    Message msg = handler.obtainMessage();
                    msg.obj = marqueeData;
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * Binds the views that onCreate and the handler use before any data arrives.
     */
    public void init() {
        rb1 = (RadioButton) findViewById(R.id.index_home_rb1);
        rb2 = (RadioButton) findViewById(R.id.index_home_rb2);

        marText = (TextView) findViewById(R.id.marText);
        marText.setSelected(true); // 跑马灯在搜索框有焦点时也滚动
        zhida_lin = (LinearLayout) findViewById(R.id.zhida_lin);
        edi_home_serch = (EditText) findViewById(R.id.edi_home_serch);
        btn_home_serch = (Button) findViewById(R.id.btn_home_serch);
        midviewPager = (ViewPager) findViewById(R.id.index_home_viewpager);
        MiddleGridView = (GridViewForScrollView) findViewById(R.id.MiddleGridView);

    }

    /**
     * Each page inflates its own GridView; page index 0 shows items 0-7 and page 1 shows items
     * 8-15 of mData.
     */
    private void initGridView() {
        gridView1 = null;
        gridView2 = null;
        gridView1 = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.index_home_gridview, null);
        GridViewAdapter adapter = new GridViewAdapter(getActivity(), 0);
        gridView1.setAdapter(adapter);

        gridView2 = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.index_home_gridview, null);
        adapter = new GridViewAdapter(getActivity(), 1);
        gridView2.setAdapter(adapter);
    }

    private void initViewPager() {
        List<View> list = new ArrayList<View>();
        list.add(gridView1);
        list.add(gridView2);

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(list);
        midviewPager.setAdapter(adapter);
        // The first page is shown after an adapter is set, so the first indicator is checked to
        // match.
        rb1.setChecked(true);

        midviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only two pages exist, so only the two radio buttons are synced with the page
                // selection.
                if (position == 0)
                    rb1.setChecked(true);
                else if (position == 1)
                    rb2.setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result code 1 both have to match before the city switch is logged; nothing
        // is reloaded here.
        if (requestCode == 1 && resultCode == 1) {
            Log.e("nimei", "城市切换成功：" + Session.getCityId(getActivity()) + " " + Session.getCityName(getActivity()) + " " + Session.getLat() + " " + Session.getLon());
        }
    }

    /**
     * Fetches the market icons with POST, trims the body before parsing, caches it to "home_midel"
     * and posts message 5. An empty body is dropped without a toast.
     */
    public void new_midData(final String servlet, final Map<String, Object> oMap) {
        new Thread() {
            public void run() {
                String body = HttpUtil.doPost(servlet, oMap);
                if (body == null || body.equals("")) {

                } else {
                    try {
                        File file = new File(getActivity().getApplication().getCacheDir(),
                                "home_midel");
                        file.delete();
                        CacheUtils.saveObject(body.getBytes(), new File(getActivity().getApplication().getCacheDir(), "home_midel"), getActivity());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    midData = gson.fromJson(body.trim(), new TypeToken<LinkedList<GvFragmentData>>() {
                    }.getType());
                    Message msg = handler.obtainMessage();
                    msg.what = 5;
                    msg.obj = midData;           //msg 携带信息传输到handler处理
                    handler.sendMessage(msg);
                }
            }
        }.start();

    }


    /**
     * Reacts only to connectivity broadcasts, and reloads the three home lists whenever an active
     * network reports that it is available.
     */
    public class onNetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果相等的话就说明网络状态发生了变化
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                //获取当前网络的状态
                if (networkInfo != null && networkInfo.isAvailable()) {
                    getDataFromServer(new HashMap<String, Object>());
                    Log.e("", "111111网络好");
                } else {
                    Log.e("", "111111网络异常");
                }
            }
        }

    }


    public class GridViewAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private int page;

        public GridViewAdapter(Context context, int page) {
            inflater = LayoutInflater.from(context);
            this.page = page;
        }

        @Override
        public int getCount() {
            // Each page shows up to eight items from its own slice, clamped at zero. With 13
            // items, page 0 shows min(8, 13) = 8, page 1 shows min(8, 13 - 8) = 5, and page 2
            // would show max(0, 13 - 16) = 0. A page of -1 shows the whole list.
            return page != -1 ? Math.max(0, Math.min(8, mData.size() - page * 8)) : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so convertView is never reused and no view
            // holder state is kept.
            convertView = inflater.inflate(R.layout.adapter_home_gridview, null);
            ImageView homImg = (ImageView) convertView.findViewById(R.id.index_home_iv_navsort);
            TextView homeTxt = (TextView) convertView.findViewById(R.id.index_home_tv_navsort);
            homImg.getLayoutParams().height = imagHeight;
            homImg.getLayoutParams().width = imagHeight;
            // The image is loaded by Glide, which falls back to the placeholder drawable if the
            // load fails.
            Glide.with(getActivity()).load(mData.get(page * 8 + position).getImage()).error(R.drawable.ad_placeholder).into(homImg);
            homeTxt.setText(mData.get(page * 8 + position).getName());
            if (position == 7 && page == 2) {
                homImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {

                homImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), Activity_Shopping.class);
                        // The click opens the shopping screen for the tapped market, passing its
                        // name and hotmarket id taken from the same page * 8 + position slot.
                        intent.putExtra("title", mData.get(position + page * 8).getName());

                        intent.putExtra("hotmarket_id", mData.get(position + page * 8).getHotmarket_id());
                        startActivity(intent);

                    }
                });
            }
            return convertView;
        }
    }

    private class ViewHolder {
        ImageView homImg;
        TextView homeTxt;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:  //报名
                // Only position 0 reacts: a guest gets a dialog, and on confirm the host activity
                // switches to tab 3. The cast requires the host to be a HomeFragmentActivity.
                if (Session.getUserInfo() == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("温馨提示");
                    builder.setMessage("只限本平台会员才能报名，是否登录或注册成本平台会员？");
                    builder.setPositiveButton(R.string.Confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    HomeFragmentActivity ct = (HomeFragmentActivity) getActivity();
                                    ct.mTabHost.setCurrentTab(3);

                                }
                            });
                    builder.setNegativeButton(R.string.Cancel, null);
                    builder.create().show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pages are the prebuilt views themselves, so instantiateItem returns the view as its key and
     * isViewFromObject compares by identity.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        List<View> list;

        public MyViewPagerAdapter(List<View> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));

            Log.e("jhd", "添加--" + position);
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // destroyItem removes the same view that instantiateItem added, keyed by position in
            // the fixed list.
            container.removeView(list.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return "1";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives the search field focus each time the tab is resumed.
        edi_home_serch.setFocusable(true);
        edi_home_serch.setFocusableInTouchMode(true);
        edi_home_serch.requestFocus();
        edi_home_serch.findFocus();
        System.out.println("onResume");
        // Keeps cityId equal to the city stored in Session; a null or changed value is
        // overwritten.
        if (cityId == null || !cityId.equals(Session.getCityId(getActivity()))) {
            cityId = Session.getCityId(getActivity());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("onStop()");
    }

    String cityId = "";
    boolean isFirst = true;

    /**
     * Reads the status bar height by reflection on the platform's internal dimen class. It looks
     * up the status_bar_height resource id, then converts that resource to pixels. Any exception
     * along the way returns 0.
     */
    public static int getStatusBarHeight(Context context) {

        int statusBarHeight = 0;

        try {

            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");

            Object dimenClassInstance = dimenClass.newInstance();

            int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenClassInstance).toString());

            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public int getContentView() {
        // Layout inflated by the base fragment; the ids looked up in init and in the handler must
        // exist in it.
        return R.layout.fragment_home;
    }

}
