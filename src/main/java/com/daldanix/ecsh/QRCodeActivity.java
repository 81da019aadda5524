/*
 * Scans QR codes from the camera preview. The camera opens in onResume and is released in onPause,
 * and the preview starts once the SurfaceView's surface exists. Each preview frame goes to
 * onPreviewFrame, which decodes the whole frame with one shared QRCodeReader. The first decoded
 * frame stops the callbacks, opens QRCodeResultActivity with the text as "strResult", and finishes
 * this activity.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daldanix.ecsh.component.MyActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码：相机预览的每一帧用 ZXing 识别，识别成功后打开 QRCodeResultActivity（strResult）。
 */
public class QRCodeActivity extends MyActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	public int getContentView() {
		return R.layout.activity_qrcode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("扫一扫");
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Any RuntimeException while opening shows a toast. If open itself fails, camera stays
			// null, and surfaceCreated and onPause both check for that.
			camera = Camera.open();
			camera.setPreviewCallback(this);
		} catch (RuntimeException e) {
			showToast("无法打开相机");
		}
	}

	@Override
	public void onPause() {
		// The preview callback is cleared before stopping and releasing, so no frame arrives for a
		// released camera. Setting camera to null makes a second onPause harmless.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Without an open camera there is nothing to attach the surface to.
		if (camera == null) return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		Camera.Size size = c.getParameters().getPreviewSize();
		try {
			// Treats the start of the frame as a width × height luminance plane, uses the full
			// frame as the crop, and does not mirror it.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Callbacks stop as soon as a code decodes, so frames still queued cannot launch a
			// second result screen.
			c.setPreviewCallback(null);
			Intent intent = new Intent(this, QRCodeResultActivity.class);
			intent.putExtra("strResult", result.getText());
			startActivity(intent);
			finish();
		} catch (Exception e) {
			// 这一帧没有二维码，等下一帧
		}
	}
}
