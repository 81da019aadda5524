package com.daldanix.ecsh;

import android.os.Bundle;
import android.widget.TextView;

import com.daldanix.ecsh.component.MyFragment;
import com.daldanix.ecsh.model.Enterprise;

/**
 * First tab: shows the enterprise's nearby text. ent comes from the constructor, and both ent and
 * getNearby() must be non-null.
 */
public class EnterpriseDescribeFragment extends MyFragment {
	protected Enterprise ent;
	protected TextView txt_enterprisedescribe;
	
	public EnterpriseDescribeFragment(Enterprise ent){
		this.ent = ent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txt_enterprisedescribe = (TextView)findViewById(R.id.txt_enterprisedescribe);
		txt_enterprisedescribe.setText(ent.getNearby().toString());
	}
	
	@Override
	public int getContentView() {
		return R.layout.fragment_enterprise_describe;
	}

}
