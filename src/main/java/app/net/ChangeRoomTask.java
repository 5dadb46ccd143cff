/*
 * Wraps ApiTask with a fixed action and a built-in callback, so the caller only supplies ids and
 * the event type. The response is checked for statusCode 1. Other codes and parse errors go to
 * ErrorCodeHandler with the caller's context.
 */
package app.net;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

import app.model.MessageEvent;
import app.util.ErrorCodeHandler;

/**
 * Moves an order from room roomId to room newRoomId through change_room; on success posts
 * MessageEvent(eventType) so the screen that asked reloads.
 */
public class ChangeRoomTask extends ApiTask {

    public ChangeRoomTask(final Context context, int orderId, int roomId, int newRoomId, final int eventType) {
        super(context, "change_room", params(orderId, roomId, newRoomId), new Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("statusCode");
                    if (code == 1) {
                        EventBus.getDefault().post(new MessageEvent(eventType));
                    } else {
                        // The server's message, or an empty string if it is absent, becomes the
                        // Throwable text.
                        ErrorCodeHandler.showError(context, code, new Throwable(obj.optString("message")));
                    }
                } catch (Exception e) {
                    ErrorCodeHandler.showError(context, ErrorCodeHandler.SERVER_ERROR, e);
                }
            }

            @Override
            public void onFailure() {
                // A null body, meaning no 200 answer or a network error, is shown as a retryable
                // server error.
                ErrorCodeHandler.showError(context, ErrorCodeHandler.SERVER_ERROR_RETRY, null);
            }
        });
    }

    /**
     * Ids go as decimal strings: order 12 moved from room 3 to room 5 gives order_id=12,
     * old_room_id=3, room_id=5.
     */
    private static Map<String, String> params(int orderId, int roomId, int newRoomId) {
        Map<String, String> p = new HashMap<>();
        p.put("order_id", orderId + "");
        p.put("old_room_id", roomId + "");
        p.put("room_id", newRoomId + "");
        return p;
    }
}
