/*
 * Displays an article whose HTML arrives in the by2 intent extra, rendering it into a TextView.
 * Html.fromHtml runs on a worker thread with an ImageGetter that downloads each image source from
 * its URL, and the resulting Spanned is then set on the UI thread through runOnUiThread.
 */
package com.daldanix.ecsh;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.daldanix.ecsh.component.MyActivity;

import java.io.InputStream;
import java.net.URL;

public class ActivityNewsContent extends MyActivity {
	 private TextView news_content;
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 news_content = (TextView) findViewById(R.id.news_content);
		 final String html = getIntent().getStringExtra("by2");
		 // A null or empty extra shows the failure text instead of parsing. The article's images
		 // are fetched while it is parsed, so parsing runs off the main thread.
		 if (html != null && html.length() > 0){
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Spanned sp = Html.fromHtml(html, new Html.ImageGetter(){

						@Override
						public Drawable getDrawable(String source) {
							// Returns null on any failure, such as a bad URL or a stream that
							// cannot be decoded, so Html draws no image for that source.
							Drawable drawable = null;
							URL url;
							try {
								url = new URL(source);
								InputStream is = (InputStream) url.getContent();
								drawable = Drawable.createFromStream(is, "src");
								is.close();
								// Bounds at the intrinsic size make the image draw at its natural
								// pixel dimensions; a Drawable without bounds would draw at zero
								// size.
								drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
										drawable.getIntrinsicHeight());
							} catch (Exception e) {
								return null;
							}
							return drawable;
						}
				
					}, null);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							news_content.setText(sp);
						}
					});
				}
			}).start();
		} else{
			news_content.setText("获取数据失败");
		}
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_company_news_inside;
	}

}
