/*
 * Switches between two OrderListFragment children, live orders (mode 0) and history (mode 1),
 * inside home_content. showTab hides the child held in nowFragment, then adds the target on its
 * first visit or shows and refreshes it, and recolours the tab headers. A Timer made in onResume
 * and cancelled in onPause runs HomeRefreshTask only while the fragment is resumed.
 */
package com.torroren.technician.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torroren.technician.R;

import java.util.Timer;

/**
 * 首页订单: live orders and order history, one OrderListFragment each in home_content. The child
 * shown is nowFragment; HomeRefreshTask refreshes it every minute through handler (message 101).
 */
public class HomeFragment extends BaseFragment {

	OrderListFragment nowFragment;
	OrderListFragment liveFragment;
	OrderListFragment historyFragment;
	TextView[] tabTexts;
	View[] tabLines;
	Handler handler = new HomeHandler(this);
	/**
	 * Created in onResume and cancelled in onPause, so it is non-null whenever onPause runs.
	 */
	private Timer timer;

	public HomeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initActivity();
		View mView = inflater.inflate(R.layout.fragment_home, container, false);
		mView.findViewById(R.id.home_live_layout).setOnClickListener(this);
		mView.findViewById(R.id.home_history_layout).setOnClickListener(this);
		tabTexts = new TextView[] { (TextView) mView.findViewById(R.id.home_live_text),
				(TextView) mView.findViewById(R.id.home_history_text) };
		tabLines = new View[] { mView.findViewById(R.id.home_live_line), mView.findViewById(R.id.home_history_line) };
		// The live tab is the one shown on open.
		showTab(0);
		return mView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.home_live_layout:
			showTab(0);
			break;
		case R.id.home_history_layout:
			showTab(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Each child is created on its first visit; a child shown again is refreshed.
	 */
	private void showTab(int mode) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Null only before the first tab has been shown.
		if (nowFragment != null) {
			transaction.hide(nowFragment);
		}
		// Tapping the tab already shown hides and shows the same child in one transaction, so it
		// stays visible and is refreshed.
		OrderListFragment target = mode == 0 ? liveFragment : historyFragment;
		if (target == null) {
			// The child is built with the same mode value, 0 or 1.
			target = new OrderListFragment(mode);
			if (mode == 0) {
				liveFragment = target;
			} else {
				historyFragment = target;
			}
			transaction.add(R.id.home_content, target);
		} else {
			transaction.show(target);
			target.refresh();
		}
		// Lets the switch go through even after state has been saved, at the cost of losing it if
		// the fragment is restored.
		transaction.commitAllowingStateLoss();
		nowFragment = target;
		for (int i = 0; i < tabTexts.length; i++) {
			// Index 0 is live and 1 is history, matching mode; the other tab turns gray and its
			// underline INVISIBLE, so the layout keeps its space.
			tabTexts[i].setTextColor(getResources().getColor(i == mode ? R.color.background_bar : R.color.gray));
			tabLines[i].setVisibility(i == mode ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A cancelled Timer cannot be reused, so each resume makes a new one.
		timer = new Timer("HomeRefresh");
		// First run 60 s after resume, then every 60 s.
		timer.schedule(new HomeRefreshTask(this), 60 * 1000, 60 * 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops refreshing while paused; onResume builds a new Timer.
		timer.cancel();
	}
}
