/*
 * Shows one order to the signed-in technician and lets them act on it. The order is fetched with
 * OrderUtils.postSignedOrder into orderLoadListener, either by the intent's id or by the loaded
 * order's id. showOrder then checks that the technician still has an item in the order. It picks
 * the status label and action buttons from the refund status, the payment status and that item's
 * start and end times, then fills the title, header, onsite block, price footer and item list.
 * Pull-to-refresh, a new intent and a MessageEvent of type 201 all request a reload, while type 26
 * closes the popup and runs a ChangeRoomTask. From onResume to onPause a Timer runs
 * OrderDetailsRefreshTask once a second; header, footer and adapter are built once and reused on
 * every render.
 */
package com.torroren.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torroren.technician.App;
import com.torroren.technician.R;
import com.torroren.technician.view.RoundBitmapView;

import de.greenrobot.event.EventBus;

import app.model.CountItem;
import app.model.MessageEvent;
import app.model.Order;
import app.model.Order.OrderInitiator;
import app.model.Order.ServiceMode;
import app.model.OrderItem;
import app.model.TechInfo;
import app.net.ApiTask;
import app.net.ChangeRoomTask;
import app.net.OrderByIdTask;
import app.order.action.ClockDialogListener;
import app.order.action.ClockInListener;
import app.order.action.DialClickListener;
import app.order.action.EvaluateListListener;
import app.order.action.MapNavListener;
import app.util.DateUtil;
import app.util.DensityUtil;
import app.util.MoneyUtil;
import app.util.OrderUtils;
import app.util.PrefsUtil;
import app.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class HomeOrderDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Id from the launching intent; onRefresh falls back to it while no order has been loaded yet.
	 */
	private String orderId = "";
	private String token;
	private String techId;
	/**
	 * When true, onDestroy posts a MessageEvent of type 200 before unregistering; nothing in this
	 * class sets it.
	 */
	boolean cancelOnDestroy = false;
	private TextView leaveTime;
	private TextView moreOperate;
	private TextView operateButton;
	private ImageView moreOperateTriangle;
	private LinearLayout moreOperateLayout;
	private RelativeLayout onsiteLayout;
	private RoundBitmapView onsiteAvatar;
	private TextView onsiteRate;
	private TextView onsiteName;
	private TextView onsitePhone;
	private TextView onsiteAddress;
	private ImageView onsiteLevel;
	private ImageView takePhone;
	private ImageView onsiteMap;
	private ImageView takePhoneCenter;
	private TextView serverTime;
	/**
	 * Built in onCreate and used only to format the header's creation time.
	 */
	private SimpleDateFormat dateFormat;
	private final int projectDefaultImage = R.drawable.project_default;
	private final int headDefaultImage = R.drawable.head_default;
	/**
	 * A new Timer is made on each onResume because a cancelled java.util.Timer cannot schedule
	 * further tasks.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Created lazily by the first showOrder so the header view is added to the list only once.
	 */
	private HeaderHolder header;
	private ListView listView;
	private OrderItemAdapter adapter;
	private PriceSummaryHolder footer;
	/**
	 * Last order passed to showOrder; null until the first load, and re-rendered by onResume.
	 */
	Order order;
	/**
	 * The popup most recently opened by showMoreOperatePopup, kept so onPause and event 26 can
	 * dismiss it.
	 */
	PopupWindow popupWindow;
	SwipeRefreshLayout refreshLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixed pattern and locale, so the creation time looks the same whatever the device
		// language is.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		token = PrefsUtil.getString("token");
		techId = PrefsUtil.getString("tech_id");
		// A fresh activity has no order yet, so the id must come from the intent extra; if order
		// was already set, it is rendered without a fetch.
		if (order == null) {
			orderId = getIntent().getStringExtra("orderId");
		}
		// The layout must be inflated before initViews, which looks up every view by id.
		setContentView(R.layout.activity_home_order_details);
		initViews();
		if(order == null && orderId.equals("")) {
			finish();
		}
		// An empty stored tech id means no technician is signed in; showOrder also needs this id
		// as a number.
		if (techId.equals("")) {
			finish();
		}
		if (order == null) {
			OrderUtils.postSignedOrder(this, orderId, orderLoadListener);
		}else {
			showOrder(order);
		}
	}
	/**
	 * Receives the result of every order fetch made in this class (onCreate, onNewIntent,
	 * onRefresh, event 201).
	 */
	OrderByIdTask.OrderCallback orderLoadListener = new OrderDetailsLoadListener(this);
	
	/**
	 * Renders an order; it runs again on every reload and on onResume, so each branch must set
	 * every view it relies on.
	 */
	void showOrder(Order order) {
		if(order == null) {
			return;
		}
		this.order = order;
		//检查当前技师是否仍在该订单中，如果不在，无法展示该订单
		OrderItem orderItem = null;
		// Compares item tech ids with the stored id parsed to an int; if several items match, the
		// last one wins.
		for(int i = 0 ; i < order.getItems().size() ; i ++) {
			if (((OrderItem) order.getItems().get(i)).getTechId() == Integer.parseInt(techId)) {
				orderItem = (OrderItem) order.getItems().get(i);
			}
		}
		if (orderItem == null) {
			ToastUtil.show(this, "您已经不在该订单中,无法查看该订单!");
			finish();
			return;
		}
		listView = (ListView) findViewById(R.id.activity_home_order_details_list);
		// addHeaderView and addFooterView would stack a duplicate on every reload, hence the null
		// checks.
		if (header == null) {
			header = new HeaderHolder();
			listView.addHeaderView(header.root);
		}
		if (footer == null) {
			footer = new PriceSummaryHolder();
			listView.addFooterView(footer.root);
		}
		// Reset the action views to hidden with black text first, so a button or red overtime
		// colour from the previous render does not linger.
		operateButton.setVisibility(View.GONE);
		moreOperateLayout.setVisibility(View.GONE);
		leaveTime.setVisibility(View.GONE);
		leaveTime.setTextColor(getResources().getColor(R.color.black));
		// Refund status 0 means no refund and leads into the normal flow; codes 1 to 5 only pass
		// their code to OrderUtils.setRefundStatusText for the label, and any other value leaves
		// everything hidden.
		switch (order.getRefundStatus()) {
		case 0:
			// Only statuses 1 and 2 produce actions, and status 2 is the one treated as paid in
			// full.
			switch (order.getStatus()) {
			case 1:
			case 2:
				boolean paidInFull = order.getStatus() == 2;
				long realStartTime = orderItem.getStartTime();
				long realLeaveTime = orderItem.getEndTime();
				// Neither a start nor an end time means the technician has not clocked in yet.
				if (realStartTime == 0 && realLeaveTime == 0) {
					// No room and not a door service: a grey clock-in button whose click goes to
					// OrderDetailsNotArrangedClickListener instead of the clock dialog.
					if (order.getRoomId() == 0 && order.getServiceMode() != ServiceMode.doorService) {
						leaveTime.setVisibility(View.VISIBLE);
						leaveTime.setText("待上钟");
						operateButton.setVisibility(View.VISIBLE);
						operateButton.setBackgroundResource(R.drawable.shape_round_gray);
						operateButton.setTextColor(Color.WHITE);
						operateButton.setText("上钟");
						operateButton.setOnClickListener(new OrderDetailsNotArrangedClickListener(this));
					}else {
						// Room switching is ruled out for door service and for room states 1 and
						// 2.
						boolean canSwitchRoom = !(order.getServiceMode() == ServiceMode.doorService || order.getRoomState() == 1 || order.getRoomState() == 2);
						leaveTime.setVisibility(View.VISIBLE);
						leaveTime.setText("待上钟");
						//如果不能换包间，并且订单状态为2
						if (!canSwitchRoom && paidInFull == true) {
							moreOperateLayout.setVisibility(View.GONE);
						}else {
							//显示换包间或者加小项
							moreOperateLayout.setVisibility(View.VISIBLE);
							// Traced cases: switchable and paid gives one option (switch room), so
							// a tap opens SwitchRoom directly; switchable and unpaid gives two
							// options and a popup; not switchable and unpaid gives only add-item,
							// which opens AddLittleActivity.
							if (canSwitchRoom && paidInFull == true) {
								moreOperate.setText("换包间");
							}else {
								moreOperate.setText("加小项");
							}
							moreOperateLayout.setOnClickListener(new MoreOperateClickListener(moreOperateTriangle, orderItem, order.getRoomId(), false, canSwitchRoom, paidInFull == false));
						}
						operateButton.setVisibility(View.VISIBLE);
						operateButton.setBackgroundResource(R.drawable.shape_round_green);
						operateButton.setTextColor(Color.WHITE);
						operateButton.setText("上钟");
						// This overload also passes the item's duration, unlike the clock-out one
						// further down.
						operateButton.setOnClickListener(new ClockDialogListener(this, order.getOrderId(), orderItem.getProjectId(), orderItem.getDuration(), order.getRoomId(),clockListener));
					}
				}else if (realLeaveTime == 0) {
					// Paid orders hide the extra menu; unpaid ones offer both add-clock and
					// add-item, which always opens the popup.
					if (paidInFull == true) {
						moreOperateLayout.setVisibility(View.GONE);
					}else {
						moreOperateLayout.setVisibility(View.VISIBLE);
						moreOperate.setText("加钟");
						moreOperateLayout.setOnClickListener(new MoreOperateClickListener(moreOperateTriangle, orderItem, order.getRoomId(), true, false,true));
					}
					leaveTime.setVisibility(View.VISIBLE);
					// The end is the start time plus duration minutes times (1 + added clocks).
					// Example: duration 60 with one added clock ends 120 minutes after start, so
					// 100 minutes in, 1,200,000 ms remain and the label reads 20 minutes.
					long leaveTimeLong = (long) (orderItem.getStartTime() + orderItem.getDuration() * 60*1000*(1 + orderItem.getAddClock()) - System.currentTimeMillis());
					if (leaveTimeLong > 0) {
						// Under one minute left, the label switches to whole seconds; integer
						// division truncates, so 59,999 ms shows 59.
						if (leaveTimeLong > 60 * 1000) {
							leaveTime.setText("剩余:" + leaveTimeLong / (60 * 1000) + "分钟");
						}else {
							leaveTime.setText("剩余:" + leaveTimeLong / (1000) + "秒");
						}
					}else {
						leaveTime.setTextColor(getResources().getColor(R.color.red));
						// Overtime is shown in red; at -90,000 ms it reads 1 minute, and at
						// -30,000 ms it reads 30 seconds.
						if (leaveTimeLong < -60*1000) {
							leaveTime.setText("已超时:" + (-leaveTimeLong) / (60 * 1000) + "分钟");
						}else {
							leaveTime.setText("已超时:" + (-leaveTimeLong) / (1000) + "秒");
						}
					}
					operateButton.setVisibility(View.VISIBLE);
					operateButton.setBackgroundResource(R.drawable.shape_round_red);
					operateButton.setTextColor(Color.WHITE);
					operateButton.setText("下钟");
					// Clock-out dialog, built without a duration and sharing clockListener with
					// clock-in.
					operateButton.setOnClickListener(new ClockDialogListener(this, order.getOrderId(), orderItem.getProjectId(), order.getRoomId(),clockListener));
				}else {
					// Finished: only orders a user started offer an evaluate button, and only
					// while the item's evaluate state is 0.
					if (order.getInitiator() == OrderInitiator.user) {
						if (orderItem.getEvaluateState() == 0) {
							//评价
							leaveTime.setText("待评价");
							leaveTime.setVisibility(View.VISIBLE);
							operateButton.setVisibility(View.VISIBLE);
							operateButton.setBackgroundResource(R.drawable.shape_round_stroke_orange);
							operateButton.setText("评价");
							operateButton.setTextColor(getResources().getColor(R.color.orange));
							// Ids are turned into strings here because EvaluateClickListener
							// passes them on as string extras.
							operateButton.setOnClickListener(new EvaluateClickListener(order.getUserId()+"",order.getUserHead(),order.getUserName(),order.getOrderId()+""));
						} else {
							leaveTime.setVisibility(View.VISIBLE);
							leaveTime.setText("已完成");
						}
					}else {
						leaveTime.setVisibility(View.VISIBLE);
						leaveTime.setText("已完成");
					}
				}
				break;

			default:
				break;
			}
			break;
		case 1:
			OrderUtils.setRefundStatusText(1, leaveTime);
			break;
		case 2:
			OrderUtils.setRefundStatusText(2, leaveTime);
			break;
		case 3:
			OrderUtils.setRefundStatusText(3, leaveTime);
			break;
		case 4:
			OrderUtils.setRefundStatusText(4, leaveTime);
			break;
		case 5:
			OrderUtils.setRefundStatusText(5, leaveTime);
			break;
		default:
			break;
		}
		
		String roomName = order.getRoomName();
		// With a room, an empty name or the literal text "null" falls back to the unnamed-room
		// title; otherwise the room suffix is added to the name.
		if (order.getRoomId() != 0) {
			if(roomName.equals("")) {
				titleText.setText(R.string.order_no_name_room);
			}else if(roomName.equals("null")){
				titleText.setText(R.string.order_no_name_room);
			}else {
				titleText.setText(roomName + getResources().getString(R.string.order_room));
			}
		}else {
			titleText.setText(R.string.order_detail);
		}
		header.createTime.setText(getResources().getString(R.string.order_detail_create_time) + 
				dateFormat.format(order.getCreateTime()));
		serverTime.setText(DateUtil.format("yyyy-MM-dd HH:mm", order.getServiceTime()));
		// Shop service shows the shop phone in the address line with a centred dial button; door
		// service shows the contact, the joined address, a dial button and map navigation.
		if(order.getServiceMode() == ServiceMode.shopService) {
			header.onsiteText.setText(R.string.order_detail_door_service);
			onsitePhone.setVisibility(View.GONE);
			takePhoneCenter.setVisibility(View.VISIBLE);
			takePhone.setVisibility(View.GONE);
			onsiteMap.setVisibility(View.GONE);
			onsiteName.setText(order.getUserName());
			onsiteAddress.setText(order.getShopPhone());
			takePhoneCenter.setOnClickListener(new DialClickListener(this, order.getShopPhone()));
		}else if(order.getServiceMode() == ServiceMode.doorService) {
			header.onsiteText.setText(R.string.order_detail_shop_service);
			takePhoneCenter.setVisibility(View.GONE);
			takePhone.setVisibility(View.VISIBLE);
			onsiteMap.setVisibility(View.VISIBLE);
			onsitePhone.setVisibility(View.VISIBLE);
			onsiteName.setText(order.getContactName() + "  " + order.getContactTitle());
			onsitePhone.setText(order.getContactPhone());
			onsiteAddress.setText(order.getProvince() + order.getCity() + order.getDistrict() + order.getAddress());
			takePhone.setOnClickListener(new DialClickListener(this, order.getContactPhone()));
			onsiteMap.setOnClickListener(new MapNavListener(this, order.getLatitude(),order.getLongitude()));
		}else {
			onsiteLayout.setVisibility(View.GONE);
			header.onsiteText.setText(R.string.order_detail_unkonw_service);
		}
		// Runs after the service-mode block and overrides its onsite visibility: shop-started
		// orders hide the customer block, and user-started ones show it even when the mode is
		// unknown.
		if(order.getInitiator() == OrderInitiator.shop) {
			onsiteLayout.setVisibility(View.GONE);
			header.typeText.setText(R.string.order_detail_type_shop);
		}else if(order.getInitiator() == OrderInitiator.user) {
			onsiteLayout.setVisibility(View.VISIBLE);
			onsiteAvatar.loadImage(order.getUserHead(), headDefaultImage, true);
			onsiteAvatar.setOnClickListener(new EvaluateListListener(this, order.getUserId()));
			onsiteRate.setText(order.getUserRate());
			onsiteLevel.setImageResource(App.getLevelIcon(order.getUserLevel()));
			header.typeText.setText(R.string.order_detail_type_user);
		}
		// The due amount is printed only when the due count is positive, otherwise ¥0; the rest
		// amount is total minus due when the rest count is positive.
		if (order.getDueCount() > 0) {
			footer.duePrice.setText("-￥" + MoneyUtil.format(2, order.getDuePrice()));
		}else {
			footer.duePrice.setText("-￥" + 0);
		}
		if (order.getRestCount() > 0) {
			footer.restPrice.setText("-￥" + MoneyUtil.format(2, order.getTotalPrice() - order.getDuePrice()));
		}else {
			footer.restPrice.setText("-￥" + 0);
		}
		// The total is only computed for status 1; every other status shows ¥0.
		if(order.getStatus() == 1) {
			OrderUtils.showAmount(order.getTotalPrice(), order.getDuePrice(),true, footer.totalPrice);
		}else {
			footer.totalPrice.setText("￥" + 0);
		}
		footer.line.setVisibility(View.GONE);
		// The adapter is created once; later renders swap its data through updateOrder.
		if (adapter == null) {
			adapter = new OrderItemAdapter(this, order);
			listView.setAdapter(adapter);
		}else {
			adapter.updateOrder(order);
		}
	}
	
	/**
	 * Writes prefix plus the payment wording into v and hides v for unknown codes; cardNumber is
	 * inserted only for codes 1, 2 and 3.
	 */
	private void showPayType(int payType, String cardNumber, TextView v, String prefix) {
		switch (payType) {
		//0:不需要支付,1、2:在线支付和红包,3:会员卡和红包,4、5:在线支付,6:会员卡支付,7:红包支付,8:店内付款
		case 0:
			v.setVisibility(View.VISIBLE);
			v.setText(
					prefix + 
					getResources().getString(R.string.order_detail_pay_type_not_pay));
			break;

		case 1:
		case 2:
			v.setVisibility(View.VISIBLE);
			v.setText(
					prefix + 
					getResources().getString(R.string.order_detail_pay_type_online_and_redpacket1) +
					cardNumber +
					getResources().getString(R.string.order_detail_pay_type_online_and_redpacket2));
			break;
		case 3:
			v.setVisibility(View.VISIBLE);
			v.setText(
					prefix + 
					getResources().getString(R.string.order_detail_pay_type_vip_and_redpacket1) +
					cardNumber +
					getResources().getString(R.string.order_detail_pay_type_vip_and_redpacket2));
			break;
		case 6:
			v.setVisibility(View.VISIBLE);
			v.setText(
					prefix +
					getResources().getString(R.string.order_detail_pay_type_vip));
			break;
			
		case 4:
		case 5:
			v.setVisibility(View.VISIBLE);
			v.setText(
					prefix +
					getResources().getString(R.string.order_detail_pay_type_online));
			break;
		
		case 7:
			v.setVisibility(View.VISIBLE);
			v.setText(
					prefix +
					getResources().getString(R.string.order_detail_pay_type_redpacket));
			break;
		case 8:
			v.setVisibility(View.VISIBLE);
			v.setText(
					prefix +
					getResources().getString(R.string.order_detail_pay_type_offline));
			break;
			
		default:
			v.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		titleText.setText(R.string.order_detail);
		titleRightView.setVisibility(View.GONE);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_home_order_details_refresh);
		// Swipe-down calls this activity's onRefresh.
		refreshLayout.setOnRefreshListener(this);
		leaveTime = (TextView) findViewById(R.id.activity_home_order_details_leave_time);
		moreOperate = (TextView) findViewById(R.id.activity_home_order_details_more_operate);
		moreOperateLayout = (LinearLayout) findViewById(R.id.activity_home_order_details_more_operate_layout);
		moreOperateTriangle = (ImageView) findViewById(R.id.activity_home_order_details_more_operate_triangle);
		operateButton = (TextView) findViewById(R.id.activity_home_order_details_operate);
		onsiteLayout = (RelativeLayout) findViewById(R.id.activity_home_order_details_onsite_layout);
		onsiteAvatar = (RoundBitmapView) findViewById(R.id.activity_home_order_details_onsite_avater);
		onsiteRate = (TextView) findViewById(R.id.activity_home_order_details_onsite_rate);
		onsiteName = (TextView) findViewById(R.id.activity_home_order_details_onsite_name);
		onsitePhone = (TextView) findViewById(R.id.activity_home_order_details_onsite_phone);
		onsiteAddress = (TextView) findViewById(R.id.activity_home_order_details_onsite_address);
		onsiteLevel = (ImageView) findViewById(R.id.activity_home_order_details_onsite_level);
		takePhone = (ImageView) findViewById(R.id.activity_home_order_details_onsite_take_phone);
		onsiteMap = (ImageView) findViewById(R.id.activity_home_order_details_onsite_map);
		takePhoneCenter = (ImageView) findViewById(R.id.activity_home_order_details_onsite_take_phone_center);
		serverTime = (TextView) findViewById(R.id.activity_home_order_details_sever_time);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_home_order_details_onsite_take_phone:
			if (!"".equals(order.getContactPhone())) {
				OrderUtils.callPhone(HomeOrderDetailsActivity.this, order.getContactPhone());
			}else {
				ToastUtil.show(this, "未知电话");
			}
			break;
			
		case R.id.activity_home_order_details_onsite_take_phone_center:
			if (!"".equals(order.getShopPhone())) {
				OrderUtils.callPhone(HomeOrderDetailsActivity.this, order.getShopPhone());
			}else {
				ToastUtil.show(this, "未知电话");
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * EventBus delivers MessageEvent posts to this method on the main thread because of its name,
	 * so views can be touched directly.
	 */
	public void onEventMainThread(MessageEvent event) {
		if (event.getType() == 201) {
			// Type 201 reloads using the loaded order's id, so an order must already be loaded.
			OrderUtils.postSignedOrder(this, order.getOrderId() + "", orderLoadListener);
		}else if(event.getType() == 26){
			if(popupWindow != null) {
				if(popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
			// Type 26 expects the event data to be a TechInfo; its code goes to ChangeRoomTask
			// with 201 as the final argument.
			new ChangeRoomTask(HomeOrderDetailsActivity.this, event.getOrderId(), event.getRoomId(), ((TechInfo) event.getData()).getCode(),201).execute();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cancelOnDestroy) {
			EventBus.getDefault().post(new MessageEvent(200));
		}
		EventBus.getDefault().unregister(this);
	}
	
	//金额格式[总计,加小项,应付]
	public double[] computeOrderTotals(Order order) {

		double[] totals2 = new double[] { 0, 0, 0 };
		for (OrderItem orderItem : (ArrayList<OrderItem>) order.getItems()) {
			double[] totals = computeItemTotals(orderItem);
			totals2[0] += totals[0];
			totals2[1] += totals[1];
			totals2[2] += totals[2];
		}

		return totals2;

	}

	// 0-1-2=总计-加小项-应付
	public double[] computeItemTotals(OrderItem item) {
		double[] totals = new double[] { 0, 0, 0 };
		// 总计: 项目价格 * (1+加钟数)
		totals[0] += item.getPrice() * (1 + item.getAddClock());
		// 加小项
		for (CountItem extraItem : (ArrayList<CountItem>) item.getExtraItems()) {
			totals[1] += extraItem.getPrice() * extraItem.getCount();
		}
		// 应付: 总计 + 加小项
		totals[2] = totals[0] + totals[1];

		return totals;
	}

	// 格式化加小项
	public String formatExtraItems(ArrayList items) {
		if (items.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			CountItem countItem = (CountItem) iterator.next();
			if (countItem.getCount() == 0) {
				continue;
			}
			sb.append(countItem.getName() + "*" + (int) countItem.getCount() + "*"
					+ MoneyUtil.format(2, countItem.getPrice())).append("\n");
		}
		// Drops the trailing newline that the last appended line left behind.
		return sb.length() == 0 ? "" : sb.toString().substring(0,
				sb.length() - 1);
	}
	
	
	
	/**
	 * Sorts tech ids by item group: group 0 goes into ids[0] and any other group into ids[1],
	 * keeping list order. Groups 0, 1, 0 give two ids and one id.
	 */
	public String[][] splitOrderIds(Order order) {

		String[][] ids = new String[2][];

		int count = 0; // 第一个id组有多少项
		// A first pass counts the group-0 items so both arrays can be sized exactly before the
		// second pass fills them.
		for (OrderItem item : (ArrayList<OrderItem>) order.getItems()) {
			if (item.getGroup() == 0) {
				count++;
			}
		}
		// 第一组
		String[] ids1 = new String[count];
		// 第二组
		String[] ids2 = new String[order.getItems().size()-count];

		int index1 = 0;
		int index2 = 0;
		for (OrderItem item : (ArrayList<OrderItem>) order.getItems()) {
			if (item.getGroup() == 0) {
				ids1[index1] = "" + item.getTechId();
				index1++;
			} else {
				ids2[index2] = "" + item.getTechId();
				index2++;
			}
		}
		ids[0] = ids1;
		ids[1] = ids2;
		return ids;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (PrefsUtil.getString("tech_id").equals("")) {
			finish();
		}
		String orderId = intent.getStringExtra("orderId");
		// Ignores a missing, empty or literal "null" id, so the current order stays on screen.
		if (orderId != null&& !orderId.equals("") && !orderId.equals("null")) {
			OrderUtils.postSignedOrder(this, orderId, orderLoadListener);
		}
	}
	
	@Override
	public void onRefresh() {
		if (order != null) {
			OrderUtils.postSignedOrder(this, order.getOrderId()+"", orderLoadListener);
		}else if(orderId != null && !orderId.equals("")){
			OrderUtils.postSignedOrder(this, orderId, orderLoadListener);
		}
	}
	
	/**
	 * Views of the list header, inflated without a parent because addHeaderView attaches it.
	 */
	class HeaderHolder {
		View root;
		TextView typeText;
		TextView onsiteText;
		TextView createTime;
		
		public HeaderHolder() {
			root = LayoutInflater.from(HomeOrderDetailsActivity.this).inflate(R.layout.item_home_order_details_top, null);
			typeText = (TextView) root.findViewById(R.id.activity_home_order_details_type);
			onsiteText = (TextView) root.findViewById(R.id.activity_home_order_details_isonsite);
			createTime = (TextView) root.findViewById(R.id.activity_home_order_details_creat);
		}
	}
	
	/**
	 * List adapter with one row per order item; rows are not selectable, and only each row's
	 * technician area reacts to taps.
	 */
	class OrderItemAdapter extends BaseAdapter {

		private boolean expanded = false;

		public boolean isExpanded() {
			return expanded;
		}

		/**
		 * Swaps in a reloaded order and refreshes the rows; showOrder calls it on every render
		 * after the first.
		 */
		public void updateOrder(Order order) {
			this.order = order;
			this.items = order.getItems();
			notifyDataSetChanged();
		}
		
		public void setExpanded(boolean expanded) {
			this.expanded = expanded;
			notifyDataSetChanged();
		}

		private Context context;
		private ArrayList items;
		private Order order;

		public OrderItemAdapter(Context context, Order order) {
			this.context = context;
			this.items = order.getItems();
			this.order = order;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// A recycled view whose tag is the footer holder is inflated fresh rather than cast to
			// ItemViewHolder.
			if (convertView == null || convertView.getTag() == footer) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_order_details, parent, false);
				holder = new ItemViewHolder(convertView);
				convertView.setTag(holder);
			}else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			holder.technicianLayout.setOnClickListener(new DialClickListener(HomeOrderDetailsActivity.this, ((OrderItem)items.get(position)).getTechPhone()));
			// A fixed thumbnail query is appended to the project and technician image URLs before
			// loading.
			holder.projectImage.loadImage(((OrderItem)items.get(position)).getProjectImage() + "?imageView2/1/w/200/h/200/q/100" , projectDefaultImage, 20);
			//设置技师状态
			OrderUtils.setTechStatusView(order,((OrderItem)items.get(position)),holder.technicianState);
			holder.projectName.setText(((OrderItem)items.get(position)).getProjectName());
			holder.projectDuration.setText(((OrderItem)items.get(position)).getDuration() + "分钟");
			holder.technicianImage.loadImage(((OrderItem)items.get(position)).getTechHead() + "?imageView2/1/w/200/h/200/q/100" , headDefaultImage, true);
			holder.technicianName.setText(((OrderItem)items.get(position)).getTechName());
			// The added-clock count is truncated to an int; 0 hides the label.
			int addClock = (int) ((OrderItem)items.get(position)).getAddClock();
			if(addClock == 0) {
				holder.addClockText.setVisibility(View.GONE);
			}else {
				holder.addClockText.setVisibility(View.VISIBLE);
				holder.addClockText.setText("加钟:"+addClock);
			}
			String extraItems = formatExtraItems(((OrderItem)items.get(position)).getExtraItems());
			if(extraItems.equals("")) {
				holder.extraProject.setVisibility(View.GONE);
			}else {
				holder.extraProject.setVisibility(View.VISIBLE);
				holder.extraProject.setText(extraItems);
			}
			// Shows index 2 from computeItemTotals, the item's base price times clocks plus its
			// extras.
			holder.projectPrice.setText("￥" + MoneyUtil.format(2,computeItemTotals(((OrderItem)items.get(position)))[2]));
			// The add-extra controls in the row layout are always hidden on this screen.
			holder.addExtraProjectText.setVisibility(View.GONE);
			holder.addExtraProjectImage.setVisibility(View.GONE);
			
			return convertView;
		}

	}
	
	/**
	 * Caches the views of one item row so a recycled row skips findViewById.
	 */
	class ItemViewHolder {

		RoundBitmapView projectImage;
		TextView projectName;
		TextView projectDuration;
		LinearLayout technicianLayout;
		RoundBitmapView technicianImage;
		TextView technicianState;
		TextView technicianName;
		TextView addClockText;
		TextView extraProject;
		TextView addExtraProjectText;
		ImageView addExtraProjectImage;
		TextView projectPrice;
		
		public ItemViewHolder(View convertView) {
			projectImage = (RoundBitmapView) convertView.findViewById(R.id.item_home_order_details_project_image);
			projectName = (TextView) convertView.findViewById(R.id.item_home_order_details_project_name);
			projectDuration = (TextView) convertView.findViewById(R.id.item_home_order_details_project_during);
			technicianLayout = (LinearLayout) convertView.findViewById(R.id.item_home_order_details_technician_layout);
			technicianImage = (RoundBitmapView) convertView.findViewById(R.id.item_home_order_details_technician_image);
			technicianState = (TextView) convertView.findViewById(R.id.item_home_order_details_technician_state);
			technicianName = (TextView) convertView.findViewById(R.id.item_home_order_details_technician_name);
			addClockText = (TextView) convertView.findViewById(R.id.item_home_order_details_add_clock);
			extraProject = (TextView) convertView.findViewById(R.id.item_home_order_details_extra_project);
			addExtraProjectText = (TextView) convertView.findViewById(R.id.item_home_order_details_add_extra_project_text);
			addExtraProjectImage = (ImageView) convertView.findViewById(R.id.item_home_order_details_add_extra_project_image);
			projectPrice = (TextView) convertView.findViewById(R.id.item_home_order_details_project_price);
		}
		
	}
	
	/**
	 * Views of the price footer; the divider line is hidden on every render.
	 */
	class PriceSummaryHolder{
		View root ;
		View line;
		TextView duePrice;
		TextView totalPrice;
		TextView restPrice;
		
		public PriceSummaryHolder() {
			root = LayoutInflater.from(HomeOrderDetailsActivity.this).inflate(R.layout.item_home_order_details_bottom, null);
			line = root.findViewById(R.id.item_home_order_details_bottom_line);
			duePrice = (TextView) root.findViewById(R.id.item_home_order_details_bottom_due_price);
			totalPrice = (TextView) root.findViewById(R.id.item_home_order_details_bottom_total_price);
			restPrice = (TextView) root.findViewById(R.id.item_home_order_details_bottom_rest_price);
		}
	}

	/**
	 * Opens IncomeGetcash for the order's user with the values passed in when the evaluate button
	 * was built.
	 */
	class EvaluateClickListener implements View.OnClickListener {

		String userId;
		String userHead;
		String userName;
		String orderId;
		
		public EvaluateClickListener(String userId, String userHead, String userName, String orderId) {
			this.userId = userId;
			this.userHead = userHead;
			this.userName = userName;
			this.orderId = orderId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// IncomeGetcash reads these keys; the ids are passed as strings.
			intent.putExtra("user_id", userId);
			intent.putExtra("user_head", userHead);
			intent.putExtra("user_name", userName);
			intent.putExtra("order_id", orderId);
			intent.setClass(HomeOrderDetailsActivity.this, IncomeGetcash.class);
			startActivity(intent);	
		}
	}
	
	/**
	 * Builds the more-operations popup: add-clock only when canAddClock, change-room only when
	 * canSwitchRoom, and the add-item entry keeps its layout visibility and always has a listener.
	 */
	private void showMoreOperatePopup(View anchorView, OrderItem item, int roomId, boolean canAddClock, boolean canSwitchRoom) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_add_clock, null);
		
		TextView addClock = (TextView) contentView.findViewById(R.id.pop_add_clock_add_clock);
		if(canAddClock) {
			addClock.setVisibility(View.VISIBLE);
			addClock.setOnClickListener(new ClockInListener(this,item,roomId+"",clockListener));
		}else {
			addClock.setVisibility(View.GONE);
			addClock.setOnClickListener(null);
		}
		
		TextView tvAddLittle = (TextView) contentView.findViewById(R.id.pop_add_clock_add_little);
		int orderId = item.getOrderId();
		tvAddLittle.setOnClickListener(new AddLittleClickListener(this,orderId));
		
		TextView tvChangeRoom = (TextView) contentView.findViewById(R.id.pop_add_clock_change_room);
		tvChangeRoom.setOnClickListener(new SwitchRoomClickListener(this,orderId,roomId));
		
		//如果换包间可操作，则显示出来
		if(canSwitchRoom) {
			tvChangeRoom.setVisibility(View.VISIBLE);
		}else {
			tvChangeRoom.setVisibility(View.GONE);
		}
		
		PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_background));
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		// measure(0, 0) asks for the unconstrained size, since the popup has no size before it is
		// shown.
		popupWindow.getContentView().measure(0, 0);
		int popupHeight = popupWindow.getContentView().getMeasuredHeight();
		int popupWidth = popupWindow.getContentView().getMeasuredWidth();
		//设置两者间距
		int px = DensityUtil.dip2px(this, 2.0F);
		contentView.setBackgroundResource(R.drawable.pop_bg_up);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_up_style);
		// Centres the popup on the anchor and lifts it above it. Anchor 40×20 and popup 120×80
		// with px 4 give x = -40 and y = -104, so the popup ends 4 px above the anchor.
		popupWindow.showAsDropDown(anchorView,(anchorView.getWidth()-popupWidth)/2, -(popupHeight+anchorView.getHeight()+px));
		// Stored so onPause and event 26 can dismiss it; the local variable hides the field until
		// this point.
		this.popupWindow = popupWindow;
	}
	
	/**
	 * Counts the operations that are allowed; with exactly one, the triangle anchor is hidden and
	 * a tap goes straight to that screen, otherwise the popup opens.
	 */
	class MoreOperateClickListener implements View.OnClickListener {

		private View anchorView;
		private OrderItem orderItem;
		int roomId;
		boolean canAddClock;
		boolean canSwitchRoom;
		boolean canAddLittle;
		int enabledCount = 0;
		public MoreOperateClickListener(View anchorView, OrderItem orderItem,int roomId, boolean canAddClock, boolean canSwitchRoom, boolean canAddLittle) {
			this.anchorView = anchorView;
			this.orderItem = orderItem;
			this.roomId = roomId;
			this.canAddClock = canAddClock;
			this.canSwitchRoom = canSwitchRoom;
			this.canAddLittle = canAddLittle;
			if (canAddLittle) {
				enabledCount ++;
			}
			if (canSwitchRoom) {
				enabledCount ++;
			}
			if (canAddClock) {
				enabledCount ++;
			}
			// Runs when the listener is built in showOrder, so the triangle's visibility follows
			// the latest render.
			if (enabledCount == 1) {
				anchorView.setVisibility(View.GONE);
			}else {
				anchorView.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onClick(View v) {
			if (enabledCount == 1) {
				if (canAddLittle) {
					Intent intent = new Intent();
					intent.putExtra("orderId", orderItem.getOrderId());
					intent.setClass(HomeOrderDetailsActivity.this, AddLittleActivity.class);
					startActivity(intent);
				}else if(canSwitchRoom){
					Intent intent = new Intent();
					intent.putExtra("order_id",orderItem.getOrderId());
					intent.putExtra("room_id",roomId);
					// 26 is the same event type that onEventMainThread handles by running
					// ChangeRoomTask.
					intent.putExtra("EventType", 26);
					intent.setClass(HomeOrderDetailsActivity.this, SwitchRoom.class);
					startActivity(intent);
				}
			}else {
				showMoreOperatePopup(anchorView, orderItem, roomId, canAddClock, canSwitchRoom);
			}
		}
	}
	
	/**
	 * Shared by the clock-in and clock-out dialogs and the popup's add-clock entry.
	 */
	ApiTask.Callback clockListener = new OrderDetailsRequestListener(this);

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the per-second task while the activity is not in front, and closes any open popup.
		timer.cancel();
		if(popupWindow != null) {
			if(popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-renders the cached order so the remaining-time label is current right away.
		if (order != null) {
			showOrder(order);
		}
		
		timer = new Timer("OrderTimerDetail");
		timerTask = new OrderDetailsRefreshTask(HomeOrderDetailsActivity.this);
		// First run at once, then every 1000 ms, until onPause cancels the timer.
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * Handler created while the activity object is built, bound to this activity.
	 */
	Handler handler = new OrderDetailsHandler(this);
}
