/*
 * Shows the usage guide screen. The back button finishes the activity. Tapping instructions_r2
 * opens BrandAddActivity when Session has a user with a uid; otherwise it shows a not-logged-in
 * toast and opens RegLoginActivity.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;

public class InstructionsActivity extends MyActivity {
	private Button left_back;
	private TextView meddle_title;
	private ImageView instructions_r2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		left_back = (Button) findViewById(R.id.left_back);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		meddle_title.setText("使用指南");
		left_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InstructionsActivity.this.finish();
			}
		});
		
		instructions_r2 = (ImageView)findViewById(R.id.instructions_r2);
		instructions_r2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user object without a uid counts as logged out and is sent to the login
				// screen.
				if (Session.getUserInfo() != null && Session.getUserInfo().getUid() != null) {
					startActivity(new Intent(InstructionsActivity.this, BrandAddActivity.class));
				}else {
					Toast.makeText(InstructionsActivity.this, "您还未登陆或登陆已失效!", Toast.LENGTH_LONG).show();
					startActivity(new Intent(InstructionsActivity.this, RegLoginActivity.class));
				}
			}
		});
		
    }
		@Override
		protected int getContentView() {
			// Layout id handed to the MyActivity base class through its getContentView override.
			return R.layout.activity_instructions;
		}

}
