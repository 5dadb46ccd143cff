/*
 * Bottom popup with a one-column wheel offering two phone visibility options. The constructor
 * builds and shows the window at once, wires the cancel, outer-area and confirm listeners, and
 * preselects the wheel from the caller's initial text. The scroll listener keeps selectedIndex in
 * step with the wheel, and confirm passes that index and its option text to the ShowPhoneListener.
 */
package com.torroren.technician.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.view.wheelview.AbstractWheelAdapter;
import com.torroren.technician.view.wheelview.WheelAdapter;
import com.torroren.technician.view.wheelview.WheelView;

/**
 * 是否公开手机号选择
 */
public class ShowPhonePopup extends PopupWindow {

	private Context context;
	/**
	 * Must be non-null, because initView calls equals on it.
	 */
	private String initialValue;
	ShowPhoneListener listener;
	
	private WheelView phoneWheel;
	private String[] options = {"不公开  对您的手机号将保密", "公开  客人可直接联系您"};
	
	/**
	 * Shared with the wheel listener, which updates it after scrolling, and with the confirm
	 * listener, which reads it.
	 */
	int selectedIndex = 0;
	String selectedValue = "";
	
	PhoneOptionAdapter phoneAdapter;
	
	public ShowPhonePopup(Context context, View parentView, String initialValue, ShowPhoneListener listener) {
		this.context = context;
		this.listener = listener;
		this.initialValue = initialValue;
		initView(parentView);
	}
	
	/**
	 * 初始化弹出窗口
	 */
	private void initView(View parentView) {
		View popView = View.inflate(context, R.layout.choice_show_phone_popwindows, null);
		// 设置淡入动画
		Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
		popView.startAnimation(fadeIn);
		
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置popview的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置popview可获取焦点
		this.setFocusable(true);
		// 设置popview外部可触摸
		this.setOutsideTouchable(true);
		// 设置popview 的显示内容
		this.setContentView(popView);
		// 显示popview 出来
		this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);// 设置要显示的位置
		this.update();
		
        TextView cancleTv = (TextView) popView.findViewById(R.id.tv_choice_show_cancle);
		cancleTv.setOnClickListener(new ShowPhoneCancelListener(this));
		
        TextView sure = (TextView) popView.findViewById(R.id.tv_choice_show_sure);
        
        LinearLayout outerView = (LinearLayout) popView.findViewById(R.id.pop_show_parent);
        outerView.setOnClickListener(new ShowPhoneOuterClickListener(this));
		
        phoneWheel = (WheelView) popView.findViewById(R.id.show_phone);
		
		// The adapter is given this same array, so the text from getItemText matches the text that
		// initView compares against.
		phoneAdapter = new PhoneOptionAdapter(context, options);
		phoneWheel.setViewAdapter(phoneAdapter);
		phoneWheel.addScrollingListener(new ShowPhoneWheelListener(this));
		
		// Only an exact match with the first option selects index 0; any other text selects the
		// public option at index 1.
		if (initialValue.equals(options[0])) {
			selectedIndex = 0;
		} else {
			selectedIndex = 1;
		}
		phoneWheel.setCurrentItem(selectedIndex);
		
        sure.setOnClickListener(new ShowPhoneConfirmListener(this));
	}
	
   /**
    * Receives the chosen option text and its wheel index on confirm.
    */
   public interface ShowPhoneListener {
		void onPhoneSelected(String value, int index);
	}
	
	/**
	 * Wheel adapter over a fixed String array: the item count is the array length, and each row's
	 * text view gets options[index].
	 */
	class PhoneOptionAdapter extends AbstractWheelAdapter implements WheelAdapter {

		public String[] options;
		
		protected PhoneOptionAdapter(Context context, String[] options) {
			super(context, R.layout.wheel_view_layout, 0);
			this.options = options;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.textView);
			textView.setText(options[index]);
			return view;
		}
		
		@Override
		public int getItemsCount() {
			return options.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return options[index];
		}
		
	}
	
}
