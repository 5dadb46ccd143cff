/*
 * Base class for the app's fragments: initActivity stores the host in activity, which subclasses
 * must call before using that field. onClick finishes the host for the bar_left id, and onResume
 * and onPause report page start and end to AnalyticsAgent under the host's class name.
 */
package com.torroren.technician.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torroren.technician.R;
import analytics.AnalyticsAgent;

public class BaseFragment extends Fragment
        implements View.OnClickListener {

    protected Activity activity;

    public BaseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns no view, so a subclass shows nothing unless it overrides this.
        return null;
    }

    protected void initActivity() {
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(getActivity().getLocalClassName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart(getActivity().getLocalClassName());
    }
}
