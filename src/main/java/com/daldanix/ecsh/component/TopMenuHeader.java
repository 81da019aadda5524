/*
 * Looks up the header's left view, title and right button once from a root view, so callers can
 * set the text and click handlers directly.
 */
package com.daldanix.ecsh.component;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldanix.ecsh.R;

/**
 * 顶部菜单栏：左按钮、标题、右按钮
 */
public class TopMenuHeader {
	public View topMenuLeft;
	public TextView topMenuTitle;
	public Button topMenuRight;

	/**
	 * root must contain all three ids; otherwise the fields are null, and a view of another type
	 * fails the cast.
	 */
	public TopMenuHeader(View root) {
		topMenuLeft = root.findViewById(R.id.top_menu_left);
		topMenuTitle = (TextView) root.findViewById(R.id.top_menu_title);
		topMenuRight = (Button) root.findViewById(R.id.top_menu_right);
	}
}
