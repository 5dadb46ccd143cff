/*
 * Reads the order, current room and event type from the intent, requests the free_rooms action for
 * the order, and fills two lists in step: rooms holds each room's id and number, and the adapter
 * holds its label. A tap on a row uses the same position to pick the room for the MessageEvent,
 * then finishes. Error codes from the server, parse failures and network failures each go to
 * ErrorCodeHandler with a different code.
 */
package com.torroren.technician.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torroren.technician.R;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.MessageEvent;
import app.model.TechInfo;
import app.net.ApiTask;
import app.util.ErrorCodeHandler;

/**
 * 换包间: lists the free rooms for the order (extras order_id, room_id, EventType); picking one posts
 * MessageEvent(EventType, orderId, roomId, the room as TechInfo) for the opener to change the room.
 */
public class SwitchRoom extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * All three extras default to 0 when missing, and are passed unchanged into the posted event.
     */
    int orderId;
    int roomId;
    int eventType;
    /**
     * Index i here matches row i of the adapter, which onItemClick relies on.
     */
    final ArrayList<TechInfo> rooms = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_room);
        initViews();
        orderId = getIntent().getIntExtra("order_id", 0);
        roomId = getIntent().getIntExtra("room_id", 0);
        eventType = getIntent().getIntExtra("EventType", 0);
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId + "");
        // roomsListener is a field initializer, so it is already set when onCreate runs.
        new ApiTask(this, "free_rooms", params, roomsListener).execute();
    }

    @Override
    protected void initViews() {
        // The base views are set up first, then the title is overridden and the right title view
        // hidden.
        super.initViews();
        titleText.setText("换包间");
        titleRightView.setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.switch_room_list);
        // The empty view shows while the adapter is empty, which includes the time before the
        // response arrives.
        listView.setEmptyView(findViewById(R.id.switch_room_empty));
        // The adapter gets its own new list, so adapter.clear and add never touch rooms.
        adapter = new ArrayAdapter<>(this, R.layout.item_room, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Posts the room at the tapped position, then finishes so the opener handles the change.
        EventBus.getDefault().post(new MessageEvent(eventType, orderId, roomId, rooms.get(position)));
        finish();
    }

    ApiTask.Callback roomsListener = new ApiTask.Callback() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                int code = obj.getInt("statusCode");
                // A non-1 code shows the message. If message is missing, getString throws and the
                // catch reports SERVER_ERROR_ALT instead.
                if (code != 1) {
                    ErrorCodeHandler.showError(SwitchRoom.this, code, new Throwable(obj.getString("message")));
                    return;
                }
                JSONArray array = obj.getJSONArray("data");
                // Both lists are cleared together so their indexes stay aligned.
                rooms.clear();
                adapter.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject r = array.getJSONObject(i);
                    TechInfo room = new TechInfo();
                    // TechInfo carries the room: room_id goes into code and room_no into name.
                    room.setCode(r.getInt("room_id"));
                    room.setName(r.getString("room_no"));
                    rooms.add(room);
                    // For room_no "302" the row reads "302包间".
                    adapter.add(room.getName() + "包间");
                }
            } catch (Exception e) {
                // Reached for malformed JSON or missing room fields.
                ErrorCodeHandler.showError(SwitchRoom.this, ErrorCodeHandler.SERVER_ERROR_ALT, e);
            }
        }

        @Override
        public void onFailure() {
            // Network failure uses a separate error code from the parse failure above.
            ErrorCodeHandler.showError(SwitchRoom.this, ErrorCodeHandler.SERVER_ERROR_RETRY, null);
        }
    };
}
