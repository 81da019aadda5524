// Stand-in for the WeChat SDK's factory and, through the IWXAPI it makes, for the WeChat app itself:
// sendReq answers at once by starting <package>.wxapi.WXEntryActivity with the answer in Intent extras
// (a SendAuth.Req gets a SendAuth.Resp with a fresh code, any other request counts as a share and gets a
// plain BaseResp), both ERR_OK; handleIntent turns those extras back into the BaseResp for the handler.
package com.tencent.mm.sdk.openapi;

import java.util.concurrent.atomic.AtomicInteger;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static final String EXTRA_RESP_TYPE = "wxstub_resp_type";
	public static final String EXTRA_ERR_CODE = "wxstub_err_code";
	public static final String EXTRA_CODE = "wxstub_code";

	private static final String TYPE_AUTH = "auth";
	private static final String TYPE_SHARE = "share";
	private static final AtomicInteger counter = new AtomicInteger();

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
	}

	private static class Api implements IWXAPI {

		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			if (req instanceof SendAuth.Req) {
				String state = ((SendAuth.Req) req).state;
				String seed = appId + "|" + state + "|" + System.currentTimeMillis();
				intent.putExtra(EXTRA_RESP_TYPE, TYPE_AUTH);
				intent.putExtra(EXTRA_CODE, "wxcode_" + Integer.toHexString(seed.hashCode())
						+ "_" + counter.incrementAndGet());
			} else {
				intent.putExtra(EXTRA_RESP_TYPE, TYPE_SHARE);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String type = intent == null ? null : intent.getStringExtra(EXTRA_RESP_TYPE);
			if (type == null) {
				return false;
			}
			BaseResp resp;
			if (TYPE_AUTH.equals(type)) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				resp = auth;
			} else {
				resp = new BaseResp();
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}
