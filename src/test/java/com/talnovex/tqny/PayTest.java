/*
 * Tests top-up through WeChat Pay. The wallet screen leads to the charge screen, and the typed
 * amount becomes an order handed to the WeChat SDK. The pay-entry screen's answer then makes the
 * app ask the server whether that order was paid. WeChat itself is absent, so progress is read
 * from the SDK's log tag. answer builds the pay-entry screen with the intent extras the SDK reads,
 * and server.payGateway decides whether the server reports an order as paid. The charge screen
 * keeps its order number and fee in static fields that the test reads.
 */
package com.talnovex.tqny;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talnovex.tqny.Charge.ChargeActivity;
import com.talnovex.tqny.Money.MoneyActivity;
import com.talnovex.tqny.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends ServerTestBase {

    /**
     * True when any message logged under the tag contains the text; messages from earlier steps of
     * the same test also count.
     */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Types the amount on the charge screen, picks WeChat Pay and waits until the CHARGE reply reached the SDK. */
    private static void pay(ChargeActivity charge, String yuan) throws Exception {
        ((EditText) charge.findViewById(R.id.edit_charge_money)).setText(yuan);
        charge.findViewById(R.id.btn_pay).performClick();
        // The payment-method popup is the latest popup window the app showed, and its button
        // confirms the chosen method and closes the popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn).performClick();
        assertFalse(popup.isShowing());
        waitUntil(() -> logged("MicroMsg.SDK.WXApiImplV10", "sendReq"));
    }

    /** WeChat's answer as the SDK's handleIntent reads it (the extras WeChat puts on the pay-entry intent). */
    private static WXPayEntryActivity answer(int errCode) {
        // Only errCode is set, and toBundle writes the response into the extras the SDK reads it
        // back from.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", wx = "com.tencent.mm";
        // The remaining extras are the message fields the SDK checks before it passes the response
        // to the pay-entry screen; the checksum extra is built from the same content, version and
        // package values.
        Intent intent = new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", wx)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, wx));
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    private static void press(Dialog dialog) {
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Idling the main looper lets the click's effects, such as screens finishing, run before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void topUpOfTypedAmountReachesWeChatSdk() throws Exception {
        String id = storeUser("13980080001");
        server.loadData("balance 13980080001 20");
        ActivityController<MoneyActivity> money = Robolectric.buildActivity(MoneyActivity.class).setup();
        TextView shown = money.get().findViewById(R.id.txt_money);
        // The wallet shows the 20 loaded as this user's balance.
        waitUntil(() -> shown.getText().toString().equals("20"));
        money.get().findViewById(R.id.btn_charge).performClick();
        Intent next = shadowOf(money.get()).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), next.getComponent().getClassName());

        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, next).setup().get();
        EditText amount = charge.findViewById(R.id.edit_charge_money);
        int[] presets = {R.id.btn_charge_100, R.id.btn_charge_300, R.id.btn_charge_500};
        for (int i = 0; i < 3; i++) {
            charge.findViewById(presets[i]).performClick();
            // The preset buttons fill in 100, 300 and 500, that is 100 + 200 × i for i = 0, 1, 2.
            assertEquals(String.valueOf(100 + 200 * i), amount.getText().toString());
        }
        amount.setText("12.34");
        charge.findViewById(R.id.btn_pay).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView methods = popup.getContentView().findViewById(R.id.list);
        // WeChat Pay is the only method offered, and it comes already selected.
        assertEquals(1, methods.getAdapter().getCount());
        View row = methods.getAdapter().getView(0, null, methods);
        assertEquals("微信支付", ((TextView) row.findViewById(R.id.txt_pay_name)).getText().toString());
        assertTrue(((ToggleButton) row.findViewById(R.id.toggle_pay_select)).isChecked());
        popup.getContentView().findViewById(R.id.btn).performClick();

        waitUntil(() -> logged("MicroMsg.SDK.WXApiImplV10", "sendReq"));
        // The order number is tqny_, then the user id, a dash and 13 digits.
        assertTrue(ChargeActivity.order_number.matches("tqny_" + id + "-\\d{13}"));
        // 12.34 yuan becomes a fee of 1234 fen, the amount times 100.
        assertEquals(1234f, ChargeActivity.tradeFeeFen, 0f);
        assertTrue(logged("charge-rec", "\"prepayId\":\"wx"));
        // The SDK logs its request as failed because WeChat is absent, after the server's prepay
        // id was logged, so the order did reach the SDK.
        assertTrue(logged("MicroMsg.SDK.WXApiImplV10", "sendReq failed"));
        // WeChat is absent: sendReq's false is ignored, the screen stays as it is
        assertNull(shadowOf(charge).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(charge.isFinishing());
    }

    @Test
    public void payResultAsksServerForTheOrder() throws Exception {
        String id = storeUser("13980080002");
        server.loadData("balance 13980080002 20");
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        pay(charge, "8.8");

        WXPayEntryActivity cancelled = answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        // The cancelled answer shows the failure dialog at once, with no server reply to wait for.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && holdsText(dialog.getWindow().getDecorView(), "支付失败"));
        press(dialog);
        assertTrue(cancelled.isFinishing());

        // ERR_OK alone is not enough: the server's gateway answers unpaid, so the failure dialog
        // follows and no charge record is kept.
        WXPayEntryActivity unpaid = answer(BaseResp.ErrCode.ERR_OK);
        press(waitForDialog("支付失败"));
        assertTrue(unpaid.isFinishing());
        assertFalse(charge.isFinishing());
        assertEquals(0, list("CHARGE_RECORD", id).length());

        // Built before the payment, so its later restart has to reload a balance that the payment
        // changed.
        ActivityController<MoneyActivity> money = Robolectric.buildActivity(MoneyActivity.class).setup();
        // From here the server reports every order as paid, and the finally puts back the answer
        // that reports orders unpaid.
        server.payGateway = orderId -> true;
        try {
            WXPayEntryActivity paid = answer(BaseResp.ErrCode.ERR_OK);
            press(waitForDialog("支付成功"));
            assertTrue(paid.isFinishing() && charge.isFinishing());
        } finally {
            server.payGateway = orderId -> false;
        }
        // Restarting the wallet reloads the balance, and 20 plus the 8.8 paid gives 28.8.
        money.pause().stop().restart().resume();
        TextView shown = money.get().findViewById(R.id.txt_money);
        waitUntil(() -> shown.getText().toString().equals("28.8"));
        JSONArray records = list("CHARGE_RECORD", id);
        assertEquals(1, records.length());
        assertEquals("8.8", records.getJSONObject(0).getString("charge_money"));
    }
}
