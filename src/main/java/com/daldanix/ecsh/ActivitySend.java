/*
 * Lets a user fill in a supply or demand posting, attach one photo from the camera or the gallery,
 * and upload the fields and photo as a multipart post. The photo ends up in uploadFile: camera
 * thumbnails are written by MysaveBitmap, and gallery images are downsampled, cropped to a square
 * of at most 300 pixels by resizeBitmap and written by saveBitmap. The submit button checks the
 * fields in order and starts uploadThread only when all are filled and a photo exists. That thread
 * posts through SimplePost2, and handler receives message 1 to show the picture, 2 for success and
 * 3 for failure.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.SimplePost2;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.model.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySend extends MyActivity {
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick (2) from a camera capture
	 * (1).
	 */
	private static final int RESULT_LOAD_IMAGE = 2;
	private static final int TAKE_PHOTO_ID = 1;
	private static final String FILE_UPLOADER_URL = "http://upload.example:8080/appdemand/save";
	/**
	 * Temporary directory under the SD card path; MysaveBitmap, isFileExist and createSDDir build
	 * their paths by appending to this string.
	 */
	public static String SDPATH = Common.getsdCardPath("/esc/tmp/").toString();
	//sd卡临时目录

	private Button left_back, menu_right;
	private TextView meddle_title;
	/**
	 * Never assigned in this class, so saveBitmap always picks a new timestamped file name.
	 */
	private File file = null;
	private ImageView img;
	/**
	 * The photo that uploadThread sends. MysaveBitmap sets it for camera shots, and
	 * onActivityResult and then saveBitmap set it for gallery picks; submit is refused while it is
	 * null.
	 */
	private File uploadFile;
	
	private EditText goods_name,goods_count,goods_price,bond,phone,end_time,goods_detail;
	private String name,count,price,bondMoney,callPhone,time,detail;
    Dialog photoUploadDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();// 初始化控件
		// 显示导航栏
		meddle_title.setVisibility(View.VISIBLE);
		menu_right.setVisibility(View.VISIBLE);
		menu_right.setText("提交");
		meddle_title.setText("发布供求");
		// 点击返回事件
		left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 上传照片
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoUploadDialog();
			}
		});
		// Both the submit click and handler use progressDialog, and handler dismisses it on any
		// message it receives.
		progressDialog = new ProgressDialog(getActivity());
		
		menu_right.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed values are copied to member strings because uploadThread reads them
				// later from its own thread.
				name = goods_name.getText().toString().trim();
				count = goods_count.getText().toString().trim();
				price = goods_price.getText().toString().trim();
				bondMoney = bond.getText().toString().trim();
				callPhone = phone.getText().toString().trim();
				time = end_time.getText().toString().trim();
				detail = goods_detail.getText().toString().trim();
				if (name.equals("")) {
					showToast("产品名称不能为空！");
				} else if (count.equals("")) {
					showToast("产品数量不能为空！");
				} else if (price.equals("")) {
					showToast("产品价格不能为空！");
				} else if (bondMoney.equals("")) {
					showToast("保证金不能为空！");
				} else {
					// Only the length is checked, so 12345678901 passes, while 1380013800, which
					// has 10 characters, is rejected.
					if(callPhone.equals("") || callPhone.length() != 11 ) {
						showToast("电话号码为空或格式不正确！");
					} else {
						if (time.equals("")) {
							showToast("截止时间不能为空！");
						} else {
							if (detail.equals("")) {
								showToast("产品详情不能为空！");
							} else if (uploadFile == null) {
								showToast("请上传产品图片！");
							} else {
								progressDialog.setMessage("正在发布..");
								progressDialog.show();
								Thread t = new Thread(uploadThread);
								t.start();
							}
						}
					}
				}
			}
		});
	}
	
	public void init() {
		left_back = (Button) findViewById(R.id.left_back);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		menu_right = (Button) findViewById(R.id.menu_right);
		
		goods_name = (EditText) findViewById(R.id.goods_name);
		goods_count = (EditText) findViewById(R.id.goods_count);
		goods_price = (EditText) findViewById(R.id.goods_price);
		bond = (EditText) findViewById(R.id.bond);
		phone = (EditText) findViewById(R.id.phone);
		end_time = (EditText) findViewById(R.id.end_time);
		goods_detail = (EditText) findViewById(R.id.goods_detail);
		img = (ImageView) findViewById(R.id.adapter_img);
	}
	
	public void showPhotoUploadDialog() {
		// The chooser appears only when checkNetworkState returns true; otherwise the tap does
		// nothing.
		if(checkNetworkState()) {
		AlertDialog.Builder photoUploadBuilder = new AlertDialog.Builder(getActivity());
		photoUploadBuilder.setTitle("上传照片");
		String[] photoUploadItems= {"拍照上传", "选择手机中的相片"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
				android.R.layout.simple_expandable_list_item_1, photoUploadItems);
		ListView listView = new ListView(getActivity());
		listView. setBackgroundColor(getResources().getColor(R.color.white));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow photoUploadItems: 0 opens the camera and 1 opens the gallery
				// picker.
				switch(position){
				case 0:
					startCamera();
					break;
				case 1:
					Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
					// ACTION_PICK may have no matching app, which throws
					// ActivityNotFoundException; that case is reported with a toast.
					try {
						startActivityForResult(i, RESULT_LOAD_IMAGE);
					} catch(ActivityNotFoundException e) {
						showToast("相册不可用!!");
					} 
					break;
				}
			}
		});
		photoUploadBuilder.setView(listView);
		photoUploadBuilder.setNegativeButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		// Kept so that handler can dismiss the chooser once a picture arrives.
		photoUploadDialog = photoUploadBuilder.show();
	  }
	}
	
	public void startCamera() {
		// Without an output URI, the camera returns only a small thumbnail Bitmap in the data
		// extra, which is what onActivityResult reads.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PHOTO_ID);
	}
	
	/**
	 * The handler calls this on every message; a screen recreated while the camera or gallery was
	 * open has no dialog yet.
	 */
	public void closePhotoUploadDialog() {
		if(photoUploadDialog != null && photoUploadDialog.isShowing()){
			photoUploadDialog.dismiss();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("ecsh", "返回来了 " + requestCode + " " + RESULT_OK);
        Bitmap tmpBitMap; //设置一个bitmap图片
		// A cancelled result, a failed result or one without data matches neither branch and
		// leaves uploadFile unchanged.
		if (TAKE_PHOTO_ID == requestCode && resultCode == RESULT_OK && null != data) {
			//如果是来自相机，将数据保存到file中
			String fileName =  getTime();
			tmpBitMap = (Bitmap) data.getExtras().get("data");
			MysaveBitmap(tmpBitMap, fileName);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = tmpBitMap;
			handler.sendMessage(msg);
		} else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data ) {// 如果是来自相册，将路径保存到file中
			Uri selectedImage = data.getData();
			// The DATA column gives a filesystem path for the picked image, which decodeFile
			// needs.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			if (picturePath != null && !picturePath.equals("")) {
				// uploadFile names the picked file until saveBitmap writes the resized JPEG to a new
				// file, which the upload then sends; the picked file is left as it is.
				uploadFile = new File(picturePath);
				Log.d("ecsh","图片路径： "+picturePath);
				cursor.close();
				System.out.println("进去了");
				// Decoded at the largest power-of-two reduction that still leaves the shorter side at
				// least 300 pixels, which resizeBitmap then crops and scales.
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first decode only reads the dimensions into outWidth and outHeight and
				// allocates no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(picturePath, options);
				options.inSampleSize = 1;
				// For example, with a 3000x4000 image, 3000/2, 3000/4 and 3000/8 (375) all reach
				// 300 but 3000/16 (187) does not, so inSampleSize ends at 8 and the image decodes
				// to 375x500.
				while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= 300) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				tmpBitMap = BitmapFactory.decodeFile(picturePath, options);
				// decodeFile returns null if the file cannot be decoded; then nothing is saved or
				// shown, and uploadFile still names the picked file.
				if(tmpBitMap != null) {
					//调整尺寸
					tmpBitMap = resizeBitmap(tmpBitMap);
					saveBitmap(tmpBitMap);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = tmpBitMap;
					handler.sendMessage(msg);
				}
			} else {
				showToast("您选择的图片不存在，请换个相册试试!!");
			}
		}
	}
	
	/*
	 * 缩放bitmap bitmap 需要进行缩放的bitmap
	 */
	public Bitmap resizeBitmap(Bitmap bitmap) {
		//设置缩放的大小
		int newHeight = 300;
		int newWidth = 300;
		//得到图片大小
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Crops the top-left square whose side is the shorter dimension; for example, 375x500
		// becomes 375x375 taken from pixel (0,0).
		if(width > height) {
			width = height;
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, height, height);
		} else if(width < height) {
			height = width;
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, width);
		}
		// Only squares wider than 300 are scaled, down to exactly 300x300; for example, 375 gives
		// a factor of 0.8 on both axes. Smaller squares are returned at their own size.
		if(width > newWidth) {
			//计算缩放图片
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
					height, matrix, true);
			// The scaled copy is a separate bitmap, so recycling the cropped input does not affect
			// the result.
			bitmap.recycle();
			return resizedBitmap;
		} else {
			return bitmap;
		}
	}
	
	/*
	 * 保存bitmap bitmap
	 * 需要保存的bitmap 
	 */
	public void saveBitmap(Bitmap bitmap) {
		try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG quality; the bytes are built in memory first and
            // then written in one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] photoBytes = baos.toByteArray();
            // While file is null, the JPEG goes to a new file, never over the picked original.
            if (file==null) {
            	SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
            	String dateSfx = df.format(new Date());
                uploadFile = new File(Common.getsdCardPath("/esc/tmp/").toString()+File.separator+dateSfx+".jpg");
            }
            // Opens the file that uploadFile names, which here is always the freshly timestamped
            // temp file because file stays null.
            FileOutputStream fos = new FileOutputStream(uploadFile);
            fos.write(photoBytes);
            fos.close();
            Log.d("info", "onPictureTaken - wrote bytes: " + photoBytes.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } 
	}
	
	 private void saveToSD(Bitmap bmp, String path) throws IOException {  
	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
	            File file = new File(path);  
	            try {  
	                FileOutputStream fos = new FileOutputStream(file);  
	                if (null != fos) {  
	                    // Writes bmp as PNG only when external storage is mounted; otherwise the
	                    // method does nothing.
	                    bmp.compress(Bitmap.CompressFormat.PNG, 50, fos);
	                    fos.flush();  
	                    fos.close();  
	                }  
	            } catch (FileNotFoundException e) {  
	                e.printStackTrace();  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        }  
	    }  
	 
	/**
	 * 完成对Bitmap的保存 *
	 * @param bm
	 *            需要保存的 *
	 * @param picName
	 *            保存的图片文件名
	 *             */
	public void MysaveBitmap(Bitmap bm, String picName) {
		try {
			// isFileExist("") and createSDDir("") both address SDPATH itself, so this makes sure
			// the temp directory exists before writing.
			if (!isFileExist("")) {
				createSDDir("");
			}
			File f = new File(SDPATH, picName + ".JPEG");//路径/文件名.JPEG
			// An existing file with the same name is removed before writing.
			if (f.exists()) {
				f.delete();
			}
			// Setting uploadFile here is what lets the submit check pass for camera photos.
			uploadFile = f;
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out); //默认为JPEG
			out.flush();
			out.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查文件是否存在 *
	 * @param fileName
	 *           *需要检查的文件名 *
	 * @return 是否存在
	 *          */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		file.isFile();
		return file.exists();
	}

	/** 在SD卡已挂载时建立目标文件夹 *
	 * @param dirName
	 *            建立一个目标文件夹 *
	 * @return *
	 * @throws IOException
	 *             */
	public File createSDDir(String dirName) throws IOException {

		// mkdir creates only the last path element, and only when external storage is mounted; the
		// File is returned in either case.
		File dir = new File(SDPATH + dirName);
		// 检查是否已经挂载
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			System.out.println("createSDDir:" + dir.getAbsolutePath());
			System.out.println("createSDDir:" + dir.mkdir());
		}
		return dir;
	}

	public String getTime() {
		// yyMMddHHmmss gives a 12-digit stamp with second resolution, used both for photo file
		// names and as the posting's start time.
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
		return df.format(new Date());
	}

	/**
	 * Every message first dismisses the progress and chooser dialogs on the main thread; both
	 * onActivityResult and the upload thread report through here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			closePhotoUploadDialog();
			switch (msg.what) {
			case 1:
				Bitmap bitMap = (Bitmap) msg.obj;
				img.setImageBitmap(bitMap);
				break;
			case 2:
				showToast("发布成功");
				break;
			case 3:
				showToast("发布失败");
				break;
			}
		}
	};
	
	/**
	 * 文件上传线程
	 */
	Runnable uploadThread = new Runnable(){
	    @Override
	    public void run() {
	        try {    
	        	List<FormFile> fileList = new ArrayList<FormFile>();
		       	FormFile photo = new FormFile(uploadFile.toString(),"file");   // 添加图片文件 
		       	System.out.println("图片地址 "+uploadFile.toString());
		        fileList.add(photo); 
		        String startTime = getTime();  
		        Map<String, String> oMap = new HashMap<String, String>();      
		        // Besides the user's fields, the form carries fixed CATEGORY, CID and NAME values,
		        // the current time as TIMEONE and the typed deadline as TIMETWO.
		        oMap.put("CATEGORY", "市场");
		        oMap.put("CID", "1");
		        oMap.put("NAME", "神秘人");
		        oMap.put("CNAME", name);
		        oMap.put("PRICE", price);
		        oMap.put("NUM", count);
		        oMap.put("BOND", bondMoney);
		        oMap.put("PHONE", callPhone);
		        oMap.put("TIMEONE", startTime);
		        oMap.put("TIMETWO", time);
		        oMap.put("DESCRIBE1", detail);
		        String str = SimplePost2.post(FILE_UPLOADER_URL, oMap, fileList);
		        // Any non-null response counts as success; its content is only printed, not
		        // examined.
		        if(str!=null) {
		        	handler.sendEmptyMessage(2);
		        	System.out.println("最后结果 "+str);
		        } else {
		        	handler.sendEmptyMessage(3);
		        }
		    } catch (IOException e) {  
		       e.printStackTrace();  
		    }  
	    }
	};

	@Override
	public int getContentView() {
		return R.layout.send_new_needs;
	}

}
