/*
 * Handles push broadcasts from the JPush SDK, but only custom messages do any work. Each message's
 * extra JSON gives a numeric type plus optional title, content, order, shop and validity fields.
 * The type decides which MessageEvent codes go out on the default EventBus, whether a shop id is
 * saved or a background task starts, and whether a notification is shown. showNotification first
 * speaks the content through the shared speech synthesizer, then posts a system notification whose
 * tap target is again chosen by type.
 */
package com.torroren.technician.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.torroren.technician.App;
import com.torroren.technician.R;
import com.torroren.technician.activity.AskleaveList;
import com.torroren.technician.activity.GetCashHistoryActivity;
import com.torroren.technician.activity.HomeOrderDetailsActivity;
import com.torroren.technician.activity.Main;
import com.torroren.technician.activity.MeBindshop;
import com.torroren.technician.activity.MeMarketActivity;

import app.model.TaskQueue;
import de.greenrobot.event.EventBus;
import app.model.MessageEvent;

import app.net.BindShopListTask;
import app.net.SysParamTask;

import app.util.NotificationHelper;
import app.util.PrefsUtil;
import app.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * One listener object, built with this receiver, is passed to every startSpeaking call made
     * from speak.
     */
    private SynthesizerListener speechListener = new SpeechListener(this);

    /**
     * Set at the start of each onReceive, so it holds the context of the most recent broadcast.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // 上下文赋值
        this.context = context;
        // 判断类型
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtil.log("JPush-\u81ea\u5b9a\u4e49", bundle.getString(JPushInterface.EXTRA_EXTRA));
            try {
                // Any JSONException from here down, such as a missing or non-integer type, drops
                // the whole message: no event is posted and no notification is shown.
                JSONObject jsonobject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                int type = jsonobject.getInt("type");
                // Title and content default to empty strings when absent, so the notification and
                // speech still get non-null text.
                String title_str = "";
                if (jsonobject.has("title")) {
                    title_str = jsonobject.getString("title");
                }
                String content_str = "";
                if (jsonobject.has("content")) {
                    content_str = jsonobject.getString("content");
                }
                int order_id = 0;
                // The id is read only when the key exists and its string form is neither empty nor
                // the literal null; otherwise it stays 0, which showNotification treats as no
                // order. A non-numeric value such as "abc" makes getInt throw and ends processing
                // of the message.
                if (jsonobject.has("order_id") && !jsonobject.getString("order_id").equals("")
                        && !jsonobject.getString("order_id").equals("null")) {
                    order_id = jsonobject.getInt("order_id");
                }
                int shop_id = 0;
                if (jsonobject.has("shop_id") && !jsonobject.getString("shop_id").equals("")
                        && !jsonobject.getString("shop_id").equals("null")) {
                    shop_id = jsonobject.getInt("shop_id");
                }
                // 为0时点击通知进入订单详情
                int isvalid = 1;
                // Defaults to 1, so an order notification opens the main screen unless the payload
                // sends isvalid 0.
                if (jsonobject.has("isvalid") && !jsonobject.getString("isvalid").equals("")
                        && !jsonobject.getString("isvalid").equals("null")) {
                    isvalid = jsonobject.getInt("isvalid");
                }
                String phone_str = "";
                if (jsonobject.has("contact_phone")) {
                    phone_str = jsonobject.getString("contact_phone");
                }
                // The type picks the bus events here, and showNotification switches on the same
                // type to pick the tap target, so a new type usually needs a case in both places.
                switch (type) {
                    // These types only refresh listeners through events 200, 201 and 203 and show
                    // no notification.
                    case 4:
                    case 7:
                    case 71:
                        EventBus.getDefault().post(new MessageEvent(200));
                        EventBus.getDefault().post(new MessageEvent(201));
                        EventBus.getDefault().post(new MessageEvent(203));
                        break;
                    case 17:
                        EventBus.getDefault().post(new MessageEvent(204));
                        sendNotification(context, type, title_str, content_str);
                        break;
                    case 22:
                    case 23:
                    case 25:
                        EventBus.getDefault().post(new MessageEvent(40));
                        // The shop id is passed negated as the notification id, so shop 5 gives id
                        // -5 and cannot match a positive order id; a missing shop id gives 0, and
                        // the type then becomes the id.
                        showNotification(context, type, -shop_id, 1, title_str, content_str);
                        break;
                    case 31:
                        // Stores the shop id only when the payload carried one, keeping any
                        // earlier saved value otherwise.
                        if (shop_id != 0) {
                            PrefsUtil.put("shop_id", shop_id + "");
                        }
                        EventBus.getDefault().post(new MessageEvent(40));
                        showNotification(context, type, -shop_id, 1, title_str, content_str);
                        break;
                    case 24:
                        // Unlike type 31, this stores the id even when it is 0, then reloads the
                        // bound-shop list in the background before falling into the type 68
                        // events.
                        PrefsUtil.put("shop_id", shop_id + "");
                        new BindShopListTask(context).execute();
                        // 不 break，继续执行下一分支
                    case 68:
                        EventBus.getDefault().post(new MessageEvent(206));
                        EventBus.getDefault().post(new MessageEvent(25));
                        sendNotification(context, type, title_str, content_str);
                        break;
                    case 32:
                        EventBus.getDefault().post(new MessageEvent(210));
                        sendNotification(context, type, title_str, content_str);
                        break;
                    // Order types: after the refresh events, the order id and validity go to
                    // showNotification, which passes the id to the opened screen and uses it as
                    // the notification id. Type 72 has no case in showNotification, so its tap
                    // opens Main with type 0 through the default branch there.
                    case 1:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 15:
                    case 19:
                    case 26:
                    case 29:
                    case 30:
                    case 33:
                    case 39:
                    case 42:
                    case 43:
                    case 45:
                    case 46:
                    case 47:
                    case 49:
                    case 59:
                    case 72:
                        EventBus.getDefault().post(new MessageEvent(200));
                        EventBus.getDefault().post(new MessageEvent(201));
                        EventBus.getDefault().post(new MessageEvent(203));
                        showNotification(context, type, order_id, isvalid, title_str, content_str);
                        break;
                    case 60:
                        // Type 60 only starts a parameter fetch for two keys and shows nothing.
                        new SysParamTask(context, "DrawRate", "MerchantWithdrawals").execute();
                        break;
                    case 63:
                        EventBus.getDefault().post(new MessageEvent(208));
                        EventBus.getDefault().post(new MessageEvent(211));
                        sendNotification(context, type, title_str, content_str);
                        break;
                    case 69:
                        sendNotification(context, type, title_str, content_str);
                        break;
                    case 66:
                    case 67:
                    case 51:
                        EventBus.getDefault().post(new MessageEvent(205));
                        EventBus.getDefault().post(new MessageEvent(203));
                        sendNotification(context, type, title_str, content_str);
                        break;
                    case 70:
                        // Type 70 only posts event 27, with no notification and no speech.
                        EventBus.getDefault().post(new MessageEvent(27));
                        break;
                    default:
                        // Unknown types still notify; showNotification's default branch opens Main
                        // with type 0.
                        sendNotification(context, type, title_str, content_str);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            JPushLocalNotification ln = new JPushLocalNotification();
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }
    }

    // 将所有的 intent extra 数据拼成字符串
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // send msg - alert
    private void sendNotification(Context context, int type, String title, String content) {
        showNotification(context, type, 0, 1, title, content);
    }

    private void showNotification(Context context, int type, int order_id, int isvalid, String title, String content) {
        NotificationHelper.getInstance(context).setCount(0);
        // 语音播报
        speak(context, content);
        // 普通的通知
        NotificationManager notifyManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The legacy constructor sets icon, ticker text and time; recoverBuilder below turns it
        // into a builder to add title, text and tap intent.
        Notification mNotification = new Notification(R.drawable.ic_launcher, content, System.currentTimeMillis());
        // 点击后自动取消
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 添加点击事件
        Intent temp = new Intent();
        // The tap target depends only on the type, except for order types, where isvalid chooses
        // between the detail screen and Main.
        switch (type) {
            case 1:
            case 5:
            case 6:
            case 8:
            case 9:
            case 15:
            case 19:
            case 26:
            case 29:
            case 30:
            case 33:
            case 39:
            case 42:
            case 43:
            case 45:
            case 46:
            case 47:
            case 49:
            case 59:
                // 传递id和是否有效
                temp.putExtra("orderId", "" + order_id);
                if (isvalid == 0) {
                    temp.setClass(context, HomeOrderDetailsActivity.class);
                } else {
                    temp.putExtra("type", 0);
                    temp.setClass(context, Main.class);
                }
                break;
            case 24:
            case 68:
                temp.putExtra("type", 1);
                temp.setClass(context, Main.class);
                break;
            case 22:
            case 23:
            case 25:
            case 31:
                temp.setClass(context, MeBindshop.class);
                break;
            case 32:
                temp.setClass(context, GetCashHistoryActivity.class);
                break;
            case 17:
                temp.putExtra("type", 0);
                temp.setClass(context, Main.class);
                break;
            case 60:
                // Type 60 starts a parameter fetch with three keys here instead of choosing a
                // screen.
                new SysParamTask(context, "DrawRate", "MerchantWithdrawals", "Contact_Phone").execute();
                break;
            case 63:
                temp.putExtra("type", 2);
                temp.setClass(context, Main.class);
                break;
            case 69:
                temp.setClass(context, MeMarketActivity.class);
                break;
            case 51:
            case 67:
            case 66:
                // 跳转到请假列表
                temp.setClass(context, AskleaveList.class);
                break;
            default:
                // 普通
                temp.putExtra("type", 0);
                temp.setClass(context, Main.class);
                break;
        }
        // Order id 0 means no order, so the type serves as both the PendingIntent request code and
        // the notification id; otherwise the order id does. An equal id replaces the earlier
        // notification, and FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent.
        // Example: order 123 of type 5 posts as id 123, and type 17 with no order posts as id 17.
        if (order_id == 0) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, type, temp, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification = Notification.Builder.recoverBuilder(context, mNotification).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).build();
            notifyManger.notify(type, mNotification);
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, order_id, temp, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification = Notification.Builder.recoverBuilder(context, mNotification).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).build();
            notifyManger.notify(order_id, mNotification);
        }
    }

    // 讯飞 read
    public void speak(Context context, String content) {
        // Skips speech when less than 60,000 ms have passed since App.LAST_CHECK_TIME; the caller
        // still shows the notification.
        if ((System.currentTimeMillis() - App.LAST_CHECK_TIME) < 1000 * 60) {
            return;
        }
        // The synthesizer is a shared singleton, so voice, speed, volume and cloud engine are set
        // only by the call that creates it.
        SpeechSynthesizer mTts = SpeechSynthesizer.getSynthesizer();
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(context, null);
            mTts.setParameter("voice_name", "vixq");
            mTts.setParameter("speed", "60");
            mTts.setParameter("volume", "100");
            mTts.setParameter("engine_type", "cloud");
        }
        // 正在阅读
        if (mTts.isSpeaking()) {
            TaskQueue.getQueue().offer(content);
        } else {
            mTts.startSpeaking(content, speechListener);
        }
    }


}
