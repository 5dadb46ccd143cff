/*
 * Handles the server reply to an order action. A statusCode of 1 reloads the order through
 * postSignedOrder with the activity's load listener, posts event 209 on EventBus and sets
 * cancelOnDestroy. Any other code shows the server's message as an error.
 */
package com.torroren.technician.activity;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import app.model.MessageEvent;
import app.net.ApiTask;
import app.util.ErrorCodeHandler;
import app.util.OrderUtils;

/**
 * 操作请求回调监听
 */
class OrderDetailsRequestListener implements ApiTask.Callback {

    final HomeOrderDetailsActivity activity;

    OrderDetailsRequestListener(HomeOrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.getInt("statusCode");
            if (code == 1) {
                OrderUtils.postSignedOrder(activity, activity.order.getOrderId() + "", activity.orderLoadListener);
                EventBus.getDefault().post(new MessageEvent(209));
                activity.cancelOnDestroy = true;
            } else {
                ErrorCodeHandler.showError(activity, code, new Throwable(obj.getString("message")));
            }
        } catch (Exception e) {
            // Malformed JSON or a missing field ends up here as the alternative server error; a
            // network failure reaches onFailure, which does nothing.
            ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR_ALT, e);
        }
    }

    @Override
    public void onFailure() { }

}
