/*
 * Checks the profile screens for the seed user. Before each test the session is cleared and
 * LoginActivity logs in through a fresh RegLoginActivity, so every test starts with a valid token.
 * The main test walks through camera and gallery avatar uploads, then the edit form, then an
 * expired login, reading results back from the backend's user record and from Session. Because the
 * backend data outlives the test, finally restores the record's avatar, nickname and password.
 */
package com.daldanix.ecsh;

import static com.daldanix.ecsh.AccountJobsTest.dialogText;
import static com.daldanix.ecsh.AccountJobsTest.login;
import static com.daldanix.ecsh.AccountJobsTest.tap;
import static com.daldanix.ecsh.AccountJobsTest.toast;
import static com.daldanix.ecsh.AccountJobsTest.type;
import static com.daldanix.ecsh.AccountJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.UserInfo;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My profile (MyProfileActivity, started by an Intent), avatar upload and EditProfileActivity, for a user logged in by LoginActivity. */
public class AccountProfileTest extends AppTestBase {

	@Before
	public void logIn() {
		Session.setUser(null);
		Session.setUserInfo(null);
		Session.setSessionId(null);
		RegLoginActivity group = Robolectric.buildActivity(RegLoginActivity.class).setup().get();
		login(group, "13800000000", "123456");
		// The group finishing is the sign the login succeeded and the session holds a token.
		assertTrue(waitFor(group::isFinishing));
	}

	@Test
	public void myProfileAvatarAndEdit() throws Exception {
		JsonObject u = user("uid", "1");
		// Kept to prove the upload replaced it and to restore it afterwards.
		String avatar = u.get("avatar").getAsString();
		// Reported as mounted so the avatar steps can use external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			// Kept by reference: MyProfileActivity replaces the Session's UserInfo when its
			// profile request returns, and the != check detects that.
			final UserInfo cached = Session.getUserInfo();
			ActivityController<MyProfileActivity> c = Robolectric.buildActivity(MyProfileActivity.class).setup();
			MyProfileActivity profile = c.get();
			assertEquals("小E用户", ((EditText) profile.findViewById(R.id.nickname)).getText().toString());
			assertTrue(waitFor(() -> Session.getUserInfo() != cached));
			assertEquals(u.get("token").getAsString(), Session.getUserInfo().getToken());

			// avatar: 拍照上传, a 600x400 photo is cropped square, shrunk to 300 px and uploaded
			profile.findViewById(R.id.imgUserAvatar).performClick();
			AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("修改头像", shadowOf(picker).getTitle().toString());
			// Item 0 of the 修改头像 list takes a photo; item 1, used later, picks from the gallery.
			shadowOf((ListView) shadowOf(picker).getView()).performItemClick(0);
			Intent camera = shadowOf(profile).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// Playing the camera: the photo is written to the path the app passed in EXTRA_OUTPUT.
			FileOutputStream photo = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
			photo.close();
			// Delivering RESULT_OK starts the crop, resize and upload.
			shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
			assertTrue(toast("图片上传成功"));
			assertTrue(!picker.isShowing());
			String url = u.get("avatar").getAsString();
			assertTrue(url, url.contains("/Uploads/avatar/") && !url.equals(avatar));
			// Session keeps the address with "~/" expanded to the configured host.
			assertEquals(url.replace("~/", System.getProperty("ecsh.hostname")), Session.getUserInfo().getAvatar());
			InputStream in = new URL(Session.getUserInfo().getAvatar()).openStream();
			Bitmap up = BitmapFactory.decodeStream(in);
			in.close();
			// Downloaded back: the 600x400 photo is cropped to 400x400, then shrunk to 300x300.
			assertEquals(300, up.getWidth());
			assertEquals(300, up.getHeight());

			// 选择手机中的相片, the screen recreated while the gallery is open: the picture stays as it was
			profile.findViewById(R.id.imgUserAvatar).performClick();
			shadowOf((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(1);
			Intent pick = shadowOf(profile).getNextStartedActivity();
			// A new instance plays the screen recreated while the gallery was open, and the pick
			// result is delivered to it, not to the first one.
			MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
			ContentValues item = new ContentValues();
			item.put(MediaStore.Images.Media.DISPLAY_NAME, "p.jpg");
			// The picked image is inserted into the content store at the Intent's URI so the app
			// can read it back.
			Uri picked = again.getContentResolver().insert(pick.getData(), item);
			OutputStream pic = again.getContentResolver().openOutputStream(picked);
			Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, pic);
			pic.close();
			ShadowToast.reset();
			again.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
			assertTrue(toast("图片上传成功"));
			in = again.getContentResolver().openInputStream(picked);
			// Still 500 wide: the upload left the picked image itself untouched.
			assertEquals(500, BitmapFactory.decodeStream(in).getWidth());
			in.close();

			// 资料修改: nickname and password rules, then Member/update
			profile.findViewById(R.id.btnEdit).performClick();
			EditProfileActivity edit = (EditProfileActivity) next(EditProfileActivity.class);
			assertEquals("小E用户", ((EditText) edit.findViewById(R.id.nickname)).getText().toString());
			// Cleared so the empty-nickname check is hit first.
			type(edit, R.id.nickname, "");
			tap(edit, R.id.btnAddUser);
			assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
			type(edit, R.id.nickname, "老E");
			type(edit, R.id.password, "12345");
			tap(edit, R.id.btnAddUser);
			assertEquals("密码长度至少6位", ShadowToast.getTextOfLatestToast());
			type(edit, R.id.password, "abcdef");
			type(edit, R.id.confirm_password, "abcdeg");
			tap(edit, R.id.btnAddUser);
			assertEquals("确认密码不一致", ShadowToast.getTextOfLatestToast());
			type(edit, R.id.confirm_password, "abcdef");
			// With matching six-character passwords the update is sent.
			tap(edit, R.id.btnAddUser);
			assertTrue(toast("个人信息修改成功!"));
			assertTrue(edit.isFinishing());
			assertEquals("老E", u.get("nickname").getAsString());
			assertEquals("abcdef", u.get("password").getAsString());
			assertEquals("老E", Session.getUserInfo().getNickname());
			// The intro is not on the form and keeps its value after the update.
			assertEquals("爱逛批发市场", Session.getUserInfo().getIntro());

			// the login has ended in the stand-in: the next Member/profile asks to log in again
			u.addProperty("token", "");
			// Resuming fetches the profile again, which now fails because the token has been
			// blanked.
			c.pause().resume();
			assertTrue(waitFor(() -> "当前登录已失效，请重新登录!!".equals(dialogText())));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Confirming the dialog removes the stored token from preferences.
			assertTrue(waitFor(() -> !profile.getSharedPreferences(Common.getSharedPreferencesFile(), Context.MODE_PRIVATE).contains("token")));
		} finally {
			// Restored because later tests read the same backend record.
			u.addProperty("avatar", avatar);
			u.addProperty("nickname", "小E用户");
			u.addProperty("password", "123456");
		}
	}

	@Test
	public void editProfileRefusedWhenLoginEnded() {
		// Blanking the token in the backend ends this login on the server while the app still
		// holds it.
		user("uid", "1").addProperty("token", "");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class);
		EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, it).setup().get();
		type(edit, R.id.nickname, "别名");
		tap(edit, R.id.btnAddUser);
		assertTrue(toast("登录已过期，请重新登录"));
		// After the refusal the screen stays open, and the backend nickname is unchanged.
		assertTrue(!edit.isFinishing());
		assertEquals("小E用户", user("uid", "1").get("nickname").getAsString());
	}
}
