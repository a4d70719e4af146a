// Stand-in for the WeChat SDK's WXAPIFactory: a WeChat that answers at once, through the app's own entry activities.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * WeChat cannot be had, so the api plays its part: it is always installed and registered. A share
 * request (SendMessageToWX.Req) is answered with ERR_OK through wxapi.WXEntryActivity; a pay
 * request (PayReq) is answered with ERR_USER_CANCEL through wxapi.WXPayEntryActivity, so a payment
 * always ends unpaid. The answer travels as intent extras that handleIntent turns back into a
 * response for the handler.
 */
public final class WXAPIFactory {
	private static final String ENTRY_ACTIVITY = "com.torbeno.zhaowj.wxapi.WXEntryActivity";
	private static final String PAY_ENTRY_ACTIVITY = "com.torbeno.zhaowj.wxapi.WXPayEntryActivity";
	private static final String EXTRA_COMMAND = "wx_standin_command";
	private static final String EXTRA_ERR_CODE = "wx_standin_err_code";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	/**
	 * appId and checkSignature are ignored; the SDK keeps the id and, when asked, checks WeChat's
	 * signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context);
	}

	private static final class StandInApi implements IWXAPI {
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null) {
				return false;
			}
			String target;
			int errCode;
			if (req.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				target = ENTRY_ACTIVITY;
				errCode = BaseResp.ErrCode.ERR_OK;
			} else if (req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				target = PAY_ENTRY_ACTIVITY;
				errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			} else {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(context, target);
			intent.putExtra(EXTRA_COMMAND, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND)) {
				return false;
			}
			final int command = intent.getIntExtra(EXTRA_COMMAND, 0);
			BaseResp resp;
			if (command == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				resp = new SendMessageToWX.Resp();
			} else if (command == ConstantsAPI.COMMAND_PAY_BY_WX) {
				// The SDK answers a payment with a PayResp carrying the prepay id; this bare
				// response has only its type and errCode, so a cast to PayResp fails.
				resp = new BaseResp() {
					@Override
					public int getType() {
						return ConstantsAPI.COMMAND_PAY_BY_WX;
					}
				};
			} else {
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}
	}
}
