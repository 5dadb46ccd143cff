/*
 * Loads the technician's orders for one mode through the tech_orders call and shows them in a
 * pull-to-refresh list. The pull gesture, bus event 200 and every successful clock action from a
 * row all end in refresh(), whose answer replaces the adapter's orders. Row actions answer to
 * clockListener, which the adapter receives when it is built. The fragment registers on the
 * EventBus when its view is built and unregisters in onDestroy.
 */
package com.torroren.technician.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torroren.technician.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import adapter.OrderListAdapter;
import app.model.MessageEvent;
import app.model.TechInfo;
import app.net.ApiTask;
import app.net.ChangeRoomTask;
import app.util.ErrorCodeHandler;
import app.util.OrderUtils;
import de.greenrobot.event.EventBus;

/**
 * One list of the technician's orders: mode 0 live orders, mode 1 history (tech_orders mode).
 * Event 200 reloads it; event 16 (room picked in SwitchRoom from a live row) changes the room,
 * after which 200 comes back.
 */
public class OrderListFragment extends BaseFragment
		implements ApiTask.Callback, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Sent as the mode parameter and handed to the adapter; only the one-argument constructor sets
	 * it, so the no-argument constructor leaves it at 0.
	 */
	private int mode;
	SwipeRefreshLayout refreshLayout;
	ListView listView;
	OrderListAdapter adapter;

	public OrderListFragment() {
	}

	public OrderListFragment(int mode) {
		this.mode = mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initActivity();
		View mView = inflater.inflate(R.layout.fragment_order_list, container, false);
		refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.order_list_refresh);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) mView.findViewById(R.id.order_list_list);
		listView.setEmptyView(mView.findViewById(R.id.order_list_empty));
		// The list starts empty, so the empty view shows until the first answer arrives.
		adapter = new OrderListAdapter(activity, new ArrayList(), mode, clockListener);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The adapter gets the screen width and height in pixels.
		adapter.setHeightLimit(metrics.widthPixels, metrics.heightPixels);
		listView.setAdapter(adapter);
		EventBus.getDefault().register(this);
		refresh();
		return mView;
	}

	public void refresh() {
		Map<String, String> params = new HashMap<String, String>();
		// The mode is sent as text, e.g. 1 becomes "1".
		params.put("mode", mode + "");
		new ApiTask(activity, "tech_orders", params, this).execute();
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onSuccess(String response) {
		// The spinner is stopped before parsing so that it ends on every answer, including error
		// answers.
		refreshLayout.setRefreshing(false);
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.getInt("statusCode");
			// statusCode 1 is the only success; any other code shows the server's message and
			// leaves the current rows.
			if (code == 1) {
				adapter.setOrders(OrderUtils.parseTechOrders(obj.getJSONArray("data")));
			} else {
				ErrorCodeHandler.showError(activity, code, new Throwable(obj.getString("message")));
			}
		} catch (Exception e) {
			// Malformed JSON or a missing statusCode, data or message field lands here.
			ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR_ALT, e);
		}
	}

	@Override
	public void onFailure() {
		// A transport failure only stops the spinner; the old rows stay and no error is shown.
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Answers of clock in, clock out and add clock from the rows: reload, and 209 for the
	 * attendance grid.
	 */
	ApiTask.Callback clockListener = new ApiTask.Callback() {
		@Override
		public void onSuccess(String response) {
			try {
				JSONObject obj = new JSONObject(response);
				int code = obj.getInt("statusCode");
				if (code == 1) {
					// The row popup is closed before the reload so it does not stay over rows that
					// are being replaced.
					adapter.dismissPopup();
					refresh();
					// This is posted as soon as the reload starts, not after its answer arrives.
					EventBus.getDefault().post(new MessageEvent(209));
				} else {
					ErrorCodeHandler.showError(activity, code, new Throwable(obj.getString("message")));
				}
			} catch (Exception e) {
				ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR_ALT, e);
			}
		}

		@Override
		public void onFailure() { }
	};

	/**
	 * EventBus delivers to this method on the main thread because of its onEventMainThread name,
	 * so views can be touched here.
	 */
	public void onEventMainThread(MessageEvent event) {
		if (event.getType() == 200) {
			refresh();
		} else if (event.getType() == 16 && mode == 0) {
			adapter.dismissPopup();
			new ChangeRoomTask(activity, event.getOrderId(), event.getRoomId(), ((TechInfo) event.getData()).getCode(), 200).execute();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
