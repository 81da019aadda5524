/*
 * Shows the signed-in user's avatar and nickname from Session and lets the user replace the
 * avatar. A camera or gallery image arrives in onActivityResult, is cropped to a square, shrunk to
 * at most 300 pixels, re-encoded to a temp JPEG and posted by uploadThread on a worker thread.
 * Worker threads never touch views: they send integer codes to handler, which runs on the main
 * thread, closes the progress dialog and acts on the code. The fields file, uploadFile and
 * errorTip carry state between these steps and threads, and each onResume refreshes the Session
 * profile through profileThread.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldanix.ecsh.adapter.AsyncImageLoader;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;
import com.daldanix.ecsh.common.SimplePost;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.FormFile;
import com.daldanix.ecsh.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyProfileActivity extends MyActivity {

	static final String TAG = "MyProfileActivity";
	ImageView btnEdit;
	ImageView imgUserAvatar;

	EditText nickname;

	Dialog photoUploadDialog;

	/**
	 * Camera output path set in startCamera; deleted and reset to null after a successful upload,
	 * or when decoding it runs out of memory.
	 */
	private File file = null;
	/**
	 * Set from the camera file or gallery path, then replaced by saveBitmap's re-encoded copy,
	 * which is what uploadThread sends; reset to null after success.
	 */
	private File uploadFile; // 形象图片上传目标文件
	TextView txtUsn;
	/**
	 * Written by uploadThread just before it sends message 2 and read by the handler on the main
	 * thread.
	 */
	String errorTip;
	private static final int TAKE_PHOTO_ID = 1;
	private static final int RESULT_LOAD_IMAGE = 2;
	private static final String FILE_UPLOADER_URL = Common.getAccessUrl() + "Member/uploadAvatar/";

	/**
	 * Success is only a status equal to the text "1"; then it sends 1, stores the returned avatar
	 * URL in Session and returns. Otherwise errorTip gets the server's info text or a default and
	 * 2 is sent; after that, and after an IOException, -1 follows, which the handler only uses to
	 * close the progress dialog.
	 */
	Runnable uploadThread = new Runnable() {
		public void run() {
			try {
				List<FormFile> fileList = new ArrayList<FormFile>();
				FormFile photo = new FormFile(uploadFile.toString(), "photo");
				fileList.add(photo);
				PostData postData = new PostData();
				postData.add("userid", Session.getUserInfo().getUid());
				postData.add("token", Session.getUserInfo().getToken());
				Map result = SimplePost.post(FILE_UPLOADER_URL, postData.getMap(), fileList);
				if (result.get("status") != null && result.get("status").toString().equals("1")) {
					handler.sendEmptyMessage(1);
					Session.getUserInfo().setAvatar(result.get("avatar").toString());
					return;
				} else {
					errorTip = result.get("info") != null ? result.get("info").toString() : "图片上传失败!";
					handler.sendEmptyMessage(2);
				}
			} catch (IOException e) {
				Log.d("ecsh", e.toString());
				e.printStackTrace();
			}
			handler.sendEmptyMessage(-1);
		}
	};
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Code 0 reports
	 * a nickname change held in mModel, 1 upload success, 2 upload failure, 5 an expired login; 3,
	 * 4 and -1 only close the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				if (mModel.getStatus() == 1) {
					Session.getUserInfo().setNickname(nickname.getText().toString().trim());
					Toast.makeText(MyProfileActivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyProfileActivity.this, mModel.getInfo(), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				closePhotoUploadDialog();
				// The view is refreshed from the local upload file rather than the returned URL,
				// so no download is needed.
				imgUserAvatar.setImageBitmap(BitmapFactory.decodeFile(uploadFile.toString()));
				Toast.makeText(MyProfileActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
				if (file != null) {
					file.delete();
					file = null;
				}
				uploadFile = null;
			} else if (msg.what == 2) {
				Toast.makeText(MyProfileActivity.this, errorTip, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				// Confirming clears the stored credentials through logout().
				AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this);
				builder.setMessage("当前登录已失效，请重新登录!!");
				builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				});
				builder.show();
			}
		}
	};
	/**
	 * Rows returned for m=Member, a=profile are converted to UserInfo and the first becomes the
	 * session user; rows that convert to nothing clear it. An error_code equal to the fixed value
	 * below leads to message 5, any other failure to 4. Messages 3 and 4 only close the dialog, so
	 * the views keep what onCreate filled in.
	 */
	Runnable profileThread = new Runnable() {

		public void run() {
			Model model = new Model(MyProfileActivity.this, networkState);
			model.select(new PostData().add("m", "Member").add("a", "profile"));
			if (model.getList().size() > 0) {
				List<Map<String, Object>> data = model.getList();
				List<UserInfo> list = (List<UserInfo>) Common.ListToBean(data, UserInfo.class);
				if (list.size() > 0) {
					Session.setUserInfo(list.get(0), MyProfileActivity.this);
				} else {
					Session.setUserInfo(null, MyProfileActivity.this);
				}
				handler.sendEmptyMessage(3);
			} else if ((model.get("error_code") != null) && (model.get("error_code").toString().equals("101010"))) {
				handler.sendEmptyMessage(5);
			} else {
				handler.sendEmptyMessage(4);
			}

		}
	};

	/**
	 * With no session user the avatar and nickname keep the layout defaults. The progress dialog
	 * is created here because the handler and onActivityResult use it without a null check.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("我的");
		nickname = (EditText) findViewById(R.id.nickname);
		btnEdit = (ImageView) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MyProfileActivity.this, EditProfileActivity.class);
				startActivity(intent);
			}
		});
		imgUserAvatar = (ImageView) findViewById(R.id.imgUserAvatar);
		imgUserAvatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPhotoUploadDialog();
			}
		});
		if (Session.getUserInfo() != null) {
			setAvatar(Session.getUserInfo().getAvatar());
			nickname.setText(Session.getUserInfo().getNickname());
		}
		createProgressDialog("数据加载中..");
	}

	/**
	 * External storage must be mounted, since EXTRA_OUTPUT tells the camera app to write the full
	 * image to this file. The name is the time as yyMMddHHmmss, twelve digits, so two captures in
	 * the same second share a path.
	 */
	void startCamera() {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Log.d("ecsh", " File.separator " + File.separator);
			SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
			String dateSfx = df.format(new Date());
			file = new File(Common.getsdCardPath("/shanping/tmp/").toString() + File.separator + dateSfx + ".jpg");
			Log.d("ecsh", "file is : " + file.toString());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, TAKE_PHOTO_ID);
		} else {
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts a new profileThread on each resume when the network check passes; otherwise nothing
	 * is fetched and no message is sent.
	 */
	public void onResume() {
		super.onResume();
		if (Common.netwrokChecking(this, false)) {
			Thread thread = new Thread(profileThread);
			thread.start();
		}
	}

	/**
	 * Removes only the saved token and userid and reports a failed commit; it neither leaves the
	 * screen nor calls the server.
	 */
	void logout() {
		editor.remove("token");
		editor.remove("userid");
		if (editor.commit() == false) {
			showToast("数据写入错误");
		}
	}

	/**
	 * Sends the logout call on a worker thread without reading the response; a missing token or
	 * userid posts 4 instead.
	 */
	class LogoutThread implements Runnable {
		private String userid;
		private String token;

		public LogoutThread(String userid, String token) {
			this.userid = userid;
			this.token = token;
		}

		public void run() {
			Log.d("ecsh", "token and userid: " + token + " " + userid);
			if (token == null || userid == null) {
				handler.sendEmptyMessage(4);
				return;
			}
			Model model = new Model(MyProfileActivity.this, networkState);
			model.select(new PostData().add("m", "Member").add("a", "logout").add("token", token).add("userid", userid));

		}
	}

	/**
	 * Both branches must leave a bitmap in tmpBitMap and a path in uploadFile; a cancelled camera
	 * or an undecodable picture leaves tmpBitMap null, so nothing is uploaded.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap tmpBitMap = null;
		if (TAKE_PHOTO_ID == requestCode) {
			if (resultCode != RESULT_OK) {
				return;
			}
			// 获取照的图片
			if (file != null) {
				try {
					// Decoding the full camera image can exceed the heap; the OutOfMemoryError
					// catch then discards the capture.
					Drawable drawable = Drawable.createFromPath(file.toString());
					tmpBitMap = ((BitmapDrawable) drawable).getBitmap();
					uploadFile = file;
					Log.d("ecsh", "图片保存成功");
				} catch (OutOfMemoryError e) {
					Toast.makeText(MyProfileActivity.this, "内存不足，请释放后再重试!!", Toast.LENGTH_LONG).show();
					file.delete();
					file = null;
				}

			}
		} else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			// The gallery returns a content URI; its DATA column gives the file path that
			// BitmapFactory and the upload need.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);

			// The cursor is closed here because this return skips the later close.
			if (picturePath == null || picturePath.equals("")) {
				cursor.close();
				Toast.makeText(MyProfileActivity.this, "您选择的图片不存在，请换个相册试试!!", Toast.LENGTH_LONG).show();
				return;
			}
			uploadFile = new File(picturePath);
			Log.d("ecsh", "图片路径： " + picturePath);
			cursor.close();
			tmpBitMap = BitmapFactory.decodeFile(picturePath);
		}
		if (tmpBitMap != null) {
			// resizeBitmap may recycle its input, so only its result is used.
			tmpBitMap = resizeBitmap(tmpBitMap);
			saveBitmap(tmpBitMap);
			progressDialog.setMessage("图片上传中..");
			progressDialog.show();
			Thread t = new Thread(uploadThread);
			t.start();
		}
	}

	/**
	 * Re-encodes the bitmap as JPEG at quality 100 into a new timestamped file in the tmp folder,
	 * so a picked picture or a camera capture is never overwritten. Failures are only printed.
	 */
	void saveBitmap(Bitmap bitmap) {

		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] photoBytes = baos.toByteArray();

			SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
			String dateSfx = df.format(new Date());
			// If writing fails, uploadFile still names this new path.
			uploadFile = new File(Common.getsdCardPath("/shanping/tmp/").toString() + File.separator + dateSfx + ".jpg");
			FileOutputStream fos = new FileOutputStream(uploadFile);
			try {
				fos.write(photoBytes);
			} finally {
				fos.close();
			}
			Log.d("info", "onPictureTaken - wrote bytes: " + photoBytes.length);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the network check passes, the cached file named after the URL's last segment is deleted
	 * first; e.g. a URL ending in /a/u7.jpg removes image/u7.jpg from the module folder. The
	 * callback ignores a null or zero-width drawable, so a failed load keeps the current image.
	 */
	void setAvatar(String img) {
		if (img == null || img.equals("")) {
			return;
		}
		if (Common.netwrokChecking(this, false)) {
			String fileName = img.substring(img.lastIndexOf("/") + 1);
			File fl = null;
			File tmpFile = Common.getsdCardPath("/" + Common.getModule(this) + "/image/");
			if (tmpFile != null) {
				fl = new File(tmpFile.toString() + "/" + fileName);
			}
			if (fl != null && !fl.isDirectory() && fl.isFile()) {
				fl.delete();
			}
		}
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		imageLoader.loadDrawable(MyProfileActivity.this, img, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable != null && imageDrawable.getIntrinsicWidth() > 0) {
					imgUserAvatar.setImageDrawable(imageDrawable);
				}
			}
		});
	}

	/**
	 * Position 0 starts the camera, 1 the gallery picker; both answer in onActivityResult. The
	 * chooser stays open after a pick and is closed by the handler after a successful upload.
	 */
	void showPhotoUploadDialog() {
		AlertDialog.Builder photoUploadBuilder = new AlertDialog.Builder(this);
		photoUploadBuilder.setTitle("修改头像");
		String[] photoUploadItems = new String[] { "拍照上传", "选择手机中的相片" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, photoUploadItems);
		ListView listView = new ListView(this);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:// 拍照上传
					startCamera();
					break;
				case 1:// 手机相册
					Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					try {
						startActivityForResult(i, RESULT_LOAD_IMAGE);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(MyProfileActivity.this, "相册不可用!!", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		});
		photoUploadBuilder.setView(listView);
		photoUploadBuilder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		photoUploadDialog = photoUploadBuilder.show();
	}

	/**
	 * photoUploadDialog is assigned only in showPhotoUploadDialog; it is null when the screen was
	 * recreated while the camera or gallery was open.
	 */
	void closePhotoUploadDialog() {
		if (photoUploadDialog != null && photoUploadDialog.isShowing()) {
			photoUploadDialog.dismiss();
		}
	}

	/**
	 * Crops the top-left square whose side is the shorter edge and scales it to 300×300 only when
	 * that side exceeds 300. Example: 800×600 becomes 600×600 at (0,0), scaled by 300/600 = 0.5 to
	 * 300×300. A 200×400 image becomes 200×200 without scaling.
	 */
	public Bitmap resizeBitmap(Bitmap bitmap) {

		int newWidth = 300;
		int newHeight = 300;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 裁剪为正方形
		if (width > height) {
			width = height;
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, height, height);
		} else if (width < height) {
			height = width;
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, width);
		}
		if (width > newWidth) {

			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			// 得到新的图片
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			// When no crop was needed this is the caller's own bitmap, so callers must switch to
			// the returned one.
			bitmap.recycle();
			return resizedBitmap;
		}

		return bitmap;
	}

	@Override
	public int getContentView() {
		return R.layout.activity_my_profile;

	}

}
