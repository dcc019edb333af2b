/*
 * Holds the app's shared constants: server endpoint URLs, the start-page countdown and the
 * payment-method arrays. Every app endpoint is built from APP, which is read from the tqny.server
 * system property when the class loads, with "/gxqn_app/" appended. The identity-check endpoint
 * uses its own tqny.eid property. The three payment arrays are read by the same index, so entry i
 * of each describes one payment method and the arrays must keep equal lengths.
 */
package com.talnovex.tqny.Tools.Values;

import com.talnovex.tqny.R;

/**
 * 常量：服务器地址取自系统属性 tqny.server / tqny.eid，默认为线上地址
 */
public class ConstantValue {

    /**
     * These static final fields are set when the class loads, so changing the property afterwards
     * does not change any URL. The property value should have no trailing slash, because a slash
     * is already appended.
     */
    private static final String APP = System.getProperty("tqny.server", "http://weather-app.example") + "/gxqn_app/";

    //起始页倒计时(毫秒)
    public static final long JUMP_TIME = 4000L;

    //起始页图片
    public static final String URL_IMG_START = APP + "img_start/img_start.php";
    /**
     * Directory prefix for start-page images; its trailing slash lets a file name be appended
     * directly.
     */
    public static final String URL_IMG_START_PATH = APP + "img_start/";
    //版本信息
    public static final String URL_APP_PATH = APP + "upgrade/version.xml";
    //第三方实名认证
    public static final String URL_EID_CHECK = System.getProperty("tqny.eid", "https://eid.shumaidata.com") + "/eid/check";

    //登录
    public static final String URL_GET_CODE = APP + "get_code.php";
    public static final String URL_LOGIN = APP + "login.php";
    //红包
    public static final String URL_ROB_GIFT = APP + "rob_gift.php";
    public static final String URL_ADD_GIFT = APP + "add_gift.php";
    public static final String URL_GET_GIFT_RECORD = APP + "get_gift_record.php";
    //设备
    public static final String URL_ADD_BAND_DEVICE = APP + "add_band_device.php";
    public static final String URL_GET_BAND_DEVICE = APP + "get_band_device.php";
    public static final String URL_DELETE_BAND_DEVICE = APP + "delete_band_device.php";
    //余额、时长、记录
    public static final String URL_GET_BALANCE = APP + "get_balance.php";
    public static final String URL_GET_FREE_DURATION = APP + "get_free_duration.php";
    public static final String URL_GET_CONSUME_RECORD = APP + "get_consume_record.php";
    public static final String URL_GET_CHARGE_RECORD = APP + "get_charge_record.php";
    //实名认证
    public static final String URL_AUTH_CHECK = APP + "auth_check.php";
    public static final String URL_UPDATE_USER = APP + "update_user.php";
    //报修
    public static final String URL_ADD_REPAIR = APP + "add_repair.php";
    public static final String URL_GET_REPAIR_RECORD = APP + "get_repair_record.php";
    public static final String URL_GET_REPAIR_DETAIL = APP + "get_repair_detail.php";
    public static final String URL_REDO_REPAIR = APP + "redo_repair.php";
    public static final String URL_EVALUATE_REPAIR = APP + "evaluate_repair.php";
    //微信支付
    public static final String URL_WX_CHARGE = APP + "wx_charge.php";
    public static final String URL_GET_WX_CHARGE_RECORD = APP + "get_wx_charge_record.php";

    //支付方式：图标、名称、默认选中
    public static final int[] IMG_PAY_LOGO_ARRAY = {R.drawable.img_pay_wechat};
    public static final String[] NAME_PAY_ARRAY = {"微信支付"};
    public static final boolean[] TOGGLE_STATE_PAY_ARRAY = {true};
}
