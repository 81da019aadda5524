package com.daldanix.ecsh;

import android.os.Bundle;
import android.widget.TextView;

import com.daldanix.ecsh.component.MyFragment;
import com.daldanix.ecsh.model.Enterprise;

/**
 * First tab: shows the enterprise's nearby text. ent comes from the constructor through the
 * arguments, which a restored fragment gets back, and getNearby() must be non-null.
 */
public class EnterpriseDescribeFragment extends MyFragment {
	protected Enterprise ent;
	protected TextView txt_enterprisedescribe;
	
	public EnterpriseDescribeFragment() {
	}

	public EnterpriseDescribeFragment(Enterprise ent){
		Bundle args = new Bundle();
		args.putSerializable("ent", ent);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ent = (Enterprise) getArguments().getSerializable("ent");
		txt_enterprisedescribe = (TextView)findViewById(R.id.txt_enterprisedescribe);
		txt_enterprisedescribe.setText(ent.getNearby().toString());
	}
	
	@Override
	public int getContentView() {
		return R.layout.fragment_enterprise_describe;
	}

}
