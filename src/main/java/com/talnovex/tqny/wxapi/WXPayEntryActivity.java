/*
 * Receives the WeChat SDK's payment result and tells the user the outcome in a single-text dialog.
 * onCreate and onNewIntent hand the launching intent to the API, which calls back onResp. For a
 * successful pay response, onResp posts the order number and fee from ChargeActivity's static
 * fields to the server, and HttpJsonHandler turns the returned charge_state into a success or
 * failure dialog. Any other error code shows a failure dialog at once. DialogHandler reacts to the
 * code sent with each dialog by finishing screens.
 */
package com.talnovex.tqny.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talnovex.tqny.Charge.ChargeActivity;
import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.Dialog.DialogSingleText;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.Values.ConstantValue;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	private DialogSingleText dialogSingleText;
	private DialogHandler dialogHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, ChargeActivity.WX_APP_ID);
		// handleIntent reads the WeChat result carried by the intent and calls onReq or onResp on
		// this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps later getIntent calls in step with the result being handled
		// when this activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			// These fields are set only for pay responses, and both handlers use them, so they
			// must exist before any dialog or server reply arrives.
			dialogSingleText = new DialogSingleText();
			dialogHandler = new DialogHandler();

			// The client's ERR_OK is not final; the server's charge_state decides which dialog
			// appears.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {

				JSONObject jsonPara = new JSONObject();
				HttpJson httpJson = new HttpJson();
				HttpJsonHandler httpJsonHandler = new HttpJsonHandler();

				try {
					jsonPara.put("flag", "WX_CHARGE_RECORD");
					jsonPara.put("tqny_order_id", ChargeActivity.order_number);
					jsonPara.put("charge_money", ChargeActivity.tradeFeeFen);

					httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_GET_WX_CHARGE_RECORD, jsonPara.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {

				dialogSingleText.dialogSingleTextFunc(WXPayEntryActivity.this, dialogHandler, 13,
						getString(R.string.dialog_reminder_warm), getString(R.string.dialog_pay_fail), getString(R.string.dialog_retry_later));
			}
		}
	}

	class HttpJsonHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// msg.obj is taken as the server's reply text.
			String recString = msg.obj.toString();
			Log.e("Money-rec", recString);

			try {

				JSONObject jsonObject = new JSONObject(recString);

				// A reply with another flag, or a charge_state other than SUCCESS or FAIL, shows
				// no dialog and leaves this activity open.
				if (jsonObject.getString("flag").equals("WX_CHARGE_RECORD")) {

					String chargeState = jsonObject.getString("charge_state");

					if (chargeState.equals("SUCCESS")) {

						dialogSingleText.dialogSingleTextFunc(WXPayEntryActivity.this, dialogHandler, 15,
								getString(R.string.dialog_reminder_warm), getString(R.string.dialog_pay_success), getString(R.string.close));

					} else if (chargeState.equals("FAIL")) {

						dialogSingleText.dialogSingleTextFunc(WXPayEntryActivity.this, dialogHandler, 16,
								getString(R.string.dialog_reminder_warm), getString(R.string.dialog_pay_fail), getString(R.string.dialog_retry_later));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class DialogHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			int recFlag = msg.arg1;

			// Code 15 closes this activity and the charge screen; 16 (server says unpaid) and 13
			// (client-side failure) close this activity only.
			if (recFlag == 15) {

				finish();
				ChargeActivity.activity.finish();

			} else if (recFlag == 16 || recFlag == 13) {

				finish();
			}
		}
	}
}
