/*
 * Full-screen bottom popup with three wheels for picking a birth year, month and day. The
 * constructor stores the starting values and calls initView, which shows the window and fills the
 * year list from minYear to maxYear. It then takes month names and a day list sized for the
 * starting month and year from resources, and preselects each wheel by looking up the starting
 * strings. Scroll listeners and a confirm listener each receive this popup; the result is
 * delivered through BirthdayPickListener.
 */
package com.torroren.technician.pop;

import android.content.Context;
import android.content.res.Resources;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 生日日期选择
 */
public class BirthdayPickerPopup extends PopupWindow {

	Context context;
	private String title;
	BirthdayPickListener listener;
	
	private WheelView yearWheel;
	private WheelView monthWheel;
	WheelView dayWheel;
	private List years;
	private List months;
	/**
	 * Day strings for the starting month; initView picks the 28, 29, 30 or 31 entry resource array
	 * once.
	 */
	List days;
	
	Resources resources;
	private String[] monthNames;
	private String[] days31;
	
	/**
	 * 生日选择最小年份
	 */
	private final int minYear = 1960;
	
	/**
	 * 生日选择最大年份
	 */
	private int maxYear;
	
	YearWheelAdapter yearAdapter;
	MonthWheelAdapter monthAdapter;
	DayWheelAdapter dayAdapter;
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
	
	/**
	 * Wheel positions found by indexOf on the starting strings; each is -1 when its string is not
	 * in its list.
	 */
	int yearIndex;
	int monthIndex; 
	int dayIndex;
	/** 当前年份 */
	String birthYear = "";
	/** 当前月份 */
	String birthMonth = "";
	/** 当前天数 */
	String birthDay = "";
	
	/**
	 * Construction alone opens the picker, since initView both builds and shows it. birthMonth
	 * must parse as an integer, and for February birthYear must too.
	 */
	public BirthdayPickerPopup(Context context, View parentView, String title, String birthYear, String birthMonth, String birthDay, BirthdayPickListener listener) {
		this.context = context;
		this.listener = listener;
		this.title = title;
		this.birthYear = birthYear;
		this.birthMonth = birthMonth;
		this.birthDay = birthDay;
		initView(parentView);
	}
	
	/**
	 * 初始化弹出窗口
	 */
	private void initView(View parentView) {
		View popView = View.inflate(context, R.layout.choice_birth_popwindows, null);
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
		
        TextView cancleTv = (TextView) popView.findViewById(R.id.tv_choice_birth_cancle);
        TextView titleTv = (TextView) popView.findViewById(R.id.tv_choice_birth_title);
        titleTv.setText(title);
		cancleTv.setOnClickListener(new DialogDismissListener(this));
		
        TextView sure = (TextView) popView.findViewById(R.id.tv_choice_birth_sure);

        // 点击消失
        LinearLayout outerView = (LinearLayout) popView.findViewById(R.id.pop_birth_parent);
        outerView.setOnClickListener(new PopupDismissListener(this));
		
        yearWheel = (WheelView) popView.findViewById(R.id.year);
		monthWheel = (WheelView) popView.findViewById(R.id.month);
		dayWheel = (WheelView) popView.findViewById(R.id.day);
		
		resources = context.getResources();
		monthNames = resources.getStringArray(R.array.months);
		days31 = resources.getStringArray(R.array.days_31);
		
		Date todayDate = new Date();
		yearFormat.format(todayDate);
		// With minYear 1960 and maxYear 2010 the year wheel holds 51 entries, with 1960 at index
		// 0.
		maxYear = 2010;
		
		years = new ArrayList();
		for (int i=minYear; i<=maxYear; i++) {
			// Years are stored as strings so that indexOf can match the birthYear string directly.
			years.add(i + "");
		}
		// Arrays.asList gives a fixed-size view of the resource array, so this list cannot grow or
		// shrink.
		months = Arrays.asList(monthNames);
		
		/**
		 * 每月的日期
		 */
		int theMonth = Integer.parseInt(birthMonth);
		// The day list depends only on the starting month and year and is chosen once, here.
		if (theMonth == 1 || theMonth == 3 
				|| theMonth == 5 || theMonth == 7
				|| theMonth == 8 || theMonth == 10
				|| theMonth == 12) {
			/**1,3,5,7,8,10,12月有31天 */
			days = Arrays.asList(resources.getStringArray(R.array.days_31));
		} else if (theMonth == 2) {
			/**2月有28或29天 */
			if (isLeapYear(birthYear)) {
				days = Arrays.asList(resources.getStringArray(R.array.days_29));
			} else {
				days = Arrays.asList(resources.getStringArray(R.array.days_28));
			}
		} else {
			/**4,6,9,11月有30天 */
			days = Arrays.asList(resources.getStringArray(R.array.days_30));
		}
		
		// Each adapter keeps its list for the row text, so the wheels show exactly these strings.
		yearAdapter = new YearWheelAdapter(context, years);
		monthAdapter = new MonthWheelAdapter(context, months);
		dayAdapter = new DayWheelAdapter(context, days);
		
		yearWheel.setViewAdapter(yearAdapter);
		monthWheel.setViewAdapter(monthAdapter);
		dayWheel.setViewAdapter(dayAdapter);
		
		// Lookup uses exact string equality: birthMonth must match an entry of the months array
		// and birthDay an entry of the chosen day array, so a day of "5" matches only if that
		// array holds "5".
		yearIndex = years.indexOf(birthYear);
		monthIndex = months.indexOf(birthMonth);
		dayIndex = days.indexOf(birthDay);
		yearWheel.setCurrentItem(yearIndex);
		monthWheel.setCurrentItem(monthIndex);
		dayWheel.setCurrentItem(dayIndex);
		
		// Scroll listeners are attached after the setCurrentItem calls, so the preselection is
		// finished before any of them is registered.
		yearWheel.addScrollingListener(new YearChangeListener(this));
		monthWheel.addScrollingListener(new MonthChangeListener(this));
		dayWheel.addScrollingListener(new DayChangeListener(this));
		
        sure.setOnClickListener(new DateWheelConfirmListener(this));
	}
	
   /**
    * Receives the picked year, month and day as strings.
    */
   public interface BirthdayPickListener {
		void onDateSelected(String year, String month, String day);
	}
   
   /**
    * Leap year rule, with && binding tighter than ||: 1996 and 2000 are leap years, 1900 is not
    * because it is divisible by 100 but not by 400. Non-numeric text throws NumberFormatException.
    */
   public static boolean isLeapYear(String year) {
   	int yearInt = Integer.parseInt(year);
   	return yearInt % 4 == 0 && yearInt % 100 != 0 || yearInt % 400 == 0;
   }
	
	/**
	 * Row count is the list size, and both each row's text view and getItemText take the string at
	 * the index, so items must hold CharSequence values.
	 */
	class YearWheelAdapter extends AbstractWheelAdapter implements WheelAdapter {

		public List items;
		
		protected YearWheelAdapter(Context context, List items) {
			super(context, R.layout.wheel_view_layout, 0);
			this.items = items;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.textView);
			textView.setText((CharSequence) items.get(index));
			return view;
		}
		
		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return (CharSequence) items.get(index);
		}
	}
	
	/**
	 * Same as YearWheelAdapter, over the month name list.
	 */
	class MonthWheelAdapter extends AbstractWheelAdapter implements WheelAdapter {

		public List items;
		
		protected MonthWheelAdapter(Context context, List items) {
			super(context, R.layout.wheel_view_layout, 0);
			this.items = items;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.textView);
			textView.setText((CharSequence) items.get(index));
			return view;
		}
		
		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return (CharSequence) items.get(index);
		}
	}
	
	/**
	 * Same as YearWheelAdapter, over the day list chosen in initView.
	 */
	class DayWheelAdapter extends AbstractWheelAdapter implements WheelAdapter {

		public List items;
		
		protected DayWheelAdapter(Context context, List items) {
			super(context, R.layout.wheel_view_layout, 0);
			this.items = items;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.textView);
			textView.setText((CharSequence) items.get(index));
			return view;
		}
		
		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return (CharSequence) items.get(index);
		}
	}
	
}
