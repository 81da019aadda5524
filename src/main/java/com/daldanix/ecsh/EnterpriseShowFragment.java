package com.daldanix.ecsh;

import android.os.Bundle;
import android.widget.GridView;

import com.daldanix.ecsh.adapter.EnterpriseGridViewAdapter;
import com.daldanix.ecsh.component.MyFragment;
import com.daldanix.ecsh.model.Enterprise;

/**
 * Second tab: a grid filled by EnterpriseGridViewAdapter from the enterprise passed to the
 * constructor, kept in the arguments so that a restored fragment has it too.
 */
public class EnterpriseShowFragment extends MyFragment {
	//商品栏view
	private GridView enterprise_gridView;
	private EnterpriseGridViewAdapter adapter;
	private Enterprise ent;

	public EnterpriseShowFragment() {
	}

	public EnterpriseShowFragment(Enterprise ent){
		Bundle args = new Bundle();
		args.putSerializable("ent", ent);
		setArguments(args);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ent = (Enterprise) getArguments().getSerializable("ent");
		enterprise_gridView = (GridView) findViewById(R.id.enterprise_gridView);
		adapter = new EnterpriseGridViewAdapter(ent,getActivity());
		enterprise_gridView.setAdapter(adapter);
	}


	@Override
	protected int getContentView() {
		return R.layout.fragment_enterprise_show;
	}
	
}
