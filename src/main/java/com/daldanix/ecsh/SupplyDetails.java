/*
 * Shows one supply listing passed as a serializable "data" extra and lets the user phone its
 * contact. onCreate calls init() first to look up every view, since all later steps use those
 * fields. It then fills the labels and the image from the record. Tapping the contact name opens a
 * confirmation dialog showing the phone number, and only its positive button places the call.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.model.SupplyEndData;

/** 供货详情*/
public class SupplyDetails extends MyActivity{
	private TextView goods_name;//商品名
	private TextView bond;//合作区域
	private TextView goods_price;//价格
	private TextView goods_count;//发货地
	private TextView start_time;//开始时间
	private TextView goods_details;//商品描述
	private TextView btn_yingbiao;//写入电话号码、姓名
	private ImageView adapter_img;//图片
	
	private Button back_left;//返回
	private TextView middle;
	private SupplyEndData data;
	ImageLoader mImageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		mImageLoader=new ImageLoader(getActivity());
		middle.setVisibility(View.VISIBLE);
		middle.setText("产品详情");
		back_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Null when the intent carries no "data" extra.
		data = (SupplyEndData) this.getIntent().getSerializableExtra("data");
		// Without a "data" extra, the fields keep their layout text and there is no number to call.
		if (data!=null) {
			goods_name.setText(data.getCname());
			// Each value is shown after a fixed label; a price of 25, for example, displays as
			// 价格￥:25.
			goods_price.setText("价格￥:"+data.getPrice());
			goods_count.setText("发货地:"+data.getNum());
			start_time.setText("发布:"+data.getTimeone());
			goods_details.setText("产品详情:"+data.getDescribe1());
			bond.setText("合作区域:"+data.getBond());
			// The image address from the record is loaded into adapter_img by the ImageLoader
			// created above.
			mImageLoader.DisplayImage(data.getImgs(),adapter_img, false);
			btn_yingbiao.setText(data.getName());
		}
		btn_yingbiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data == null) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.tip);
				builder.setMessage(data.getPhone() + "\n"+"确定要拨打吗？");
	            builder.setPositiveButton(R.string.Call, new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int which){
	                    // ACTION_CALL dials at once without showing the dialer, which Android
	                    // allows only with the CALL_PHONE permission; the number is read from data
	                    // again when the button is tapped.
	                    Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getPhone()));
	                    startActivity(phoneIntent);
	                    }
	                    });
	            // A null listener makes the cancel button just close the dialog.
	            builder.setNegativeButton(R.string.Cancel, null);
	            builder.create().show();
			}
		});
	}
	
	/**初始化控件*/
	public void init() {
		goods_name=(TextView) findViewById(R.id.goods_name);
		bond=(TextView) findViewById(R.id.bond);
		goods_price=(TextView) findViewById(R.id.goods_price);
		goods_count=(TextView) findViewById(R.id.goods_count);
		start_time=(TextView) findViewById(R.id.start_time);
		goods_details=(TextView) findViewById(R.id.goods_details);
		adapter_img=(ImageView) findViewById(R.id.adapter_img);
		btn_yingbiao=(TextView) findViewById(R.id.btn_yingbiao);
		
		back_left=(Button) findViewById(R.id.left_back);
		middle=(TextView) findViewById(R.id.meddle_title);
	}

	@Override
	public int getContentView() {
		return R.layout.supply_details;
	}
	
}
