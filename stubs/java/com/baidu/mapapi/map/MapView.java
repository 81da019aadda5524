// Stand-in for the Baidu map SDK's map view: a plain View that draws one marker point in its centre with
// a label of the title and coordinates below it; no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LatLng point;
	private String title;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public void setMarker(LatLng point, String title) {
		this.point = point;
		this.title = title;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (point == null) {
			return;
		}
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		paint.setColor(Color.RED);
		canvas.drawCircle(x, y, paint.getTextSize() / 2, paint);
		paint.setColor(Color.BLACK);
		float line = paint.getTextSize() * 1.5f;
		if (title != null) {
			canvas.drawText(title, x, y + line * 1.5f, paint);
		}
		canvas.drawText(point.latitude + ", " + point.longitude, x, y + line * 2.5f, paint);
	}
}
