/*
 * Shows a three-tab attendance view for today, tomorrow and the day after, each tab backed by an
 * AttentanceLumpOfTimeFragment that showDay creates the first time its day is shown and afterwards
 * only hides or shows. Tab taps go through onClick to selectDay, which swaps the visible grid and
 * restyles the tab headers, and the two technician buttons open HomeArrangeHourActivity with a sex
 * extra. A swipe reloads every grid created so far, and the grids call onRefreshFinished to stop
 * the spinner. selectedIndex is the shared state that tells showDay, hideOthers and
 * onHiddenChanged which grid is current.
 */
package com.torroren.technician.fragment;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.activity.HomeArrangeHourActivity;

public class AttentanceInfoFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, AttentanceLumpOfTimeFragment.RefreshCallback {

    SwipeRefreshLayout refreshLayout;

    /**
     * One grid per day, null until that day is first shown, so refreshAll, hideOthers and
     * onHiddenChanged skip any that are still null.
     */
    AttentanceLumpOfTimeFragment nowFragment;
    AttentanceLumpOfTimeFragment tomorrowFragment;
    AttentanceLumpOfTimeFragment dayAfterFragment;
    TextView nowText;
    TextView tomorrowText;
    TextView dayAfterText;
    View nowLayout;
    View tomorrowLayout;
    View dayAfterLayout;
    TextView[] dayTexts;
    View[] dayLines;
    TextView femaleLabel;
    TextView maleLabel;

    /**
     * Index of the day whose grid is shown; hideOthers and onHiddenChanged compare against it, so
     * showDay must set it before building its transaction.
     */
    int selectedIndex = 0;


    public AttentanceInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_attendance_info, container, false);
        // The override sets activity and runs showDay(0), so today's grid is queued before the tab
        // views are looked up; header colours are set only later, by selectDay.
        initActivity();

        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.attendace_info_swipe);
        refreshLayout.setOnRefreshListener(this);

        mView.findViewById(R.id.attendace_info_now_layout).setOnClickListener(this);
        mView.findViewById(R.id.attendace_info_tomorrow_layout).setOnClickListener(this);
        mView.findViewById(R.id.attendace_info_day_after_tomorrow_layout).setOnClickListener(this);

        dayTexts = new TextView[3];
        dayLines = new View[3];

        dayTexts[0] = (TextView) mView.findViewById(R.id.attendace_info_now_text);
        dayTexts[1] = (TextView) mView.findViewById(R.id.attendace_info_tomorrow_text);
        dayTexts[2] = (TextView) mView.findViewById(R.id.attendace_info_day_after_tomorrow_text);

        dayLines[0] = mView.findViewById(R.id.attendace_info_now_line);
        dayLines[1] = mView.findViewById(R.id.attendace_info_tomorrow_line);
        dayLines[2] = mView.findViewById(R.id.attendace_info_day_after_tomorrow_line);

        mView.findViewById(R.id.attendace_info_tech_female).setOnClickListener(this);
        mView.findViewById(R.id.attendace_info_tech_male).setOnClickListener(this);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initActivity() {
        super.initActivity();
        showDay(0);
    }

    @Override
    public void onClick(View v) {
        // BaseFragment finishes the host for the bar_left id; the other ids are handled by the
        // switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.attendace_info_now_layout:
                selectDay(0);
                break;
            case R.id.attendace_info_tomorrow_layout:
                selectDay(1);
                break;
            case R.id.attendace_info_day_after_tomorrow_layout:
                selectDay(2);
                break;
            case R.id.attendace_info_tech_female:
                Intent femaleIntent = new Intent();
                // The female button sends sex 0 and the male button sends sex 1.
                femaleIntent.putExtra("sex", 0);
                femaleIntent.setClass(activity, HomeArrangeHourActivity.class);
                activity.startActivity(femaleIntent);
                break;
            case R.id.attendace_info_tech_male:
                Intent maleIntent = new Intent();
                maleIntent.putExtra("sex", 1);
                maleIntent.setClass(activity, HomeArrangeHourActivity.class);
                activity.startActivity(maleIntent);
                break;
            default:
                break;
        }
    }

    /**
     * The chosen header gets the background_bar colour and a visible underline, and the other two
     * get attendance_tab_off with the underline GONE; selectDay(1), for example, lights header 1
     * and dims headers 0 and 2.
     */
    private void selectDay(int index) {
        showDay(index);
        for (int i = 0; i < dayTexts.length; i++) {
            if (i == index) {
                dayTexts[i].setTextColor(getResources().getColor(R.color.background_bar));
                dayLines[i].setVisibility(View.VISIBLE);
            } else {
                dayTexts[i].setTextColor(getResources().getColor(R.color.attendance_tab_off));
                dayLines[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Queues a hide for every created grid except the one at selectedIndex and leaves uncreated
     * grids alone.
     */
    private void hideOthers(FragmentTransaction transaction) {
        if (nowFragment != null && selectedIndex != 0) {
            transaction.hide(nowFragment);
        }
        if (tomorrowFragment != null && selectedIndex != 1) {
            transaction.hide(tomorrowFragment);
        }
        if (dayAfterFragment != null && selectedIndex != 2) {
            transaction.hide(dayAfterFragment);
        }
    }

    /**
     * Example: the first tap on tomorrow hides today's grid and adds a new tomorrow grid to
     * attendace_info_grid, and a later tap on today hides tomorrow and shows the existing today
     * grid without reloading it. A day outside 0 to 2 hides all created grids and shows none.
     */
    private void showDay(int day) {
        selectedIndex = day;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        hideOthers(transaction);
        if (day == 0) {
            if (nowFragment == null) {
                nowFragment = new AttentanceLumpOfTimeFragment(this, AttentanceLumpOfTimeFragment.DAY_TODAY);
                transaction.add(R.id.attendace_info_grid, nowFragment);
            } else {
                transaction.show(nowFragment);
            }
        } else if (day == 1) {
            if (tomorrowFragment == null) {
                tomorrowFragment = new AttentanceLumpOfTimeFragment(this, AttentanceLumpOfTimeFragment.DAY_TOMORROW);
                transaction.add(R.id.attendace_info_grid, tomorrowFragment);
            } else {
                transaction.show(tomorrowFragment);
            }
        } else if (day == 2) {
            if (dayAfterFragment == null) {
                dayAfterFragment = new AttentanceLumpOfTimeFragment(this, AttentanceLumpOfTimeFragment.DAY_AFTER_TOMORROW);
                transaction.add(R.id.attendace_info_grid, dayAfterFragment);
            } else {
                transaction.show(dayAfterFragment);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onRefresh() {
        refreshAll();
    }

    /**
     * Each grid calls onRefreshFinished when its own request ends, so the spinner stops on the
     * first answer rather than the last.
     */
    public void refreshAll() {
        if (nowFragment != null) {
            nowFragment.reload();
        }
        if (tomorrowFragment != null) {
            tomorrowFragment.reload();
        }
        if (dayAfterFragment != null) {
            dayAfterFragment.reload();
        }
    }

    @Override
    public void onRefreshFinished() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Forwards the hidden state only to the grid at selectedIndex, keeping that grid's hidden
     * flag, which gates its event-driven reload, in step with this fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (nowFragment != null && selectedIndex == 0) {
            nowFragment.onHiddenChanged(hidden);
        }
        if (tomorrowFragment != null && selectedIndex == 1) {
            tomorrowFragment.onHiddenChanged(hidden);
        }
        if (dayAfterFragment != null && selectedIndex == 2) {
            dayAfterFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
