/*
 * Base fragment that inflates its layout once in onCreate and returns that same view from
 * onCreateView, so views found in onCreate stay valid when the fragment is re-attached. It shares
 * the header and toast helpers with MyActivity, reads the same preferences and holds one progress
 * dialog; onItemClick does nothing until a subclass overrides it.
 */
package com.daldanix.ecsh.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;

/**
 * Fragment 基类：onCreate 中加载 getContentView() 到 mView，子类在 onCreate 里即可 findViewById
 */
public abstract class MyFragment extends Fragment implements AdapterView.OnItemClickListener {
	protected View mView;
	protected SharedPreferences sp;
	protected SharedPreferences.Editor editor;
	protected Model mModel;
	protected boolean networkState;
	protected ProgressDialog progressDialog;
	protected int widthOfScreen, heightOfScreen;

	protected abstract int getContentView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the fragment to be attached, because getActivity supplies the context.
		mView = LayoutInflater.from(getActivity()).inflate(getContentView(), null);
		sp = getActivity().getSharedPreferences(Common.getSharedPreferencesFile(), Context.MODE_PRIVATE);
		editor = sp.edit();
		networkState = Common.netwrokChecking(getActivity(), false);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		widthOfScreen = dm.widthPixels;
		heightOfScreen = dm.heightPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 标签页切换时会重新挂载，先从旧父视图移除
		if (mView.getParent() instanceof ViewGroup) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		// Returns the same instance every time; onCreate must have run first, or mView is still
		// null.
		return mView;
	}

	/**
	 * Searches mView, so it works from onCreate onward, before the view is attached.
	 */
	public View findViewById(int id) {
		return mView.findViewById(id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void setHeader(String title) {
		MyActivity.setHeader(mView, title, getActivity());
	}

	/** 可在任意线程调用 */
	public void showToast(String msg) {
		MyActivity.showMyToast(getActivity(), msg);
	}

	/**
	 * Unlike MyActivity, no cancelable flag is set, and show and hide run on the calling thread,
	 * so call them from the main thread.
	 */
	public void createProgressDialog(String msg) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(msg);
	}

	public void showProgressDialog() {
		if (progressDialog != null && getActivity() != null && !getActivity().isFinishing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 检查网络，无网络时提示 */
	public boolean checkNetworkState() {
		networkState = Common.netwrokChecking(getActivity(), true);
		return networkState;
	}
}
