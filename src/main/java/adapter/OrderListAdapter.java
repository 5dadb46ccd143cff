/*
 * Binds TechnicianInfo orders to order-list rows and wires each row's buttons to the screens and
 * dialogs that act on the order. getView reuses rows through OrderViewHolder, whose reset hides
 * what the previous binding showed. Mode 0 offers 上钟 and 下钟 with a remaining-time readout; mode 1
 * shows a final state and the 评价 action. Extra actions go through AddClockClickListener, which
 * either opens one screen directly or calls showClockPopup; dismissPopup can close the last popup
 * it opened.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torroren.technician.App;
import com.torroren.technician.R;
import com.torroren.technician.activity.AddLittleActivity;
import com.torroren.technician.activity.IncomeGetcash;
import com.torroren.technician.activity.SwitchRoom;
import com.torroren.technician.view.RoundBitmapView;

import app.model.TechnicianInfo;
import app.net.ApiTask;
import app.order.action.AddClockListener;
import app.order.action.ClockDialogListener;
import app.order.action.DialClickListener;
import app.order.action.EvaluateListListener;
import app.order.action.MapNavListener;
import app.order.action.OrderDetailListener;
import app.util.DateUtil;
import app.util.DensityUtil;
import app.util.PrefsUtil;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {

	Context context;
	/**
	 * A shallow copy taken in the constructor and in setOrders, so edits the caller makes to its
	 * own list appear only after the next setOrders; getOrder casts each element to
	 * TechnicianInfo.
	 */
	private ArrayList orders;
	private String shopLogoUrl;
	private int mode;
	/**
	 * Passed to ClockDialogListener for 上钟 and 下钟, and to AddClockListener in the popup.
	 */
	private ApiTask.Callback listener;
	/**
	 * Read only by showClockPopup to pick the popup direction. It stays 0 until setHeightLimit
	 * runs, and at 0 the bottom-edge check passes for any positive sum, so popups open upward.
	 */
	private float screenHeight;

	public OrderListAdapter(Context ctx, ArrayList dataList, int mode, ApiTask.Callback listener) {
		context = ctx;
		orders = new ArrayList(dataList);
		this.mode = mode;
		this.listener = listener;
		// Built once so every shop-placed row reuses the same logo URL: the stored shop_logo value
		// with a fixed image query suffix appended.
		shopLogoUrl = PrefsUtil.getString("shop_logo") + "?imageView2/1/w/200/h/200/q/100";
	}

	public void setHeightLimit(float screenWidth, float screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setOrders(ArrayList dataList) {
		orders = new ArrayList(dataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	public TechnicianInfo getOrder(int position) {
		return (TechnicianInfo) orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Each row reports itself disabled, so the ListView performs no item click or selection of its
	 * own; taps reach only the listeners that getView sets on the row and its children.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TechnicianInfo info = getOrder(position);
		OrderViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
			holder = new OrderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
			// A recycled row still shows the previous order's optional views, so reset hides them
			// before this order decides which to show; newly inflated rows rely on the layout's
			// defaults.
			holder.reset();
		}
		// Row taps pass getServiceStatus, the same value that showClockPopup hands the 加小项 and 换包间
		// screens as the order id.
		convertView.setOnClickListener(new OrderDetailListener(context,info.getServiceStatus()));//查看订单详情
		if (position == 0) {
			holder.paddingTop.setVisibility(View.GONE);
		}
		// Level 2 marks a VIP customer; in mode 0, isVIP limits which extra actions the row
		// offers.
		boolean isVIP = info.getLevel() == 2;//是否VIP顾客
		// getProjectId selects the service type: 0 is in-shop with a room line, 1 is on-site with
		// map and address, and any other value only shows 未知类型. For in-shop orders, seatNo 0 shows
		// 未安排包间. Otherwise the nickname names the room, and an empty nickname or the literal text
		// null gives 未命名包间, so nickname A8 shows A8包间.
		if (info.getProjectId() == 0) {
			holder.onsiteStatus.setText("预约到店");
			holder.roomNo.setVisibility(View.VISIBLE);
			if (info.getSeatNo() != 0) {
				if (info.getNickname().equals("") || info.getNickname().equals("null")) {
					holder.roomNo.setText("未命名包间");
				} else {
					holder.roomNo.setText(info.getNickname() + "包间");
				}
			} else {
				holder.roomNo.setText("未安排包间");
			}
		} else if (info.getProjectId() == 1) {
			holder.mapButton.setVisibility(View.VISIBLE);
			holder.mapButton.setOnClickListener(new MapNavListener(context,info.getLongitude(),info.getLatitude()));//导航上门地址
			holder.onsiteStatus.setText("上门服务");
			holder.address.setVisibility(View.VISIBLE);// 上门地址
			holder.address.setText("上门地址:"+info.getEmail()+info.getIdentityCard()+info.getBankCard());
		} else {
			holder.onsiteStatus.setText("未知类型");
		}
		holder.time.setText(DateUtil.formatShortTime(info.getCreateTime()));
		holder.projectName.setText("服务项目:"+info.getTechName());
		// A non-zero getDuration, for example 2, shows 加钟:2; the same value adds sessions to the
		// end time computed in mode 0 case 1.
		if(info.getDuration()!=0){//加钟次数
			holder.addClockCount.setVisibility(View.VISIBLE);
			holder.addClockCount.setText("加钟:"+info.getDuration());
		}
		holder.projectDuration.setVisibility(View.VISIBLE);
		holder.projectDuration.setText("服务时长:"+info.getRemaining()+"分钟");

		holder.onsiteAvatar.setOnClickListener(new EvaluateListListener(context,info.getPriority()+""));//查看评价列表
		// A getServiceCount of 0 binds the customer view: avatar from getPhone, the dial button,
		// the contact line in mode 0 for types 0 and 1, the getMemberLevel icon, and the price
		// with two decimals, so 12.5 shows 12.50. Any other value shows the shop logo and the
		// 商家代下单 tag instead.
		if (info.getServiceCount() == 0) {
			holder.onsiteAvatar.loadImage(info.getPhone(),R.drawable.head_default, true);// 显示用户头像
			holder.takePhoneButton.setVisibility(View.VISIBLE);
			// In-shop orders take the phone number from getAddress and on-site orders from
			// getDistrict. The contact line below uses the same source; other types show neither.
			if(info.getProjectId() == 0){
				holder.takePhoneButton.setOnClickListener(new DialClickListener(context,info.getAddress()));//拨打用户电话
			}else if(info.getProjectId() == 1){
				holder.takePhoneButton.setOnClickListener(new DialClickListener(context,info.getDistrict()));//拨打用户电话
			}else{// 未知类型没有电话
				holder.takePhoneButton.setVisibility(View.GONE);
			}
			if (mode == 0){// 用户联系电话
				holder.contact.setVisibility(View.VISIBLE);
				if(info.getProjectId() == 0){//联系电话
					holder.contact.setText("联系电话:"+info.getAddress());
				}else if(info.getProjectId() == 1){
					holder.contact.setText("联系电话:"+info.getDistrict());
				}else{
					holder.contact.setVisibility(View.GONE);
				}
			} else if (mode == 1) {
				holder.nick.setVisibility(View.GONE);//用户昵称（暂不显示）
			}

			holder.levelLayout.setVisibility(View.VISIBLE);//营销等级
			holder.onsiteLevel.setImageResource(App.getLevelIcon(getOrder(position).getMemberLevel()));//营销等级标识
			holder.onsiteRate.setVisibility(View.VISIBLE);
			holder.onsiteRate.setText(String.format("%.2f", info.getPrice()));
		} else {
			holder.onsiteAvatar.loadImage(shopLogoUrl, R.drawable.head_default, true);// 显示商家LOGO
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setText("商家代下单");
		}

		// The status colour is set back to gray on every bind because case 1 may have turned it
		// red for an overdue order, and reset leaves colours alone.
		holder.state.setTextColor(context.getResources().getColor(R.color.gray));
		// Mode 0 fills the status area only for grade 0 orders, chosen by getSortIndex: 0 offers
		// 上钟, 1 shows the remaining time with 下钟, and 2 shows 已下钟. Other grades or sort indexes
		// leave the status text blank.
		if (mode == 0) {
			if (info.getGrade() == 0) {
				switch (info.getSortIndex()) {
				// 未上钟
				case 0:
					// An in-shop order with no room gets a gray 上钟 button that only toasts through
					// NoRoomClickListener; on-site orders go to the other branch whatever their
					// seat number.
					if (info.getSeatNo() == 0&&info.getProjectId() != 1) {//包间未分配且非上门服务
						// 上钟不可操作
						holder.state.setVisibility(View.VISIBLE);
						holder.state.setText("待上钟");
						holder.operate.setVisibility(View.VISIBLE);
						holder.operate.setBackgroundResource(R.drawable.shape_round_gray);
						holder.operate.setTextColor(Color.WHITE);
						holder.operate.setText("上钟");
						holder.operate.setOnClickListener(new NoRoomClickListener(this));
					} else {
						// Switching room is off for on-site orders and for getVipLevel 1 or 2. VIP
						// and switchable gives one option, 换包间, opened directly. Non-VIP and
						// switchable gives two, so the label reads 加小项 but a tap opens the popup
						// with both. Non-VIP and not switchable gives only 加小项, opened directly.
						// VIP and not switchable hides the button.
						boolean isSwtichRoom = true;
						if(info.getProjectId() == 1 ||info.getVipLevel() == 1||info.getVipLevel() == 2){//上门不可换包间
							isSwtichRoom = false;
						}
						if (!(isSwtichRoom)&& isVIP) {//不可换包间的VIP顾客不显示操作
							holder.addClockLayout.setVisibility(View.GONE);
						} else {
							holder.addClockLayout.setVisibility(View.VISIBLE);
							//只显示换包间
							if (isSwtichRoom&& isVIP) {
								holder.addClockText.setText("换包间");
							} else {//只显示加小项
								holder.addClockText.setText("加小项");
							}
							holder.addClockLayout
									.setOnClickListener(new AddClockClickListener(holder.addClockTriangle, info, false, isSwtichRoom,!isVIP));
						}

						holder.state.setVisibility(View.VISIBLE);
						holder.state.setText("待上钟");
						holder.operate.setVisibility(View.VISIBLE);
						holder.operate.setBackgroundResource(R.drawable.shape_round_green);
						holder.operate.setTextColor(Color.WHITE);
						holder.operate.setText("上钟");
						holder.operate.setOnClickListener(new ClockDialogListener(context,info.getServiceStatus(),
								info.getOrderId(),info.getRemaining(),info.getSeatNo(),listener));//上钟
					}
					break;

				case 1:
					if (isVIP) {
						holder.addClockLayout.setVisibility(View.GONE);
					} else {
						// Non-VIP orders in service get the clock and items options, so a tap
						// always opens the popup with 加钟 and 加小项 and no room switch; VIP orders
						// get no extra action here.
						holder.addClockLayout.setVisibility(View.VISIBLE);
						holder.addClockText.setText("加钟");
						holder.addClockLayout.setOnClickListener(new AddClockClickListener(holder.addClockTriangle, info, true,
								false, true));
					}

					holder.state.setVisibility(View.VISIBLE);
					// The end time is getStartTime plus getRemaining minutes for each of
					// getDuration+1 sessions, in epoch milliseconds against currentTimeMillis.
					// Example: remaining 60 and duration 1 give 60*60000*2 = 7,200,000 ms; 90
					// minutes after the start, lastTime is 1,800,000, shown as 剩余:30分钟. The value
					// is taken at bind time and changes only when getView runs again.
					long lastTime = info.getStartTime()+ info.getRemaining() * 60*1000*(info.getDuration()+ 1)- System.currentTimeMillis();
					if (lastTime > 0) {
						holder.state.setTextColor(context.getResources().getColor(R.color.gray));
						// Above one minute the time is floored to whole minutes, so 119,000 ms
						// shows 1分钟; 60,000 ms or less shows seconds.
						if (lastTime > 60 * 1000) {//显示分钟
							holder.state.setText("剩余:" + lastTime/60 / 1000+ "分钟");
						} else {//显示秒
							holder.state.setText("剩余:" + lastTime /1000+ "秒");
						}
					} else {
						// A lastTime of 0 or less counts as overdue and turns red; -150,000 ms
						// shows 已超时:2分钟, while -45,000 ms shows 已超时:45秒.
						holder.state.setTextColor(context.getResources().getColor(R.color.red));
						if (lastTime < -60 * 1000) {
							holder.state.setText("已超时:" + -lastTime/60 / 1000+ "分钟");
						} else {
							holder.state.setText("已超时:" + -lastTime/1000+ "秒");
						}
					}

					holder.operate.setVisibility(View.VISIBLE);
					holder.operate.setBackgroundResource(R.drawable.shape_round_red);
					holder.operate.setTextColor(Color.WHITE);
					holder.operate.setText("下钟");
					holder.operate.setOnClickListener(new ClockDialogListener(context,info.getServiceStatus(),info.getOrderId(),info.getSeatNo(),listener));
					break;

				case 2:
					holder.operate.setOnClickListener(null);
					holder.state.setVisibility(View.VISIBLE);
					holder.state.setText("已下钟");
					break;

				default:
					break;
				}
			}
		} else if (mode == 1) {
			switch (info.getGrade()) {
			case 0:
				// For grade 0, a getServiceCount other than 0 and 2 is 已完成 outright. For 0 or 2,
				// getWorkHours 0 shows 待评价 with an orange 评价 button, 1 shows 已完成, and any other
				// value leaves the status blank. Every grade 0 row also shows the start time.
				if (info.getServiceCount() != 0
						&& info.getServiceCount() != 2) {
					holder.state.setVisibility(View.VISIBLE);
					holder.state.setText("已完成");
				} else {
					if (info.getWorkHours() == 0) {
						holder.state.setVisibility(View.VISIBLE);
						holder.state.setText("待评价");
						holder.operate.setVisibility(View.VISIBLE);
						holder.operate.setBackgroundResource(R.drawable.shape_round_stroke_orange);
						holder.operate.setText("评价");
						holder.operate.setTextColor(context.getResources()
								.getColor(R.color.orange));
						// The arguments, in order, are getPriority, getPhone, getRemark and
						// getServiceStatus, each as a String; they fill the user_id, user_head,
						// user_name and order_id extras.
						holder.operate.setOnClickListener(new EvaluateClickListener(info.getPriority()+"",info.getPhone(),info.getRemark(),info.getServiceStatus()+""));
					} else if (info.getWorkHours() == 1) {
						holder.state.setVisibility(View.VISIBLE);
						holder.state.setText("已完成");
					}
				}
				holder.realReserveTime.setVisibility(View.VISIBLE);
				holder.realReserveTime.setText("上钟时间:" + DateUtil.formatShortTime(info.getStartTime()));

				break;
			case 1:
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setText("已取消");
				break;

			case 2:
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setText("超时未付款");
				break;
			case 3:
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setText("退款中");
				break;
			case 4:
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setText("已退款");
				break;
			case 5:
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setText("已过期");
				break;
			default:
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setText("未知状态");
				break;
			}
		}

		return convertView;
	}

	/**
	 * Finds every child view once per inflated row and is stored as the row's tag, so rebinding a
	 * recycled row skips findViewById.
	 */
	class OrderViewHolder {

		View paddingTop;
		TextView onsiteStatus;// 到店/上门状态
		View timeLine;
		TextView time;
		TextView roomNo;
		ImageView mapButton;
		ImageView qrCodeButton;
		RoundBitmapView onsiteAvatar;
		TextView onsiteRate;
		LinearLayout levelLayout;
		ImageView onsiteLevel;
		TextView nick;
		TextView type;
		TextView reserveTime;
		TextView realReserveTime;
		TextView contact;
		TextView projectName;
		TextView projectDuration;
		TextView addClockCount;
		TextView address;
		ImageView takePhoneButton;
		TextView state;
		LinearLayout addClockLayout;
		TextView addClockText;
		ImageView addClockTriangle;
		TextView operate;

		public OrderViewHolder(View convertView) {
			paddingTop = convertView.findViewById(R.id.item_order_list_padding_top);
			onsiteStatus = (TextView) convertView
					.findViewById(R.id.item_order_list_is_on_site);
			timeLine = convertView.findViewById(R.id.item_order_list_time_line);
			time = (TextView) convertView.findViewById(R.id.item_order_list_time);
			roomNo = (TextView) convertView
					.findViewById(R.id.item_order_list_room_no);
			mapButton = (ImageView) convertView
					.findViewById(R.id.item_order_list_map);
			qrCodeButton = (ImageView) convertView
					.findViewById(R.id.item_order_list_qrcode);
			onsiteAvatar = (RoundBitmapView) convertView
					.findViewById(R.id.item_order_list_onsite_avater);
			onsiteRate = (TextView) convertView
					.findViewById(R.id.item_order_list_onsite_rate);
			levelLayout = (LinearLayout) convertView.findViewById(R.id.item_order_list_level_layout);
			onsiteLevel = (ImageView) convertView.findViewById(R.id.item_order_list_onsite_level);
			nick = (TextView) convertView
					.findViewById(R.id.item_order_list_nick);
			type = (TextView) convertView
					.findViewById(R.id.item_order_list_type);
			reserveTime = (TextView) convertView
					.findViewById(R.id.item_order_list_reserve_time);
			realReserveTime = (TextView) convertView
					.findViewById(R.id.item_order_list_real_reserve_time);
			contact = (TextView) convertView
					.findViewById(R.id.item_order_list_contect);
			projectName = (TextView) convertView
					.findViewById(R.id.item_order_list_project_name);
			projectDuration = (TextView) convertView
					.findViewById(R.id.item_order_list_project_during);
			addClockCount = (TextView) convertView.findViewById(R.id.item_order_list_add_clock_number);
			address = (TextView) convertView
					.findViewById(R.id.item_order_list_address);
			takePhoneButton = (ImageView) convertView
					.findViewById(R.id.item_order_list_take_phone);
			state = (TextView) convertView.findViewById(R.id.item_order_list_state);
			addClockLayout = (LinearLayout) convertView.findViewById(R.id.item_order_list_add_clock_layout);
			addClockText = (TextView) convertView
					.findViewById(R.id.item_order_list_add_clock);
			addClockTriangle = (ImageView) convertView.findViewById(R.id.item_order_list_add_clock_triangle);
			operate = (TextView) convertView
					.findViewById(R.id.item_order_list_operate);
		}

		/**
		 * Hides each optional view and blanks the status text. Texts, colours, images and
		 * listeners stay as the last binding left them, so anything shown must be set again by
		 * getView.
		 */
		public void reset() {
			paddingTop.setVisibility(View.VISIBLE);
			roomNo.setVisibility(View.GONE);
			mapButton.setVisibility(View.GONE);
			qrCodeButton.setVisibility(View.GONE);
			onsiteRate.setVisibility(View.GONE);
			levelLayout.setVisibility(View.GONE);
			nick.setVisibility(View.GONE);
			type.setVisibility(View.GONE);
			reserveTime.setVisibility(View.GONE);
			realReserveTime.setVisibility(View.GONE);
			contact.setVisibility(View.GONE);
			projectDuration.setVisibility(View.GONE);
			addClockCount.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			takePhoneButton.setVisibility(View.GONE);
			state.setText("");
			addClockLayout.setVisibility(View.GONE);
			operate.setVisibility(View.GONE);
		}

	}

	/**
	 * The last popup showClockPopup opened; earlier ones are no longer referenced, so dismissPopup
	 * closes only this one.
	 */
	PopupWindow popupWindow;

	/**
	 * Opens IncomeGetcash with the four values as string extras.
	 */
	class EvaluateClickListener implements android.view.View.OnClickListener {

		String  userId;
		String userHead;
        String userName;
        String orderId;
		public EvaluateClickListener(String  userId,String  userHead
				,String  userName,String  orderId) {
			this.userId=userId;
			this.userHead=userHead;
			this.userName=userName;
			this.orderId=orderId;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("user_id", userId);
			intent.putExtra("user_head",userHead);
			intent.putExtra("user_name", userName);
			intent.putExtra("order_id", orderId);
			intent.setClass(context, IncomeGetcash.class);
			context.startActivity(intent);
		}

	}

	// 加钟点击事件
	class AddClockClickListener implements android.view.View.OnClickListener {

		private ImageView triangleView;
		private TechnicianInfo order;
		boolean clock;//是否加钟
		boolean room;//是否换房间
		boolean items;//是否加小项
		int optionCount;
		public AddClockClickListener(ImageView triangleView, TechnicianInfo order, boolean clock, boolean room, boolean items){
			this.triangleView = triangleView;
			this.order = order;
			this.clock = clock;
			this.room = room;
			this.items = items;
			// optionCount counts the enabled options. With one option the triangle is hidden and a
			// tap goes straight to that screen. With more, the triangle shows and a tap opens the
			// popup.
			if(items){optionCount++;}
			if(room){optionCount++;}
			if(clock){optionCount++;}
			if (optionCount == 1) {
				triangleView.setVisibility(View.GONE);
			}else {
				triangleView.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onClick(View v) {
			// With one option, only items or room opens a screen; the room path sends the same
			// three extras as SwitchRoomClickListener.
			if (optionCount == 1) {//仅有一项选择
				if (items) {//加小项
					Intent intent = new Intent();
					intent.putExtra("orderId", order.getServiceStatus());
					intent.setClass(context, AddLittleActivity.class);
					context.startActivity(intent);
				} else if (room){//换包间
					Intent intent = new Intent();
					intent.putExtra("order_id", order.getServiceStatus());
					intent.putExtra("room_id", order.getSeatNo());
					intent.putExtra("EventType", 16);
					intent.setClass(context, SwitchRoom.class);
					context.startActivity(intent);
				}
			} else {//有两项选择
				showClockPopup(triangleView, order, clock, room);
			}
		}
	}

	private void showClockPopup(ImageView triangleImageView,TechnicianInfo order, boolean clock, boolean room) {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_add_clock, null);

		TextView addClockTextView = (TextView) view.findViewById(R.id.pop_add_clock_add_clock);
		if (clock) {
			addClockTextView.setVisibility(View.VISIBLE);
			addClockTextView.setOnClickListener(new AddClockListener(context,order,listener));//加钟点击事件
		} else {
			addClockTextView.setVisibility(View.GONE);
			addClockTextView.setOnClickListener(null);
		}
		TextView addLittleTextView = (TextView) view.findViewById(R.id.pop_add_clock_add_little);
		//用来传递订单ID的ServiceStatus
		int orderId = order.getServiceStatus();
		int roomId = order.getSeatNo();
		addLittleTextView.setOnClickListener(new AddLittleClickListener(this, orderId));//加小项点击事件
		TextView switchRoomTextView = (TextView) view.findViewById(R.id.pop_add_clock_change_room);
		switchRoomTextView.setOnClickListener(new SwitchRoomClickListener(this, orderId,roomId));//换包间点击事件

		if (room) {
			switchRoomTextView.setVisibility(View.VISIBLE);
		} else {
			switchRoomTextView.setVisibility(View.GONE);
		}

		// The popup is focusable, so a tap outside or Back dismisses it. On older Android releases
		// an outside tap dismisses it only when a background is set, so a transparent one is.
		PopupWindow popWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popWindow.setTouchable(true);
		popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		//加钟窗口
		int[] location = new int[2];
		triangleImageView.getLocationOnScreen(location);
		View contentView = popWindow.getContentView();
		// measure(0, 0) passes an UNSPECIFIED spec of size 0 on both axes, so the content reports
		// its natural size; the width and height read next depend on this call.
		contentView.measure(0, 0);
		int height = contentView.getMeasuredHeight();
		int width = contentView.getMeasuredWidth();
		int margin = DensityUtil.dip2px(context, 2.0F);
		// The popup opens upward when it would cross screenHeight below the triangle. Example: top
		// 1700, a triangle 30 px high, a margin of 6 px and a popup 120 px high give 1856, past a
		// height of 1800, so it opens upward.
		if ((location[1] + triangleImageView.getHeight() + margin+ height) > screenHeight) {
			view.setBackgroundResource(R.drawable.pop_bg_up);
			popWindow
					.setAnimationStyle(R.style.mypopwindow_anim_up_style);
			// showAsDropDown starts at the anchor's bottom edge, so lifting by anchor height plus
			// popup height plus margin puts the popup's bottom one margin above the triangle's
			// top. The x offset centres it, so a 30 px triangle and a 200 px popup give -85.
			popWindow.showAsDropDown(triangleImageView,
					(triangleImageView.getWidth() - width) / 2,-(triangleImageView.getHeight() + height + margin));
			// The rotated triangle shows while the upward popup is open, and PopupDismissListener
			// restores the plain one. The downward branch sets the plain one and needs no
			// listener.
			triangleImageView.setImageResource(R.drawable.triangle_black_rotation);
			popWindow.setOnDismissListener(new PopupDismissListener(triangleImageView));
		} else {
			view.setBackgroundResource(R.drawable.pop_bg_down);
			popWindow.setAnimationStyle(R.style.mypopwindow_anim_down_style);
			popWindow.showAsDropDown(triangleImageView,(triangleImageView.getWidth() - width) / 2,margin);
			triangleImageView.setImageResource(R.drawable.triangle_black);
		}

		popupWindow = popWindow;
	}

	public void dismissPopup() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	class PopupDismissListener implements PopupWindow.OnDismissListener {
		ImageView iv;

		public PopupDismissListener(ImageView imageView) {
			iv = imageView;
		}

		@Override
		public void onDismiss() {
			iv.setImageResource(R.drawable.triangle_black);
		}

	}

}
