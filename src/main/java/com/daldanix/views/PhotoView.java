/*
 * An ImageView that zooms and pans itself through view scale and translation. A
 * ScaleGestureDetector and a GestureDetector both receive every touch, and their callbacks share
 * the scale field. Every zoom passes through zoomTo, so the 1x to 3x range and the reset of
 * panning at 1x are kept in one place.
 */
package com.daldanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片: 双指缩放(1到3倍), 双击在1倍与2倍间切换, 放大后可拖动; 单击仍触发点击事件
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Each factor multiplies onto the current scale; for example, 2.5 times a 1.5
				// pinch gives 3.75, which zoomTo clamps to 3.
				zoomTo(scale * detector.getScaleFactor());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1x, even 1.2, goes back to 1x; a double tap zooms in only at 1x.
				zoomTo(scale > 1f ? 1f : 2f);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					// Scaling about the centre pushes the image (scale-1)*width/2 past each edge;
					// at 2x on a 1000 px wide view, panning stays within ±500.
					float maxX = getWidth() * (scale - 1f) / 2f;
					float maxY = getHeight() * (scale - 1f) / 2f;
					setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
					setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
				}
				return true;
			}
		});
	}

	private void zoomTo(float s) {
		scale = Math.max(1f, Math.min(MAX_SCALE, s));
		setScaleX(scale);
		setScaleY(scale);
		// At 1x there is no overflow left to pan, so the image is recentred.
		if (scale == 1f) {
			setTranslationX(0);
			setTranslationY(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 放大时不让外层ViewPager拦截拖动
		if (getParent() != null) {
			// At 1x with one finger the parent may take the drag again, so paging still works.
			getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consuming every event keeps the rest of the gesture coming here, so both detectors see
		// it whole.
		return true;
	}
}
