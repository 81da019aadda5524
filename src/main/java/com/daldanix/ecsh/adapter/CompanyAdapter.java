/*
 * Passes every constructor argument, including the optional image size, to MySimpleAdapter and
 * adds no behaviour of its own.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class CompanyAdapter extends MySimpleAdapter{

	public CompanyAdapter(Context context, List<? extends Map<String, Object>> data,
            int resource, String[] from, int[] to,String... param) {
		super(context, data, resource, from, to,param);
        
	}
	
}
