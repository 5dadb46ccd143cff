/*
 * Full-screen popup with a single wheel that offers two fixed text options; it appears at the
 * bottom of the given parent as soon as it is constructed. The initial value picks which option
 * the wheel starts on. The cancel text and the root layout both dismiss the popup through small
 * listener classes that hold it. The wheel's scroll listener and the confirm handler also receive
 * this popup, and can reach its package-visible selectedIndex, selectedValue, adapter and
 * callback.
 */
package com.torroren.technician.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.view.wheelview.AbstractWheelAdapter;
import com.torroren.technician.view.wheelview.WheelAdapter;
import com.torroren.technician.view.wheelview.WheelView;

/**
 * 是否公开
 */
public class ShowOutPopup extends PopupWindow {

    private Context context;
    /**
     * Package-visible so that listener classes holding this popup can report the choice.
     */
    ShowOutCallback callback;

    String selectedValue = "";

    /**
     * Positions 0 and 1 in this array are the wheel positions that selectedIndex refers to.
     */
    private String[] options = {"不公开  只在店铺内部展示", "公开  客人将可以预约您"};
    /**
     * Index of the current choice in options, 0 or 1; setupView sets it from the initial value.
     */
    int selectedIndex = 0;

    ShowOutAdapter adapter;
    private WheelView optionWheel;

    private String initialValue;

    public interface ShowOutCallback {
        void onSelected(String value, int index);
    }

    public ShowOutPopup(Context context, View parent, String initialValue, ShowOutCallback callback) {
        this.context = context;
        this.callback = callback;
        this.initialValue = initialValue;
        setupView(parent);
    }

    private void setupView(View view) {
        View contentView = View.inflate(context, R.layout.choice_show_out_popwindows, null);
        contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(contentView);
        // Setup and display both happen inside the constructor, so creating the popup is enough to
        // show it.
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        this.update();
        TextView tv_cancle = (TextView) contentView.findViewById(R.id.tv_choice_show_cancle);
        tv_cancle.setOnClickListener(new ShowOutCancelListener(this));
        TextView tv_select = (TextView) contentView.findViewById(R.id.tv_choice_show_sure);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.pop_show_parent);
        layout.setOnClickListener(new ShowOutParentClickListener(this));
        optionWheel = (WheelView) contentView.findViewById(R.id.show_phone);
        adapter = new ShowOutAdapter(context, options);
        optionWheel.setViewAdapter(adapter);
        optionWheel.addScrollingListener(new BirthdayWheelListener(this));
        // Only an exact text match with the first option selects index 0; any other value,
        // including the second option's text, selects index 1.
        if (initialValue.equals(options[0]))
            selectedIndex = 0;
        else
            selectedIndex = 1;
        optionWheel.setCurrentItem(selectedIndex);
        tv_select.setOnClickListener(new BirthdayConfirmListener(this));
    }

    /**
     * Adapter over a fixed String array. getItemsCount is the array length, so the wheel always shows
     * both options.
     */
    class ShowOutAdapter extends AbstractWheelAdapter implements WheelAdapter {
        public String[] items;
        protected ShowOutAdapter(Context context, String[] items) {
            super(context, R.layout.wheel_view_layout, 0);
            this.items = items;
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView tv = (TextView) view.findViewById(R.id.textView);
            tv.setText(items[index]);
            return view;
        }
        @Override
        public int getItemsCount() {
            return items.length;
        }
        @Override
        protected CharSequence getItemText(int index) {
            return items[index];
        }
    }
}
