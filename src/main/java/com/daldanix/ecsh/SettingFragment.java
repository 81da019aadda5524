/*
 * Runs the "more" tab: a seven-entry list that opens other screens or clears caches, a title bar
 * whose right button logs out, and a panel that switches between logged-out and logged-in views on
 * each resume. Changing the avatar goes from showPhotoUploadDialog to the camera or gallery, then
 * back through onActivityResult. There the picture is cropped by resizeBitmap, re-saved by
 * saveBitmap and sent by uploadThread on a worker thread. The worker reports to the main thread
 * through handler message codes. The fields file, uploadFile and errorTip are shared between these
 * steps, and checkUpdateThread reports to checkUpdateHandler in the same way.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.SettingAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.DataCleanManager;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;
import com.daldanix.ecsh.common.SimplePost;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.component.MyFragment;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.FormFile;
import com.daldanix.ecsh.model.User;
import com.fendetia.facesdk.SuperID;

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

public class SettingFragment extends MyFragment implements  AdapterView.OnItemClickListener{
	
			private static final String TAG = "SettingFragment";
			/**
			 * Request codes passed to startActivityForResult; onActivityResult tells camera (1),
			 * gallery (2) and the login screen (3, used inline) apart by them.
			 */
			private static final int TAKE_PHOTO_ID = 1;
			private static final int RESULT_LOAD_IMAGE = 2;
			/**
			 * Built once when the class is initialised, from whatever Common.getAccessUrl()
			 * returns at that moment.
			 */
			private static  final String FILE_UPLOADER_URL = Common.getAccessUrl() + "Member/uploadAvatar/";
			private ListView listView;
			/**
			 * Holds the camera file or the picked gallery path at first, then is replaced by
			 * saveBitmap with the compressed copy that uploadThread sends; it is set to null after
			 * a successful upload.
			 */
			private File uploadFile;// 要上传的文件
			private Model checkUpdateModel;
			private AlertDialog.Builder builder;
			private Button left_back;
			private TextView meddle_title;
			private Button menu_right;
			/**
			 * Written on the upload worker thread just before message 2 is sent, and read by
			 * handler when it shows that message.
			 */
			String errorTip;
			
			@Override
			public int getContentView() {
				return R.layout.fragment_setting;
			}
			/**
			 * Wires the title bar, the entry list and the login panel, and initialises the face
			 * SDK in debug mode before any entry can open the face screen.
			 */
			@Override
			public void onCreate(Bundle savedInstanceState) 
			{
				super.onCreate(savedInstanceState);
				left_back = (Button)findViewById(R.id.left_back);
				meddle_title = (TextView)findViewById(R.id.meddle_title);
				menu_right = (Button)findViewById(R.id.menu_right);
				meddle_title.setText("更多");
				
				//初始化刷脸组件
				SuperID.initFaceSDK(getActivity());
				SuperID.setDebugMode(true);
				
				left_back.setVisibility(View.INVISIBLE);
				menu_right.setText("注销");
				// This first logout listener clears the session without asking; loginAfter later
				// swaps in a listener that asks for confirmation first.
				menu_right.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// 更新session
						if (Session.getUserInfo() != null) {
							// The server logout runs on its own thread and nothing waits for it,
							// so the local session is cleared straight away whether or not the
							// request succeeds.
							Thread thread = new Thread(new LogoutThread(
									Session.getUserInfo().getUid(), Session
											.getUserInfo().getToken()));

							thread.start();
						}
						Session.setUser(null, getActivity());

						editor.remove("phonenum");
						editor.remove("password");
						editor.commit();
						
						loginBefore();
					}
				});
				listView = (ListView)mView.findViewById(R.id.mListView);
				// Titles and icons are parallel arrays whose positions match the cases in
				// onItemClick, so a reorder must be made in all three places.
				String[] titles = new String[]{"二维码","意见反馈","清理缓存","邀请好友使用","机器人小E","设置中心","刷脸"};
				int[] icons =  new int[]{R.drawable.icon_qrcode,R.drawable.icon_feedback,R.drawable.icon_delete,R.drawable.icon_share,R.drawable.icon_xiaoe,R.drawable.icon_setting,R.drawable.icon_face};
				listView.setAdapter(new SettingAdapter(getActivity(), titles, icons, R.layout.adapter_setting));
				listView.setOnItemClickListener(this);
				
				layoutLoginBefore = (LinearLayout)findViewById(R.id.layoutLoginBefore);
				layoutLoginAfter = (LinearLayout)findViewById(R.id.layoutLoginAfter);
				nickname = (TextView)findViewById(R.id.nickname);
				intro = (TextView)findViewById(R.id.intro);
				btnLogin = (Button)findViewById(R.id.btnLogin);
				btnLogin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), RegLoginActivity.class);
						startActivityForResult(intent, 3);
					}
				});
				imgUserAvatar = (ImageView)findViewById(R.id.imgUserAvatar);
				progressDialog = new ProgressDialog(getActivity());
			}
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position is the row index in the titles array, from 0 for QR code to 6 for the
				// face entry, which opens Aty_UserCenter.
				switch (position) {
				case 0:
					Intent intent=new Intent(getActivity(),QRCodeActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent intent2=new Intent(getActivity(),FeedbackActivity.class);
					startActivity(intent2);
					break;
				case 2:	
					// Clears the files under the "/esc/files" path on the SD card and then the
					// app's internal cache, and reports success without checking either result.
					File f = new File(Common.getsdCardPath("/esc/files").toString());
					DataCleanManager.cleanCustomCache(f.toString());
					DataCleanManager.cleanInternalCache(getActivity());
					showToast("清理缓存成功");
					break;
				case 3:
					Intent invite = new Intent();
					invite.setClass(getActivity(), InviteFriendActivity.class);
					startActivity(invite);
				
					break;
				case 4:
					Intent xiaoe = new Intent();
					xiaoe.setClass(getActivity(), Activity_robot.class);
					startActivity(xiaoe);
					break;
				case 5:
					Common.openSetCenter(getActivity());
					break;
				case 6:
					Intent i=new Intent();
					i.setClass(getActivity(), Aty_UserCenter.class);
					startActivity(i);
					
				default:			
					break;
				}
				
			}
			
			LinearLayout layoutLoginBefore, layoutLoginAfter;
			TextView nickname, intro;
			ImageView imgUserAvatar;
			Button btnLogin;
			
			
			/**
			 * Removes the stored token and userid, and switches to the logged-out layout only if
			 * the preference commit reports success.
			 */
			void logout(){


				editor.remove("token"); 
				editor.remove("userid");

				if (editor.commit()) {
					loginBefore();
				} else{
					showToast("数据写入错误~");
				}
			}

			
			/**
			 * Has the same value as Activity.RESULT_OK, which both the camera and gallery branches
			 * compare against.
			 */
			int RESULT_OK = -1;// 拍照返回RESULT_OK = -1
			
			/**
			 * Both picture branches leave a bitmap in tmpBitMap; one shared block then crops it,
			 * saves it and starts the upload, so a failed branch simply leaves the bitmap null and
			 * nothing is sent.
			 */
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				Log.e("ecsh", "返回来了 " + requestCode+" "+RESULT_OK + resultCode);
				Bitmap tmpBitMap = null;
				
				if (TAKE_PHOTO_ID == requestCode) {
					// 如果没有拍摄的图片，直接返回，
					if (resultCode != RESULT_OK)
						return;
					// Because startCamera passed EXTRA_OUTPUT, the camera writes the full image to
					// file and the returned intent is not read here.
					if (file!=null) {
						try {
							Drawable drawable = Drawable.createFromPath(file.toString());
							tmpBitMap = ((BitmapDrawable) drawable).getBitmap();
							uploadFile = file;
							Log.d("ecsh", "图片保存成功");
						} catch (OutOfMemoryError e) {
							showToast("内存不足，请释放后再重试!!");
							file.delete();
							file = null;
						}
					}
				}

				// 选择手机中的图片作为头像
				else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
					if (data == null)
						return;
					// The gallery result is a content URI; its MediaStore DATA column gives a
					// filesystem path that File and BitmapFactory can open.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					// Some albums return no path for the chosen item; the cursor is closed on this
					// early exit as well.
					if (picturePath == null || picturePath.equals("")) {
						cursor.close();
						showToast("您选择的图片不存在，请换个相册试试!!");
						return;
					}
				
					uploadFile = new File(picturePath);
					Log.d("ecsh", "图片路径： " + picturePath);
					cursor.close();
					tmpBitMap = BitmapFactory.decodeFile(picturePath);
				}

				// From here both sources go the same way: crop to at most 300x300, write a JPEG
				// copy that replaces uploadFile, then show progress and start the worker.
				if (tmpBitMap != null) {
					//将图片尺寸等到，调整好后，保存图片文件
					tmpBitMap = resizeBitmap(tmpBitMap);

					// 保存压缩后的图片
					saveBitmap(tmpBitMap);

					progressDialog.setMessage("图片上传中..");
					progressDialog.show();
					// 开始上传线程
					Thread t = new Thread(uploadThread);
					t.start();
				}

				// 处理登录界面返回的信息
				if (requestCode == 3
						&& resultCode == 3) {
					// Login result code 3 carries the User as a serializable extra; it is only
					// logged here, and the new session is shown by onResume.
					User user = (User) data.getSerializableExtra("user");
					Log.i(TAG, "返回过来的电话号码 " + user.getPhonenum());
				}

			}

			/**
			 * Runs on the main thread and always closes the progress dialog first. Code 0 reports
			 * a nickname change through mModel, 1 an upload success, 2 an upload error in
			 * errorTip, and 5 an expired login. Any other code, such as -1 or 4, only closes the
			 * dialog.
			 */
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 关闭等待提示框
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					if (msg.what == 0) {
						
						// 保存新昵称
						if(mModel.getStatus() == 1){
							Session.getUserInfo().setNickname(nickname.getText().toString().trim());
							showToast("昵称修改成功");
						} else {
							showToast(mModel.getInfo());
						}
						
					} else if (msg.what == 1) {
						//图片保存成功后，处理更新头像
						closePhotoUploadDialog();
						// Shows the compressed copy written by saveBitmap, not the camera
						// original.
						imgUserAvatar.setImageBitmap(BitmapFactory.decodeFile(uploadFile.toString()));
						showToast("图片上传成功");

						// Only the camera original is deleted here; for the compressed copy, just
						// the reference is cleared.
						if (file != null) {
							file.delete();// 删除拍照后的照片
							file = null;
						}
						uploadFile = null;
					}else if(msg.what == 2){
						showToast(errorTip);
					}else if(msg.what == 5){
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage("当前登录已失效，请重新登录!!");
						builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logout();
							}
						});
						builder.show();
					}
				}
			};

			/**
			 * 从获取最新版本信息的服务器上获取新版本号，并和当前版本比较
			 * 
			 */
			Runnable checkUpdateThread = new  Runnable() {
				
				// Runs off the main thread because Model.select makes a network request; the
				// result stays in checkUpdateModel for checkUpdateHandler to read.
				@Override
				public void run() {
					checkUpdateModel = new Model(getActivity(), true);
					checkUpdateModel.select(new PostData().add("m", "Public").add("a", "checkUpdate").add("platform", "android").add("appkey", "")
							.add("versionCode",String.valueOf(Common.getVersionCode(getActivity())) ));	
					checkUpdateHandler.sendEmptyMessage(0);
				}
			};
			
			/**
			 * Status 1 means a newer version exists, and its "downurls" value is opened in a
			 * browser. Any other status just shows the server's info text.
			 */
			private Handler checkUpdateHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					//关闭进度提示框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					
					builder = new AlertDialog.Builder(getActivity());
					
					if (msg.what == 0) {
						if (checkUpdateModel.getStatus() == 1) {
							builder.setTitle("版本有更新");
							builder.setMessage(checkUpdateModel.getInfo());
							builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {	
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(checkUpdateModel.get("downurls").toString()));
									startActivity(viewIntent);
								}
							});
							builder.setNegativeButton("暂不更新", null);
						}else{
							builder.setMessage(checkUpdateModel.getInfo());
							builder.setNegativeButton("好的", null);
						}
						
						builder.show();					
					}
				}
			};
			
			
			/**
			 * 上传头像图片，成功后更新session和本地保存的头像地址
			 * 
			 */
			Runnable uploadThread = new Runnable() {
				// Sends the compressed file as the multipart field "photo", together with the
				// session's userid and token. The result goes back to handler.
				public void run() {
					try {
						List<FormFile> fileList = new ArrayList<FormFile>();

						FormFile photo = new FormFile(uploadFile.toString(), "photo");
						fileList.add(photo);

						PostData postData = new PostData();
						postData.add("userid", Session.getUserInfo().getUid())
								.add("token", Session.getUserInfo().getToken());

						Map<String, Object> map = SimplePost.post(FILE_UPLOADER_URL, postData.getMap(),fileList);
						
						if (map != null) {
							// The status is compared as the string "1", so a numeric or string 1
							// from the parsed response both pass.
							if (map.get("status") != null && (map.get("status").toString()).equals("1") ) {//上传成功

								// 更新session，更新sharePreference
								handler.sendEmptyMessage(1);// 上传成功
								Session.getUserInfo().setAvatar(
										map.get("avatar").toString());
								editor.putString("avatar", map.get("avatar").toString());  
								editor.commit();
								Log.e("ecsh", "保存图片：" + map.get("avatar").toString());

								return;

							} else {
								// Uses the server's info text, or the generic failure text when
								// there is none.
								errorTip = (map.get("info")!=null ? map.get("info").toString() : "图片上传失败!");
								handler.sendEmptyMessage(2);// 上传失败
							}
						}
					} catch (IOException e) {
						Log.d("ecsh", "噢，出错了!!");
						e.printStackTrace();
					}
					// Reached on a null response, after an IOException, and also after message 2,
					// since the failure branch does not return; code -1 only closes the progress
					// dialog.
					handler.sendEmptyMessage(-1);// 上传失败
				}
			};
		
			/**
			 * Null or empty URLs are ignored, which leaves whatever image the view already shows;
			 * each call creates a new ImageLoader.
			 */
			void setAvatar(String img) {
				if (img!=null && !img.equals("")) {
					ImageLoader mImageLoader = new ImageLoader(getActivity());
					mImageLoader.DisplayImage(img,imgUserAvatar, false);
				}
			}
			
			
			/**
			 * Shows nothing when checkNetworkState fails. Otherwise it offers camera or gallery
			 * and keeps the dialog so closePhotoUploadDialog can dismiss it after a successful
			 * upload.
			 */
			void showPhotoUploadDialog() {
				if (checkNetworkState()) {
					AlertDialog.Builder photoUploadBuilder = new AlertDialog.Builder(getActivity());
					photoUploadBuilder.setTitle("修改头像");
					String[] photoUploadItems = { "拍照上传", "选择手机中的相片" };
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getActivity(), android.R.layout.simple_expandable_list_item_1, photoUploadItems);
					ListView listView = new ListView(getActivity());
					listView.setBackgroundColor(getResources().getColor(R.color.white));
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							switch (position) {
							case 0:
								startCamera();
								break;
							case 1:
								// If no app handles the gallery pick intent,
								// startActivityForResult throws ActivityNotFoundException, which
								// is caught and reported with a toast.
								Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								try {
									startActivityForResult(i, RESULT_LOAD_IMAGE);
								} catch (ActivityNotFoundException e) {
									showToast("相册不可用!!");
								}

								break;

							default:
								break;
							}
						}
					});
					photoUploadBuilder.setView(listView);
					photoUploadBuilder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					photoUploadDialog = photoUploadBuilder.show();
				}
			}
			
			/**
			 * The camera's output file, shared between startCamera, onActivityResult and handler,
			 * which deletes it after a successful upload.
			 */
			private File file = null;
			void startCamera() {
				// The capture path is on external storage, so the camera is only started when that
				// storage is mounted.
				if (Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED)) {
					// 启动照相组件
					Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

					// 构建头像存储路径
					Log.d("ecsh", " File.separator " + File.separator);
					
					// The name is twelve digits running from year down to second, so two captures
					// in the same second get the same path.
					SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
					String dateSfx = df.format(new Date());

					file = new File(Common.getsdCardPath("/ecsh/tmp/").toString() + File.separator + dateSfx + ".jpg");
					Log.d("ecsh", "file is : " + file.toString());

					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, TAKE_PHOTO_ID);
				} else {
					showToast("请插入SD卡");
				}
			}
			@Override
			public void onResume() {
				super.onResume();
				Log.i(TAG,"onReseme");
				// Which layout and menu button are shown is decided on every resume from
				// Session.getCachedUser().
				if (Session.getCachedUser() != null) {
					// Switching layouts here keeps the panel in step after returning from the
					// login screen or after a logout elsewhere.
					menu_right.setVisibility(View.VISIBLE);
					loginAfter();
				} else {
					menu_right.setVisibility(View.INVISIBLE);
					loginBefore();
				}
			}
			
			/**
			 * Takes userid and token in its constructor because callers clear the session right
			 * after starting the thread. A missing value sends code 4, which handler treats as
			 * nothing more than closing the progress dialog.
			 */
			class LogoutThread implements Runnable {
				private String userid;
				private String token;
				public LogoutThread(String userid, String token) {
					this.userid = userid;
					this.token = token;
				}

				@Override
				public void run() {
					Log.d("ecsh", "logout userid: " + userid);
					if (token == null || userid == null) {
						handler.sendEmptyMessage(4);
						return;
					}

					Model model = new Model(getActivity(), true);
					model.select(new PostData().add("m", "Member").add("a", "logout").add("token", token).add("userid", userid));
				}
			}
			
			/**
			 * Requires Session.getCachedUser() to be non-null, as onResume checks. It replaces the
			 * title button listener with one that asks for confirmation before logging out.
			 */
			void loginAfter(){
				setAvatar(Session.getCachedUser().getAvatar());
				layoutLoginAfter.setVisibility(View.VISIBLE);
				layoutLoginBefore.setVisibility(View.INVISIBLE);
				nickname.setText(Session.getCachedUser().getNickname());
				
				left_back.setVisibility(View.GONE);
				menu_right.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage("您确定要退出登录吗??");
						builder.setTitle("温馨提示");
						builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
										
										// 更新session
										if (Session.getUserInfo() != null) {
											// The server logout is started before logout() removes
											// the stored credentials, using the values the session
											// still holds.
											Thread thread = new Thread(new LogoutThread(Session.getUserInfo().getUid(), Session.getUserInfo().getToken()));
											thread.start();
										}
										logout();
									}
								});

						builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
			}
			
			/**
			 * Also clears the session user, so calling it from the logout paths is enough to
			 * forget the logged-in user.
			 */
			void loginBefore(){
				menu_right.setVisibility(View.INVISIBLE);
				Session.setUser(null,getActivity());
				layoutLoginAfter.setVisibility(View.INVISIBLE);
				layoutLoginBefore.setVisibility(View.VISIBLE);
			}
			
			/**
			 * 将图片裁成正方形，边长超过300时缩放为300x300
			 * @param bitmap 原图片
			 * @return 新的bitmap
			 */
			public Bitmap resizeBitmap(Bitmap bitmap) {

				int newWidth = 300;
				int newHeight = 300;
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				float scaleWidth = 0f;
				float scaleHeight = 0f;

				// Crops from the top-left corner, not the centre. For example, 800x600 becomes
				// 600x600 and is then scaled by 0.5 to 300x300; 200x400 becomes 200x200 and is not
				// scaled.
				if (width > height) {//截图
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, height, height);
					width = height;
				} else if (width < height) {//截图
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, width);
					height = width;
				}
				
				if (width > newWidth) {//缩放图片，尺寸为newWidth newHeight
					scaleWidth = ((float) newWidth) / width;
					scaleHeight = ((float) newHeight) / height;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// Only the cropped intermediate is recycled after scaling; when no scaling is
					// needed, the cropped bitmap itself is returned.
					Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width,
							height, matrix, true);
					bitmap.recycle();
					bitmap = newbm;
				}
				
				return bitmap;
			}

			/**
			 * 将图片压缩后保存至约定的路径
			 * @param bitmap
			 */
			void saveBitmap(Bitmap bitmap) {
				// Compresses at JPEG quality 100 into memory and writes the bytes to a new
				// timestamped file; a failure is only printed, and uploadFile still points at the
				// new path.
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] photoBytes = baos.toByteArray();

					// The compressed copy goes to a new timestamped file in /ecsh/tmp/, so a
					// picked gallery picture is never overwritten; after a camera shot the camera
					// file is kept for deletion after upload.
					// 获取当前的时间操作文件
					SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
					String dateSfx = df.format(new Date());

					// 下面设置要写入的文件的名字
					uploadFile = new File(Common.getsdCardPath("/ecsh/tmp/").toString() + File.separator + dateSfx + ".jpg");

					// Write to SD Card
					FileOutputStream fos = new FileOutputStream(uploadFile);
					try {
						fos.write(photoBytes);
					} finally {
						fos.close();
					}

					Log.d("info", "onPictureTaken - wrote bytes: "
							+ photoBytes.length);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			/**
			 * Assumes showPhotoUploadDialog has already run, since photoUploadDialog is only
			 * assigned there.
			 */
			void closePhotoUploadDialog() {
				if (photoUploadDialog.isShowing())
					photoUploadDialog.dismiss();
			}
			Dialog photoUploadDialog;
			
}
