/*
 * Toggles one technician in the hour-arrangement list so that at most one row stays selected: the
 * clicked row flips and every other row is cleared. The clicked row's id, or -1 when it is
 * cleared, goes into the activity's female or male field, and then the adapter is refreshed.
 */
package com.torroren.technician.activity;

import android.view.View;

/**
 * 预排选择点击监听
 */
class HourSelectClickListener implements View.OnClickListener {

    private final int selectedPosition;
    private final int extraIndex;

    final HomeArrangeHourActivity.HourAdapter adapter;

    HourSelectClickListener(HomeArrangeHourActivity.HourAdapter adapter, int selectedPosition, int extraIndex) {
        this.adapter = adapter;
        this.selectedPosition = selectedPosition;
        this.extraIndex = extraIndex;
    }

    @Override
    public void onClick(View view) {
        // Walking every row, rather than only the clicked one, clears any row that was selected
        // before and keeps the single-selection rule.
        for (int i = 0; i < adapter.techs.size(); i++) {
            if (i == selectedPosition) {
                adapter.techs.get(i).setSelected(!adapter.techs.get(i).isSelected());
                // The selected id goes to selectedFemaleId when isFemaleSelected is true, otherwise to
                // selectedMaleId. Deselecting writes -1 to that same field; the other field is
                // untouched.
                if (adapter.techs.get(i).isSelected()) {
                    if (adapter.activity.isFemaleSelected) {
                        adapter.activity.selectedFemaleId = adapter.techs.get(i).getId();
                    } else {
                        adapter.activity.selectedMaleId = adapter.techs.get(i).getId();
                    }
                } else {
                    if (adapter.activity.isFemaleSelected) {
                        adapter.activity.selectedFemaleId = -1;
                    } else {
                        adapter.activity.selectedMaleId = -1;
                    }
                }
            } else {
                adapter.techs.get(i).setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
        // When the click came from the last row, the list is told to show that row again after the
        // refresh; for example, with 6 rows an extraIndex of 5 calls setSelection(5).
        if (extraIndex == adapter.getCount() - 1) {
            adapter.activity.arrangeList.setSelection(adapter.getCount() - 1);
        }
    }

}
