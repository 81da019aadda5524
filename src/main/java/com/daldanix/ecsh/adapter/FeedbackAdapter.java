/*
 * Shows feedback records held as maps in the manner of SimpleAdapter: each key in from is bound to
 * the view with the same index in to, with special handling for timestamps, comment counts, type
 * names and images. Each position's view is built once and cached in viewMap, so convertView is
 * ignored and a row is bound again only after notifyDataSetChanged clears the cache through
 * reinitialize. When type is "myfb", tapping a row's tip asks for confirmation. A background
 * DelRunnable then sends a hide request and messages the handler, which removes the row on status
 * 1 or shows an error dialog. The thread and the handler share delModel and curitem.
 */
package com.daldanix.ecsh.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.daldanix.ecsh.PhotoShowActivity;
import com.daldanix.ecsh.R;
import com.daldanix.ecsh.WebActivity;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackAdapter extends BaseSimpleAdapter {
	//***********声明属性*********//
	// 数据集
	protected List<? extends Map<String, ?>> mData;
	// 用于实例化列表项布局的资源文件ID
	protected int mResource;
	// 绑定数据与列表项视图时使用的关键字
	protected String[] mFrom;
	// 绑定数据与列表项视图时使用的视图ID
	protected int[] mTo;
	// 用于服务值适配器中的视图绑定
	protected SimpleAdapter.ViewBinder mViewBinder;
	// 列表项视图的存储映射 键:列表项视图的位置 值:列表项视图
	protected Map<Integer, View> viewMap = new HashMap<>();
	// 布局实例化工具
	protected LayoutInflater mInflater;
	// 上下文对象
	protected Context context;
	// 异步加载图片工具类
	protected AsyncImageLoader imageLoader;
	// 图片尺寸后缀(默认小图)
	protected String imgSize = "!65x65";
	//消息类型
	protected String type = "";
	
	/**
	 * Created once in the constructor. It is shown before a delete thread starts and dismissed by
	 * the handler when the result arrives.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * 构造方法:
	 * 
	 * @param context
	 *            android 上下文对象
	 * @param data
	 *            由列表项构成的数据集
	 * @param resource
	 *            列表项布局文件ID
	 * @param from
	 *            map中用于提取数据的关键字
	 * @param to
	 *            用于绑定数据的视图ID
	 * @param param
	 *            可选: 图片尺寸后缀, 消息类型
	 */
	public FeedbackAdapter(android.content.Context context,
			List<? extends Map<String, Object>> data, int resource,
			String[] from, int[] to, String... param) {
		// The same arguments are also kept in this class's own fields, because bindView reads
		// mData, mFrom and mTo directly.
		super(context, data, resource, from, to);
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// Optional arguments go by position. ("!120x120", "myfb") sets both the size suffix and
		// the type. A single argument sets only the suffix, which leaves type "" and hides the
		// tip.
		if (param.length > 0) {
			imgSize = param[0];
		}
		
		if(param.length > 1)
			type = param[1];
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("数据处理中..");
		
		imageLoader = new AsyncImageLoader();
	}
	
	
	/**
	 * Index of the row the last delete request targeted. DelRunnable writes it and the handler
	 * reads it when removing the row.
	 */
	int curitem = -1;
	private Model delModel = null;
	/**
	 * Runs on its own thread, so the network request does not block the UI. It reports back only
	 * through the handler.
	 */
	class DelRunnable implements Runnable{
		
		int position = -1;
		public DelRunnable(int pos){
			position = pos;
		}

		@Override
		public void run() {
			//访问接口
			delModel = new Model(context, true);
			// Sends m=Feedback, a=hide_mine, the row's "id" value and the device id from
			// Common.getOpenUDID.
			delModel.select(new PostData().add("m", "Feedback").add("a", "hide_mine")
				.add("id", mData.get(position).get("id").toString())
				.add("device_id", Common.getOpenUDID(context)));
			
			// Set after select returns and before the message is sent, so the handler sees the
			// position that belongs to this request.
			curitem = position;
			handler.sendEmptyMessage(1);
		}
		
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the adapter.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// Status 1 means success. The row is removed by index and notifyDataSetChanged clears
			// viewMap, so the rows after it are bound again at their shifted positions.
			if(delModel.getStatus() == 1){
				//移除指定数据
				mData.remove(curitem);
				notifyDataSetChanged();
			}else{
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle(R.string.tip);
				// An empty info string falls back to the fixed failure text.
				dialog.setMessage(delModel.getInfo().equals("") ? "清楚失败!" : delModel.getInfo());
				dialog.setPositiveButton(R.string.Confirm, null);
				// Any exception from showing the dialog is swallowed, so the handler itself does
				// not throw.
				try {
					dialog.create().show();
				} catch (Exception e) {}
			}
		};
	};
	
	
	@Override
	public void reinitialize() {
		// Dropping every cached view makes the next getView inflate and bind each position from
		// the current data.
		viewMap.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mResource);
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		// 按位置缓存列表项视图
		View v = viewMap.get(position);
		// A cached view is returned as it is, without rebinding. Rows therefore show data from the
		// moment of their first binding until the cache is cleared.
		if(v == null){
			v = mInflater.inflate(resource, null);
			final int[] to = mTo;
			final int count = to.length;
			// Parallel to mTo. An entry is null when the layout has no view with that id, and
			// bindView skips it.
			final View[] holder = new View[count];
	
			for (int i = 0; i < count; i++) {
				holder[i] = v.findViewById(to[i]);
			}
			v.setTag(holder);
			bindView(position, v);
			viewMap.put(position, v);
		}
		return v;
	}

	private void bindView(final int position, View view) {
		// The row map is changed in place: the time fields are replaced with formatted strings
		// before binding.
		final Map dataSet = mData.get(position);
		if (dataSet == null) {
			return;
		}
		//添加
		if (dataSet.get("create_time") != null) {
			String create_time = dataSet.get("create_time").toString();
			dataSet.put("create_time", Common.TimeStampDate(create_time, null));
		}
		//更新
		if (dataSet.get("update_time") != null && !dataSet.get("update_time").equals("0")) {
			String update_time = dataSet.get("update_time").toString();
			dataSet.put("update_time", Common.TimeStampDate(update_time, null));
		}else{
			dataSet.put("update_time", "");
		}
		
		TextView txtTip = (TextView) view.findViewById(R.id.txtTip);
		if(type.equals("myfb")){
			txtTip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断与执行
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle(R.string.tip);
					dialog.setMessage("是否清除该记录？");
					dialog.setPositiveButton(R.string.Confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// 删除当前条目
									progressDialog.show();
									// The position is captured when the row is bound. It is the
									// index the handler later removes from mData.
									Thread delthread = new Thread(new DelRunnable(position));
									delthread.start();
								}
							});
					dialog.setNegativeButton(R.string.Cancel, null);
					dialog.create().show();
				}
			});
		}else{
			// Making the tip invisible and setting its height to 0 keeps it from taking up room in
			// rows that cannot be deleted.
			txtTip.setVisibility(View.INVISIBLE);
			txtTip.getLayoutParams().height = 0;
		}

		// When mViewBinder is null, bound stays false and every view falls through to the default
		// binding below.
		final SimpleAdapter.ViewBinder binder = mViewBinder;
		final View[] holder = (View[]) view.getTag();
		final String[] from = mFrom;
		final int count = mTo.length;

		for (int i = 0; i < count; i++) {
			final View v = holder[i];
			if (v != null) {
				final Object data = dataSet.get(from[i]);
				// A missing key binds as an empty string rather than "null".
				String text = data == null ? "" : data.toString();
				boolean bound = false;
				if (binder != null) {
					bound = binder.setViewValue(v, data, text);
				}
				if (!bound) {
					// 使用关键字提取数据(text)填充视图
					if (v instanceof Checkable) {
						// Checkable views accept only Boolean values. Any other value throws
						// instead of being converted.
						if (data instanceof Boolean) {
							((Checkable) v).setChecked((Boolean) data);
						} else {
							throw new IllegalStateException(
									v.getClass().getName()
											+ " should be bound to a Boolean, not a "
											+ data.getClass());
						}
					} else if (v instanceof TextView) {
						// 设置文本
						// Note: keep the instanceof TextView check at the
						// bottom of these
						// ifs since a lot of views are TextViews (e.g.
						// CheckBoxes).
						//评论字段特殊处理
						if(from[i].equals("msg_count"))
						{
							// For example, msg_count 3 shows "评论(3)", underlined. Tapping it opens
							// the comment page in WebActivity. The page URL is built from the
							// host, the record id, the ukey and the device id.
							text = "评论(" + dataSet.get("msg_count") + ")";
							
							((TextView)v).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
							((TextView)v).getPaint().setAntiAlias(true);
							((TextView)v).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent =new Intent(context, WebActivity.class);
									intent.putExtra("url", Common.getHostName() + "Comment/index/type/html/module/Feedback/item_id/"
											+ dataSet.get("id").toString() + "/ukey/" + Common.getUkey(context) + "/device_id/" + Common.getOpenUDID(context));
									intent.putExtra("title", "网友评论");
									context.startActivity(intent);
								}
							});
						}else if(from[i].equals("typename"))
						{
							// For example, a typename of "bug" shows as "[ bug ]".
							text = "[ " + text + " ]";
						}
						
						setViewText((TextView) v, text);
					} else if (v instanceof ImageView) {
						// 处理图片加载
						if (data instanceof Integer) {
							// An Integer value is treated as a drawable resource id.
							setViewImage((ImageView) v, (Integer) data);
						} else {
							//图片加载特殊处理
							if(from[i].equals("image") && !text.equals(""))
							{
								final String imgPath = text;
								((ImageView)v).setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										Intent intent =new Intent(context, PhotoShowActivity.class);
										intent.putExtra("photo", imgPath);
										context.startActivity(intent);
									}
								});
								
								// With the default suffix, "a.jpg" becomes "a.jpg!65x65". A path
								// that already contains "!" is kept as it is.
								if (text.indexOf("!") < 0) {
									text = text + imgSize;
								}
								Log.e("ecshdata", "图片路径:" + text);
								mImageLoader.DisplayImage(text, (ImageView)v, false);
							}
							
						}
					} else {
						throw new IllegalStateException(
								v.getClass().getName()
										+ " is not a "
										+ " view that can be bounds by this SimpleAdapter");
					}
				}
			}
		}

	}

	@Override
	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}

	/**
	 * The width is fixed at 80 dp and the height keeps the drawable's aspect ratio. For example, a
	 * 200×100 drawable with an 80 dp width of 240 px gets 100 * 240 / 200 = 120 px. Drawables that
	 * fail to load or report no width are skipped.
	 */
	public void setViewImage(final Context context, final ImageView v, String url) {
		imageLoader.loadDrawable(context, url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable != null && imageDrawable.getIntrinsicWidth() > 0) {
					v.getLayoutParams().width = Common.dip2px(context, 80);
					v.getLayoutParams().height = imageDrawable.getMinimumHeight() * v.getLayoutParams().width / imageDrawable.getMinimumWidth();
					v.setImageDrawable(imageDrawable);
				}
			}
		});

	}


	@Override
	public void notifyDataSetChanged() {
		// The cache is cleared right after the observers are notified. The list view asks for rows
		// again only on its next layout, so it gets freshly bound views.
		super.notifyDataSetChanged();
		reinitialize();
	}
	
}
