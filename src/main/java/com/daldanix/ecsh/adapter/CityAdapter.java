/*
 * Shows tenant-file records in a list. Each row map carries a JSON string under "content", which
 * is parsed, given the row's direction and error_info, reformatted, and then bound by the keys in
 * from to the views whose ids are in to. getView builds each row view once per position and keeps
 * it in viewMap, so a row is bound only the first time it is shown; notifyDataSetChanged clears
 * that cache so rows are rebuilt. A tap on a row's tip text asks for confirmation and sends a
 * delete request. When the server reports status 1, the row's local photo file and the row itself
 * are removed.
 */
package com.daldanix.ecsh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldanix.ecsh.R;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Keeps its own copies of the constructor arguments so bindView can map JSON keys to view ids, and
 * adds an optional image size suffix.
 */
public class CityAdapter extends BaseSimpleAdapter{
	protected SimpleAdapter.ViewBinder mViewBinder;
	
	protected List<? extends Map<String, ?>> mData;
    
    protected int mResource;
    
    protected String[] mFrom;
    protected int[] mTo;
    
    protected LayoutInflater mInflater;
    
    protected Context context;
    
    /**
     * Appended to image URLs that contain no "!"; it stays empty unless the constructor gets an
     * extra argument.
     */
    protected String imgSize="";
    
	@SuppressWarnings("unchecked")
	public CityAdapter(Context context, List<? extends Map<String, Object>> data,
            int resource, String[] from, int[] to,String... param) {
		super(context, data, resource, from, to);
		mData=data;
		mResource=resource;
		mFrom=from;
		mTo=to;
		mInflater= (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		// Only the first optional argument is read; with none, imgSize stays empty and image URLs
		// are used as given.
		if(param.length>0){
        	imgSize= param[0];
        }
		 // imageLoader, declared in the base class, backs the URL overload of setViewImage;
		 // bindView loads images through mImageLoader instead.
		 imageLoader=new AsyncImageLoader();
	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	return createViewFromResource(position, convertView, parent, mResource);
    }
    
    /**
     * convertView is ignored. The view for a position comes from viewMap when present; otherwise
     * it is inflated, its target views are looked up into a holder array in mTo order, and it is
     * bound once and cached. A cached view is returned as is, without rebinding, so data changes
     * show only after notifyDataSetChanged clears the cache.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent,int resource) {
    	View view=viewMap.get(position);
    	if(view==null){
    		// Inflated without a parent, so the root layout params of resource are not applied
    		// here.
    		view= mInflater.inflate(resource, null);
    		int[] to =mTo;
            final int count = to.length;
            final View[] holder = new View[count];
            for (int i = 0; i < count; i++) {
                holder[i] = view.findViewById(to[i]);
            }
            // The holder is stored as the tag so bindView can read holder[i] for from[i] without
            // searching the view tree again.
            view.setTag(holder);
            
    		bindView(position,view);
    		viewMap.put(position, view);
    		 return view;
    	}
    	else{
    		return view;
    	}
    }
    //单元内容绑定
    protected void bindView(int position, View view) {
    	// Raw row map; only its content, id, direction and error_info entries are read, while the
    	// views are filled from the parsed JSON below.
    	final Map dataSet = mData.get(position);
    	if(dataSet!=null){
    		String content=dataSet.get("content").toString();
    		Log.e("ecsh","内容："+dataSet.get("id").toString()+" "+content);
    		// Views are bound from this JSON object, not from dataSet, so direction and error_info
    		// are copied in first to make them bindable by key.
    		final JSONObject data=JSONObject.parseObject(content);
    		data.put("direction", dataSet.get("direction"));
    		data.put("error_info", dataSet.get("error_info").toString());
    		//内容时间格式化
    		if(data.get("action_time")!=null){
    			String action_time=data.get("action_time").toString();
    			// action_time is formatted with hours and minutes; leave_time below passes null as
    			// the pattern to Common.TimeStampDate.
    			data.put("action_time", Common.TimeStampDate(action_time,"yyyy-MM-dd HH:mm"));
    		}
    		//离店时间格式化
    		if(data.get("leave_time")!=null){
				String leave_time=data.get("leave_time").toString();
				data.put("leave_time", Common.TimeStampDate(leave_time, null));
			}
    		//列表页显示离店与否
			try{
				// The first entry of move, when present, overrides temporary_address, stay_time
				// and leave_time. Any failure here, such as a wrong type or a missing key, is
				// swallowed and leaves the values set above.
				JSONArray moves=(JSONArray)data.get("move");
				if(moves!=null && moves.size()>0){
					JSONObject move=(JSONObject)moves.get(0);
						data.put("temporary_address", move.get("temporary_address"));
						data.put("stay_time", Common.TimeStampDate(move.get("stay_time").toString(),null));
						String leave_time=Common.TimeStampDate(move.get("leave_time").toString(),null);
						// A formatted leave date of 1970-01-01 is displayed as empty rather than
						// as a date.
						if(leave_time.equals("1970-01-01")){
							leave_time="";
						}
						data.put("leave_time", leave_time);
				}
			}catch(Exception e){}
			TextView delete = (TextView) view.findViewById(R.id.txtTip);
			// The listener captures position and dataSet; since every removal clears the view
			// cache, rows are rebound with current positions before the next tap.
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle(R.string.tip);
					dialog.setMessage("确定要删除吗？");
					dialog.setPositiveButton(R.string.Confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Model model = new Model(context, false);
									model.select(new PostData().add("m", "Tenant_file").add(
											"a", "delete").add("id", dataSet.get("id")
											.toString()));
									// Only status 1 counts as a successful delete; any other
									// status leaves the row, the list and the local file as they
									// are.
									if(model.getStatus()==1){
										// The local photo goes only with the record the server deleted.
										if(data.get("id_photo")!=null && !data.get("id_photo").toString().equals("")){
											File file=new File(data.get("id_photo").toString());
											file.delete();
										}
										
										Toast.makeText(context, "数据删除成功", Toast.LENGTH_LONG).show();
										// Removing by position shifts later rows up;
										// notifyDataSetChanged then drops every cached row view so
										// none keeps a stale position or content.
										mData.remove(position);
										CityAdapter.this.notifyDataSetChanged();
									}
								}
							});
					dialog.setNegativeButton(R.string.Cancel, null);
					dialog.create().show();
				}
			});
			
				// Odd positions get list_bg_2 and even ones list_bg_1, giving alternating row
				// backgrounds when the layout has rootView.
				if (position % 2 == 1) {
						if(view.findViewById(R.id.rootView)!=null){
							view.findViewById(R.id.rootView).setBackgroundResource(
							R.drawable.list_bg_2);
						}
					} else {if(view.findViewById(R.id.rootView)!=null){
						view.findViewById(R.id.rootView).setBackgroundResource(
								R.drawable.list_bg_1);
						}
					}
	
		        
		        ViewBinder binder = mViewBinder;

		        // Holder views are in mTo order, so holder[i] receives the value of key from[i]; a
		        // view that was not found (null) is skipped.
		        final View[] holder = (View[]) view.getTag();
		        
		        final String[] from=mFrom;
		        final int[] to =mTo;
		        final int count = to.length;

		        for (int i = 0; i < count; i++) {
		            final View v = holder[i];
		            if (v != null) {
		                final Object value = data.get(from[i]);
		                // A missing key binds as the empty string, which the direction and
		                // error_info cases below then replace with a label.
		                String text = value == null ? "" : value.toString();
		                boolean bound = false;
		                if (binder != null) {
		                    bound = binder.setViewValue(v, value, text);
		                }
		                
		                if (!bound) {
		                    // Checkable views need a Boolean value; anything else stops binding
		                    // with an IllegalStateException.
		                    if (v instanceof Checkable) {
		                        if (value instanceof Boolean) {
		                            ((Checkable) v).setChecked((Boolean) value);
		                        } else {
		                            throw new IllegalStateException(v.getClass().getName() +
		                                    " should be bound to a Boolean, not a " + value.getClass());
		                        }
		                    } else if (v instanceof TextView) {
		                		/**
		                		 * 电话呼叫特殊处理
		                		 */
		                		if(from[i].equals("phone") && !text.equals("")){
		                			// For a non-empty phone the text is still set below, and the
		                			// row's call button, if the layout has one, dials the number
		                			// taken from the JSON.
		                			LinearLayout index_phone_btn=(LinearLayout)view.findViewById(R.id.index_phone_btn);
		                			if(index_phone_btn!=null){
			                			index_phone_btn.setOnClickListener(new View.OnClickListener() {
			                				@Override
			                				public void onClick(View clicked) {
			                					Common.makeAPhoneCall(data.get("phone").toString(),context);
			                				}
			                			});
		                			}
		                		}
		                		else if(from[i].equals("direction")){
		                			// Direction codes: "1" shows waiting to move out, "2" shows
		                			// edit tenant, and any other value, including empty, shows
		                			// waiting to move in.
		                			if(text.equals("1")){
		                				text="等待迁出";
		                			}
		                			else{
		                				if(text.equals("2")){
			                				text="编辑租客";
			                			}
			                			else{
			                				text="等待迁入";
			                			}
		                			}
		                		}
		                		else if(from[i].equals("error_info") && text.equals("")){
		                			// An empty error_info is shown as "last upload time: none".
		                			text="上次上传时间：无";
		                		}
		                		
		                		
		                    	setViewText((TextView) v, text);
		                    } else if (v instanceof ImageView) {
		                    	// An Integer value is taken as a drawable resource id; any other
		                    	// value is treated as an image URL.
		                    	if (value instanceof Integer) {
		                    		setViewImage((ImageView) v , (Integer) value);
		                        
		                    } else {
		                            // URLs already containing "!" are left as they are; others get
		                            // imgSize appended, so with an empty imgSize the URL is
		                            // unchanged.
		                            if(text.indexOf("!")<0){
			                            	text+=imgSize;
			                        }
		                            Log.e("ecshdata","图片地址："+text);
		                          mImageLoader.DisplayImage(text,(ImageView) v, false);
		                        }
		                    } else {
		                        throw new IllegalStateException(v.getClass().getName() + " is not a " +
		                                " view that can be bounds by this SimpleAdapter");
		                    }
		                }
		            }
		        }
	        }
	    }
	
	public void setViewImage(ImageView v, int value) {
        v.setImageResource(value);
    }
	
	/**
	 * Loads the image at the given url asynchronously and sets it on the
	 * ImageView once a non-empty drawable is available.
	 *
	 * @param v ImageView to receive an image
	 * @param url image url to set to the ImageView
	 */
	public void setViewImage(Context context,final ImageView v, String url) {
		// The callback ignores null drawables and those with no intrinsic width, so a failed or
		// empty load leaves the current image in place.
		imageLoader.loadDrawable(context,url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imgUrl) {
				if(imageDrawable!=null && imageDrawable.getIntrinsicWidth()>0){
					v.setImageDrawable(imageDrawable);
				}
			}
		});
	}
    @Override
	public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Clearing the cache after super's notification makes the next getView for each position
        // inflate and bind again instead of returning a cached view.
        this.viewMap.clear();
    }
}
