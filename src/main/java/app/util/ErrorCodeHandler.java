package app.util;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.torroren.technician.activity.Login;

/**
 * Maps numeric error codes to user-facing toasts, with a few codes also forcing a return to the
 * login screen; all members are static, so the toast switch below is shared by every caller in the
 * process.
 */
public class ErrorCodeHandler {

    /**
     * The positive codes 101 to 108 are named constants so callers can pass them by name; the
     * negative codes handled in showError are matched only as literals.
     */
    public static final int SERVER_ERROR = 101;
    public static final int SERVER_ERROR_RETRY = 102;
    public static final int TECHNICIAN_NOT_FOUND = 103;
    public static final int ORDER_NOT_FOUND = 104;
    public static final int SERVER_ERROR_ALT = 105;
    public static final int FORCED_LOGOUT = 106;
    /**
     * This is the code that turns toastEnabled off in showError; after it, codes 101, 102 and 105
     * stay silent until setToastEnabled(true) is called.
     */
    public static final int WIFI_LEFT_HOME = 107;
    public static final int NO_PENDING_ORDER = 108;

    // Cleared once the network is reported lost, so the server-error toasts are not repeated
    private static boolean toastEnabled = true;

    /**
     * Reports any throwable to Bugly first, then picks one message for code_error and shows it;
     * codes -11, -10, -5, -4 and FORCED_LOGOUT also end the session through redirectToLogin, and
     * WIFI_LEFT_HOME mutes the generic server-error toasts for later calls.
     */
    public static void showError(Context context, int code_error, Throwable throwable) {
        // Reporting happens before the switch and regardless of code, so even codes that show
        // nothing, such as -62, still have their throwable recorded.
        if (throwable != null){
            com.tencent.bugly.crashreport.CrashReport.postCatchedException(throwable);
        }
        // Each case ends in break, so exactly one branch runs per call; codes not listed, such as
        // -104, 0 or any positive value other than 101 to 108, fall through to default.
        switch (code_error){
            case -111: ToastUtil.show(context, "已经是会员，无法新建");
                break;
            case -110: ToastUtil.show(context, "暂停时间已过");
                break;
            case -109: ToastUtil.show(context, "非用户下单无法取消");
                break;
            case -108: ToastUtil.show(context, "上门订单无法编辑");
                break;
            // This case and others like -105, -92, -87, -72, -71, -68, -51, -38, -36, -16 and -12
            // show the throwable's own message instead of fixed text, so the wording for these
            // codes comes from whoever built the throwable.
            case -107: ToastUtil.show(context, throwable.getMessage());
                break;
            case -106: ToastUtil.show(context, "该会员卡套餐已经被删除");
                break;
            case -105: ToastUtil.show(context, throwable.getMessage());
                break;
            case -103: ToastUtil.show(context, "获取验证码失败");
                break;
            case -102: ToastUtil.show(context, "该申请记录已经被取消");
                break;
            case -101: ToastUtil.show(context, "该申请记录已经被拒绝");
                break;
            case -100: ToastUtil.show(context, "订单与包间不匹配");
                break;
            case -99: ToastUtil.show(context, "该营业执照注册号已经注册");
                break;
            case -98: ToastUtil.show(context, "请假时间已过");
                break;
            case -97: ToastUtil.show(context, "未安排包间");
                break;
            case -96: ToastUtil.show(context, "该申请记录已经同意");
                break;
            case -95: ToastUtil.show(context, "当日下单数超过限制");
                break;
            case -94: ToastUtil.show(context, "记录不存在");
                break;
            case -93: ToastUtil.show(context, "修改失败，更换时间段");
                break;
            case -92: ToastUtil.show(context, throwable.getMessage());
                break;
            case -91: ToastUtil.show(context,"小项数量不正确");
                break;
            case -90: ToastUtil.show(context,"当前状态不能暂停");
                break;
            case -89: ToastUtil.show(context,"未绑定店铺的技师无法请假");
                break;
            case -88: ToastUtil.show(context,"绑定申请已经被拒绝");
                break;
            case -87: ToastUtil.show(context,throwable.getMessage());
                break;
            case -86: ToastUtil.show(context, "非当日充值记录不能删除");
                break;
            case -85: ToastUtil.show(context,"验证码已经失效");
                break;
            case -84: ToastUtil.show(context,"黑名单，请联系客服");
                break;
            case -83: ToastUtil.show(context,"发送频率超限,半小时后重试");
                break;
            case -82: ToastUtil.show(context,"申请记录不存在");
                break;
            case -81: ToastUtil.show(context,"无会员卡信息");
                break;
            case -80: ToastUtil.show(context,"数据错误");
                break;
            case -79: ToastUtil.show(context, "提现金额不能小于最低提现金额");
                break;
            case -78: ToastUtil.show(context, "还有未完成订单，不能解绑");
                break;
            case -77: ToastUtil.show(context, "上门订单不可加小项");
                break;
            case -76: ToastUtil.show(context, "技师上钟状态，不能解绑");
                break;
            case -75: ToastUtil.show(context, "已绑定店铺");
                break;
            case -74: ToastUtil.show(context, "包间号已经存在");
                break;
            case -73: ToastUtil.show(context, "结束时间早于开始时间");
                break;
            case -72: ToastUtil.show(context, throwable.getMessage());
                break;
            case -71: ToastUtil.show(context, throwable.getMessage());
                break;
            case -70: ToastUtil.show(context,"订单状态不为已付定金状态");
                break;
            case -69: ToastUtil.show(context, "无需付款");
                break;
            case -68: ToastUtil.show(context, throwable.getMessage());
                break;
            case -67: ToastUtil.show(context, "订单状态不为已付定金或已付全款状态");
                break;
            case -66: ToastUtil.show(context, "包间被占用");
                break;
            case -65: ToastUtil.show(context, "房间错误");
                break;
            case -64: ToastUtil.show(context, "店铺错误");
                break;
            case -63: ToastUtil.show(context, "上门订单至少预留15分钟");
                break;
            // Code -62 is matched but shows nothing; only the Bugly report above, if a throwable
            // was given, is the visible effect.
            case -62:
                break;
            case -61: ToastUtil.show(context, "技师不存在");
                break;
            case -60: ToastUtil.show(context, "请在上钟后加钟");
                break;
            case -59: ToastUtil.show(context, "上门订单无法取消");
                break;
            case -58: ToastUtil.show(context, "订单已安排过包间");
                break;
            case -57: ToastUtil.show(context, "支付方式错误");
                break;
            case -56: ToastUtil.show(context, "订单已支付，无法继续付款");
                break;
            case -55: ToastUtil.show(context, "订单不存在");
                break;
            case -54: ToastUtil.show(context, "您有未支付定金的订单，无法预约");
                break;
            case -53: ToastUtil.show(context, "订单未完成");
                break;
            case -52: ToastUtil.show(context, "已对该订单评价");
                break;
            case -51: ToastUtil.show(context, throwable.getMessage());
                break;
            case -50: ToastUtil.show(context, "技师已下钟");
                break;
            case -49: ToastUtil.show(context, "已上过钟");
                break;
            case -48: ToastUtil.show(context, "预约时间已过");
                break;
            case -47: ToastUtil.show(context, "余款未支付");
                break;
            case -46: ToastUtil.show(context, "房间状态非空闲");
                break;
            case -45: ToastUtil.show(context, "不能同时上钟");
                break;
            case -44: ToastUtil.show(context, "已有申请记录");
                break;
            case -43: ToastUtil.show(context, "订单人数超过房间人数");
                break;
            case -42: ToastUtil.show(context, "订单已上钟");
                break;
            case -41: ToastUtil.show(context, "该工号的技师已存在");
                break;
            case -40: ToastUtil.show(context, "已存在绑定申请记录");
                break;
            case -39: ToastUtil.show(context, "定金付款方式不正确");
                break;
            case -38: ToastUtil.show(context, throwable.getMessage());
                break;
            case -37: ToastUtil.show(context, "订单已上钟");
                break;
            case -36: ToastUtil.show(context, throwable.getMessage());
                break;
            case -35: ToastUtil.show(context, "没有这个商户");
                break;
            case -34: ToastUtil.show(context, "抵现金额不能为0");
                break;
            case -33: ToastUtil.show(context, "会员卡金额不足");
                break;
            case -32: ToastUtil.show(context, "红包金额不足");
                break;
            case -31: ToastUtil.show(context, "短信发送失败");
                break;
            case -30: ToastUtil.show(context, "下单失败，更换时间段");
                break;
            case -29: ToastUtil.show(context, "本周已经领过红包");
                break;
            case -28: ToastUtil.show(context, "金额不能为0");
                break;
            case -27: ToastUtil.show(context, "余额不足");
                break;
            case -26: ToastUtil.show(context, "请勿重复绑定店铺");
                break;
            case -25: ToastUtil.show(context, "对方已经是管理员，无法添加");
                break;
            case -24: ToastUtil.show(context, "该账号已存在");
                break;
            case -23: ToastUtil.show(context, "请勿重复评价");
                break;
            case -22: ToastUtil.show(context, "上钟失败");
                break;
            case -21: ToastUtil.show(context, "可用技师数量不足");
                break;
            case -20: ToastUtil.show(context, "充值即可，请勿重复购买");
                break;
            case -19: ToastUtil.show(context, "验证码错误");
                break;
            case -18: ToastUtil.show(context, "没有相关评价");
                break;
            case -17: ToastUtil.show(context, "请勿重复评价");
                break;
            case -16: ToastUtil.show(context, throwable.getMessage());
                break;
            case -15: ToastUtil.show(context, "已经绑定过该店铺");
                break;
            case -14: ToastUtil.show(context, "该技师已经绑定其他店铺");
                break;
            case -13: ToastUtil.show(context, "操作失败，请刷新后重试-13");
                break;
            case -12: ToastUtil.show(context, throwable.getMessage());
                break;
            // Codes -11 and -10 show the same text and both clear the session and open Login, so a
            // store-data error is treated like an expired login.
            case -11: ToastUtil.show(context, "店铺数据错误，请重新登录");
                redirectToLogin(context);
                break;
            case -10: ToastUtil.show(context, "店铺数据错误，请重新登录");
                redirectToLogin(context);
                break;
            case -9: ToastUtil.show(context, "用户名或密码错误");
                break;
            case -8: ToastUtil.show(context, "用户名已经存在");
                break;
            case -7: ToastUtil.show(context, "密码错误，请重新输入");
                break;
            case -6: ToastUtil.show(context, "用户名错误");
                break;
            // Codes -5 and -4 differ only in the text shown; both toast first and then redirect,
            // so the toast is queued before Login starts.
            case -5: ToastUtil.show(context, "请重新登录");
                redirectToLogin(context);
                break;
            case -4: ToastUtil.show(context, "请登录");
                redirectToLogin(context);
                break;
            case -3: ToastUtil.show(context, "服务器又开小差了-3");
                break;
            case -2: ToastUtil.show(context, "服务器又开小差了-2");
                break;
            case -1: ToastUtil.show(context, "云帆又开小差了-1");
                break;
            // Codes 101, 102 and 105 are gated by toastEnabled; for example, after a 107 call sets
            // the flag false, a later call with 101 shows nothing, while 103 or 104 still toast
            // because they are not gated.
            case SERVER_ERROR: if (toastEnabled) ToastUtil.show(context, "服务器又开小差了");
                break;
            case SERVER_ERROR_RETRY: if (toastEnabled) ToastUtil.show(context, "服务器又开小差了");
                break;
            case TECHNICIAN_NOT_FOUND: ToastUtil.show(context, "没有找到对应技师");
                break;
            case ORDER_NOT_FOUND: ToastUtil.show(context, "没有找到对应订单");
                break;
            case SERVER_ERROR_ALT: if (toastEnabled) ToastUtil.show(context, "云帆又开小差了");
                break;
            // Same redirect path as -4 and -5, so a forced logout also wipes the stored session
            // and resets the push alias before Login opens.
            case FORCED_LOGOUT: ToastUtil.show(context, "你被捅下线了，请重新登录捅他");
                redirectToLogin(context);
                break;
            // Uses the long toast, unlike every other case, and clears toastEnabled after showing,
            // so this message itself is always shown even if the flag was already false.
            case WIFI_LEFT_HOME: ToastUtil.showLong(context, "你亲爱的WIFI离家出走了");
                toastEnabled = false;
                break;
            case NO_PENDING_ORDER: ToastUtil.show(context, "暂无上门订单");
                break;
            // Unknown codes fall back to the throwable's message, so the text depends entirely on
            // what the caller passed in.
            default:
                ToastUtil.show(context, throwable.getMessage());
                break;
        }
    }

    /**
     * Clears local session and push registration before starting Login, so Login starts after the
     * stored session has already been wiped; the relogin extra set to true is the only data passed
     * to Login.
     */
    public static void redirectToLogin(Context context) {
        clearSessionAndPush(context);
        Intent intent = new Intent();
        intent.putExtra("relogin", true);
        intent.setClass(context, Login.class);
        context.startActivity(intent);
    }

    /**
     * Calls PrefsUtil.clearSession and then JPush's setAliasAndTags with an empty alias and null
     * tags and callback; both calls happen on every redirect, with no check of the current session
     * first.
     */
    private static void clearSessionAndPush(Context context) {
        PrefsUtil.clearSession();
        JPushInterface.setAliasAndTags(context, "", null, null);
    }

    /**
     * Setting true is the only way shown here to undo the muting done by the WIFI_LEFT_HOME
     * branch; it only controls codes 101, 102 and 105, every other code toasts regardless.
     */
    public static void setToastEnabled(boolean enabled) {
        toastEnabled = enabled;
    }

}
