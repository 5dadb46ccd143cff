/*
 * Turns server JSON into Order, OrderItem, CountItem and TechnicianInfo objects, then renders
 * status labels, countdowns, amounts and group counts from them into TextViews. parseOrders pairs
 * each order with its project array keyed by order_id and passes both to parseOrder. The
 * one-item-per-technician list that parseOrder builds is what the countdown, grouping, pricing,
 * filtering and lookup helpers iterate. postSignedOrder builds a signed request from the saved
 * token and technician id and hands it to OrderByIdTask, and callPhone starts a phone call. All
 * methods are static and share no state.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.torroren.technician.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.CountItem;
import app.model.Order;
import app.model.OrderItem;
import app.model.TechnicianInfo;
import app.net.OrderByIdTask;

public class OrderUtils {
    /**
     * 根据json数据获取订单数据列表
     *
     * @param jOrders     返回的订单集合
     * @param jProjectsByOrder 返回的订单项目、技师集合总和
     */
    public static ArrayList parseOrders(JSONArray jOrders, JSONObject jProjectsByOrder) throws Exception {
        ArrayList orders = new ArrayList();
        try {
            for (int i = 0; i < jOrders.length(); i++) {
                JSONObject jOrder = jOrders.getJSONObject(i);
                // Orders with no entry under their order_id in jProjectsByOrder are left out, so the
                // result can be shorter than jOrders.
                if (jProjectsByOrder.has(jOrder.getString("order_id"))) {
                    Order order = parseOrder(jOrder, jProjectsByOrder.getJSONArray(jOrder.getString("order_id")));
                    orders.add(order);
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        return orders;
    }

    /**
     * 根据json数据获取单个订单数据
     *
     * @param jOrder 单个请求订单数据
     * @param jProjects  单个请求订单项目、技师数据
     */
    public static Order parseOrder(JSONObject jOrder, JSONArray jProjects) throws Exception {
        Order order = new Order();
        try {
            // type 0 marks a user-initiated order and is the only case that reads avatar, level
            // and rate; 1 and 2 both mean a shop order, and any other value leaves the initiator
            // unset.
            switch (jOrder.getInt("type")) {
                case 0:
                    order.setInitiator(Order.OrderInitiator.user);
                    order.setAvatar(jOrder.getString("avatar"));
                    order.setLevel(jOrder.getInt("level"));
                    order.setRate(jOrder.getString("rate"));
                    break;
                case 1:
                case 2:
                    order.setInitiator(Order.OrderInitiator.shop);
                    break;
                default:
                    break;
            }
            // Android's org.json getString returns a JSON null as the text "null", so these checks
            // leave the three times unset instead of letting getLong throw on a null.
            if (!jOrder.getString("end_time").equals("null")) {
                order.setEndTime(jOrder.getLong("end_time"));
            }
            if (!jOrder.getString("real_end_time").equals("null")) {
                order.setRealEndTime(jOrder.getLong("real_end_time"));
            }
            if (!jOrder.getString("real_start_time").equals("null")) {
                order.setRealStartTime(jOrder.getLong("real_start_time"));
            }
            order.setPayStatus(jOrder.getInt("pay_status"));
            order.setRefundUserAmt(jOrder.getDouble("refund_user_amt"));
            order.setRefundMercAmt(jOrder.getDouble("refund_merc_amt"));
            order.setOrderType(jOrder.getInt("order_type"));
            order.setOrderId(jOrder.getInt("order_id"));
            order.setNickname(jOrder.getString("nick"));
            order.setUserId(jOrder.getString("user_id"));
            order.setContactPhone(jOrder.getString("contact_phone"));
            order.setCreateTime(jOrder.getLong("create_time"));
            order.setReserveTime(jOrder.getLong("reserve_time"));
            order.setDeposit(jOrder.getDouble("deposit"));
            order.setPrice(jOrder.getDouble("price"));
            order.setOrderStatus(jOrder.getInt("order_status"));
            order.setShopName(jOrder.getString("shop_name"));
            order.setDepositPayType(jOrder.getInt("deposit_paytype"));
            order.setRedpacketAmt(jOrder.getString("redpacket_amt"));

            order.setRestPayType(jOrder.getInt("rest_paytype"));
            order.setRestRedpacketAmt(jOrder.getString("rest_redpacket_amt"));
            // is_on_site 0 reads the room fields and 1 reads the visiting address and contact
            // fields; any other value reads neither and leaves the service mode unset.
            if (jOrder.getInt("is_on_site") == 0) {
                order.setServiceMode(Order.ServiceMode.shopService);
                order.setRoomNo(jOrder.getString("room_no"));
                order.setRoomId(jOrder.getInt("room_id"));
                order.setPeopleNum(jOrder.getString("people_num"));
            } else if (jOrder.getInt("is_on_site") == 1) {
                order.setServiceMode(Order.ServiceMode.doorService);
                String onsitePhone = jOrder.getString("onsite_phone");
                if (!onsitePhone.equals("null")) {
                    order.setOnsitePhone(onsitePhone);
                }
                order.setOnsiteName(jOrder.getString("onsite_name"));
                // Any gender value other than 0 is shown as 先生.
                if (jOrder.getInt("gender") == 0) {
                    order.setGender("女士");
                } else {
                    order.setGender("先生");
                }
                order.setProvince(jOrder.getString("province"));
                order.setCity(jOrder.getString("city"));
                order.setDistrict(jOrder.getString("district"));
                // The two parts are joined with no separator, so address "A路8号" and door_no "302"
                // give "A路8号302".
                order.setAddress(jOrder.getString("address") + jOrder.getString("door_no"));
                // Coordinates are stored only when both are present; a null in either one leaves
                // both unset.
                if (!jOrder.getString("latitude").equals("null") && !jOrder.getString("longitude").equals("null")) {
                    order.setLatitude(jOrder.getDouble("latitude"));
                    order.setLongitude(jOrder.getDouble("longitude"));
                }
            }
            ArrayList items = new ArrayList();
            // Each project entry holds a pro object and a techs array, and one OrderItem is made
            // per technician with the project's fields copied into each, so a project with two
            // technicians yields two items with the same project_id.
            for (int i = 0; i < jProjects.length(); i++) {
                JSONObject jItem = jProjects.getJSONObject(i).getJSONObject("pro");
                JSONArray jTechs = jProjects.getJSONObject(i).getJSONArray("techs");
                for (int j = 0; j < jTechs.length(); j++) {
                    JSONObject jTech = jTechs.getJSONObject(j);
                    OrderItem item = new OrderItem();
                    item.setProjectId(jItem.getInt("project_id"));
                    item.setProjectName(jItem.getString("project_name"));
                    item.setLogo(jItem.getString("logo"));
                    item.setDuration(jItem.getInt("during"));
                    item.setProjectPrice(jTech.getDouble("projectprice"));
                    item.setAddClock(jTech.getDouble("add_clock"));
                    // A null tech_no becomes an empty string, and null start or end times become
                    // 0, which showCountdown and setTechStatusView read as not yet started or not
                    // yet ended.
                    if (jTech.getString("tech_no").equals("null")) {
                        item.setTechNo("");
                    } else {
                        item.setTechNo(jTech.getString("tech_no"));
                    }
                    if (jTech.getString("real_start_time").equals("null")) {
                        item.setRealStartTime(0);
                    } else {
                        item.setRealStartTime(jTech.getLong("real_start_time"));
                    }
                    if (jTech.getString("real_end_time").equals("null")) {
                        item.setRealEndTime(0);
                    } else {
                        item.setRealEndTime(jTech.getLong("real_end_time"));
                    }
                    // select_type and evaluated may be absent from a technician entry, so they are
                    // checked with has() first, since getInt throws on a missing key.
                    if (jTech.has("select_type")) {
                        if (!jTech.getString("select_type").equals("null")) {
                            item.setSelectType(jTech.getInt("select_type"));
                        }
                    }
                    item.setGender(jTech.getInt("gender"));
                    item.setTechName(jTech.getString("tech_name"));
                    item.setTechId(jTech.getInt("tech_id"));
                    item.setId(jTech.getInt("id"));
                    item.setOrderId(jTech.getInt("order_id"));
                    if (jTech.has("evaluated")) {
                        item.setEvaluated(jTech.getInt("evaluated"));
                    }
                    item.setAvatar(jTech.getString("avatar"));
                    item.setContactPhone(jTech.getString("contact_phone"));
                    JSONArray jGoods = jTech.getJSONArray("ordergoods");
                    // goods is set only when ordergoods has entries; an empty array leaves the
                    // item's goods as OrderItem created it.
                    if (jGoods.length() > 0) {
                        ArrayList goods = new ArrayList();
                        for (int k = 0; k < jGoods.length(); k++) {
                            JSONObject jGood = jGoods.getJSONObject(k);
                            CountItem good = new CountItem();
                            good.setGoodId(jGood.getInt("good_id"));
                            good.setImg(jGood.getString("img"));
                            good.setName(jGood.getString("name"));
                            // A good's price falls back to 0 when the key is missing, empty or
                            // null, so its quantity still parses but adds nothing to the totals.
                            double price = 0;
                            if (jGood.has("price")) {
                                String priceStr = jGood.getString("price");
                                if (!priceStr.equals("") && !priceStr.equals("null")) {
                                    price = jGood.getDouble("price");
                                    good.setPrice(price);
                                } else {
                                    good.setPrice(price);
                                }
                            } else {
                                good.setPrice(price);
                            }
                            good.setGoodNum(jGood.getInt("good_num"));
                            goods.add(good);
                        }
                        item.setGoods(goods);
                    }
                    items.add(item);
                }
            }
            order.setItems(items);
        } catch (Exception ex) {
            throw ex;
        }
        return order;
    }

    /**
     * 解析json数据转换为排钟实体bean列表
     *
     * @param jOrders 订单列表
     * @return 技师接口的订单列表
     */
    public static ArrayList parseTechOrders(JSONArray jOrders) throws Exception {
        ArrayList orders = new ArrayList();
        try {
            for (int i = 0; i < jOrders.length(); i++) {
                JSONObject jOrder = jOrders.getJSONObject(i);
                TechnicianInfo info = OrderUtils.parseTechOrder(jOrder);
                if (info != null) {
                    orders.add(info);
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        return orders;
    }

    /**
     * 解析单个排钟bean
     *
     * @param jOrder 单个订单对象
     */
    public static TechnicianInfo parseTechOrder(JSONObject jOrder) throws Exception {
        TechnicianInfo order = new TechnicianInfo();
        try {
            // Each key is copied into the TechnicianInfo setter written beside it; is_on_site is
            // stored through setProjectId and type through setServiceCount, and those two getters
            // then choose which of the optional blocks below are read.
            order.setCreateTime(jOrder.getLong("tech_start_time"));
            order.setUpdateTime(jOrder.getLong("tech_end_time"));
            order.setOrderId(jOrder.getInt("id"));
            order.setServiceStatus(jOrder.getInt("order_id"));
            order.setVipLevel(jOrder.getInt("order_type"));
            order.setServiceCount(jOrder.getInt("type"));
            order.setSortIndex(jOrder.getInt("tech_order_type"));
            order.setGrade(jOrder.getInt("order_status"));
            order.setLevel(jOrder.getInt("pay_status"));
            order.setProjectId(jOrder.getInt("is_on_site"));
            order.setRoomId(jOrder.getInt("project_id"));
            order.setSeatNo(jOrder.getInt("room_id"));
            order.setDuration(jOrder.getInt("add_clock"));
            order.setRemaining(jOrder.getInt("during"));
            order.setTechName(jOrder.getString("project_name"));
            order.setNickname(jOrder.getString("room_no"));
            order.setAvatarUrl(jOrder.getString("room_name"));
            order.setDeadline(jOrder.getLong("reserve_time"));
            if (jOrder.has("evaluated")) {
                order.setWorkHours(jOrder.getInt("evaluated"));
            }
            // 上门信息
            if (order.getProjectId() == 1) {
                // Only when is_on_site was 1 are the address, door and onsite keys read, so
                // entries of other kinds may omit them.
                order.setTitle(jOrder.getString("province"));
                order.setMobile(jOrder.getString("city"));
                order.setEmail(jOrder.getString("district"));
                order.setIdentityCard(jOrder.getString("address"));
                order.setBankCard(jOrder.getString("door_no"));
                order.setCity(jOrder.getString("onsite_name"));
                order.setDistrict(jOrder.getString("onsite_phone"));
                order.setStreet(jOrder.getString("onsite_gender"));
                // Empty and null coordinate strings are both skipped, leaving the values unset.
                if (!jOrder.getString("latitude").equals("")) {
                    if (!jOrder.getString("latitude").equals("null")) {
                        order.setLongitude(jOrder.getDouble("latitude"));
                    }
                }
                if (!jOrder.getString("longitude").equals("")) {
                    if (!jOrder.getString("longitude").equals("null")) {
                        order.setLatitude(jOrder.getDouble("longitude"));
                    }
                }
            }
            // 用户发起的订单
            if (order.getServiceCount() == 0) {
                // These keys are read only when type was 0; getInt on level or user_id throws if
                // the value is missing or not numeric.
                order.setPhone(jOrder.getString("avatar"));
                order.setAddress(jOrder.getString("contact_phone"));
                order.setMemberLevel(jOrder.getInt("level"));
                order.setPrice(jOrder.getDouble("rate"));
                order.setRemark(jOrder.getString("nick"));
                order.setPriority(jOrder.getInt("user_id"));
            }
        } catch (Exception ex) {
            throw ex;
        }
        return order;
    }

    /**
     * 显示订单状态和倒计时，带超时秒数的倒计时
     */
    public static void showCountdown(Order order, TextView textView) {
        // latest becomes the latest expected end among started items: start time plus duration in
        // minutes times 60000. An item started at T for 90 minutes and one started at T+600000 for
        // 60 give max(T+5400000, T+4200000) = T+5400000. Items with start 0 are skipped, so when
        // none has started the deadline passed on is 0.
        long latest = 0;
        ArrayList<OrderItem> items = order.getItems();
        for (OrderItem item : items) {
            long startTime = item.getRealStartTime();
            if (startTime != 0) {
                latest = Math.max(latest, item.getDuration() * 60000 + startTime);
            }
        }
        OrderUtils.setOrderStatusText(order.getPayStatus(), order.getOrderStatus(), latest, textView);
    }

    /**
     * 设置订单状态和订单下钟时间，带倒计时
     *
     * @param payStatus   支付状态
     * @param orderStatus 订单状态
     * @param deadline    下钟时间
     * @param textView    状态显示控件
     */
    public static void setOrderStatusText(int payStatus, int orderStatus, long deadline, TextView textView) {
        // Only statuses 0, 1 and 2 write text; any other status leaves the TextView's previous
        // text in place.
        switch (orderStatus) {
            case 0://新订单
                textView.setText(R.string.order_type_wait);
                break;
            case 1://服务中
                long current = System.currentTimeMillis();
                // A deadline of 0 is what showCountdown passes when no item has started.
                if (deadline == 0) {
                    textView.setText("未知下钟时间");
                } else if (deadline < current) {
                    // Overtime shows whole seconds under a minute and whole minutes after that, by
                    // integer division: 45000 ms late shows 已超时:45秒, and 150000 ms late shows
                    // 已超时:2分钟.
                    if (current - deadline < 60000L) {//显示超时s
                        textView.setText("已超时:" + (int) ((current - deadline) / 1000L) + "秒");
                    } else {//显示超时m
                        textView.setText("已超时:" + (int) ((current - deadline) / 60000L) + "分钟");
                    }
                } else {
                    // Before the deadline the label is the end time formatted as HH:mm by
                    // DateUtil, followed by 下钟.
                    textView.setText(DateUtil.format("HH:mm", deadline) + "下钟");
                }
                break;
            case 2://完成
                if (payStatus == 1) {//已下钟
                    textView.setText("已下钟");
                } else {
                    textView.setText("已完成");
                }
                break;
        }
    }

    /**
     * 设置技师在订单中时状态标签色彩和内容
     *
     * @param order    技师所在的订单
     * @param item     技师的项目
     * @param textView 状态标签色彩和内容控件
     */
    public static void setTechStatusView(Order order, OrderItem item, TextView textView) {
        int orderStatus = order.getOrderStatus();
        long upStart = item.getRealStartTime();
        long dowStart = item.getRealEndTime();
        switch (orderStatus) {
            case 0://新订单
                // On a new order, order type 0 hides the badge and any other type shows the green
                // 未上钟 badge.
                if (order.getOrderType() == 0) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setBackgroundResource(R.drawable.shape_round_green);
                    textView.setText("未上钟");
                }
                break;
            case 1://服务中
                textView.setVisibility(View.VISIBLE);
                // parseOrder stores 0 for null times, so an item with neither time shows green
                // 未上钟, a start only shows red 已上钟, and both start and end show orange 已下钟.
                if (upStart > 0) {//已上钟
                    if (dowStart > 0) {//已下钟
                        textView.setBackgroundResource(R.drawable.shape_round_orange);
                        textView.setText("已下钟");
                    } else {
                        textView.setBackgroundResource(R.drawable.shape_round_red);
                        textView.setText("已上钟");
                    }
                } else {//未上钟
                    textView.setBackgroundResource(R.drawable.shape_round_green);
                    textView.setText("未上钟");
                }
                break;
            case 2://完成
                // Completed orders with pay status 2 or 3 hide the badge; any other pay status
                // shows the orange 已下钟 badge.
                if (order.getPayStatus() != 2 && order.getPayStatus() != 3) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setBackgroundResource(R.drawable.shape_round_orange);
                    textView.setText("已下钟");
                } else {
                    textView.setVisibility(View.GONE);
                }
                break;
            default:
                textView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 取消之类的状态
     */
    public static void setRefundStatusText(int payStatus, TextView textView) {
        // The view is made visible first, and pay statuses outside 0 to 5 keep whatever text it
        // already showed.
        textView.setVisibility(View.VISIBLE);
        switch (payStatus) {
            case 0:
                textView.setText("正常状态");
                break;
            case 1:
                textView.setText("已取消");
                break;
            case 2:
                textView.setText("超时未支付");
                break;
            case 3:
                textView.setText("退款中");
                break;
            case 4:
                textView.setText("已退款");
                break;
            case 5:
                textView.setText("已过期");
                break;
        }
    }

    /**
     * 订单的实收或结算显示计算
     *
     * @param orderPrice   原订单金额
     */
    public static void showAmount(double orderPrice, double refundPrice, boolean isRefund, TextView amountText) {
        // With a refund the amount is the price less the refund, floored at ￥0: price 198 with
        // refund 50 shows ￥ followed by MoneyUtil.format(2, 148.0), while a refund of 198 or more
        // shows ￥0.
        if (isRefund) {
            if (orderPrice <= refundPrice) {
                amountText.setText("￥0");
            } else {
                amountText.setText("￥" + MoneyUtil.format(2, orderPrice - refundPrice));
            }
        } else {
            // Without a refund the double is concatenated as it is, so a price of 198 prints as
            // ￥198.0.
            amountText.setText("￥" + orderPrice);
        }
    }

    /**
     * 统计技师项目分组 返回分组项目type、数量、组中第一个项目的position、加钟数
     *
     * @return result[0] = {typeA, numA, firstPositionA, addClock};
     * result[1] = {typeB, numB, firstPositionB, addClock};
     */
    public static int[][] countTechGroups(ArrayList items) {
        // Rows 0 and 1 each hold {selectType, count, index of first item, addClock}, and a type of
        // 0 marks a free row. The first nonzero type claims row 0, the next different type claims
        // row 1, and any further types are ignored. For example, selectTypes 1,1,2,1,2 give
        // {1,3,0,a0} and {2,2,2,a2}, where a0 and a2 are the addClock values of items 0 and 2.
        int[][] result = new int[2][4];
        for (int i = 0; i < items.size(); i++) {
            OrderItem item = (OrderItem) items.get(i);
            int type = item.getSelectType();
            // Because a free row also holds 0, items with selectType 0 only raise the count of the
            // first row still free, and they are dropped once both rows are taken.
            if (type != result[0][0]) {//与第一种类型不同
                if (result[0][0] == 0) {//第一种项目
                    result[0][0] = type;
                    result[0][1]++;
                    result[0][2] = i;
                    // addClock is added only for the first item of a group, and += into the int
                    // column truncates the double, so 1.5 adds 1.
                    result[0][3] += item.getAddClock();
                } else {
                    if (type != result[1][0]) {//第二种类型第一个
                        if (result[1][0] == 0) {
                            result[1][0] = type;
                            result[1][1]++;
                            result[1][2] = i;
                            result[1][3] += item.getAddClock();
                        }
                    } else {//第二种类型后续项目
                        result[1][1]++;
                    }
                }
            } else {//第一种类型其他项目
                result[0][1]++;
            }
        }
        return result;
    }

    /**
     * 取一个集合中，时间最长项目的时间，用于倒计时
     */
    public static int getMaxDurationMillis(ArrayList items) {
        // Takes the largest duration in minutes and converts it to milliseconds: durations 60 and
        // 90 give 5400000, and an empty list gives 0.
        int minute = 0;
        for (OrderItem item : (ArrayList<OrderItem>) items) {
            int time = item.getDuration();
            if (minute < time) {
                minute = time;
            }
        }
        return 60000 * minute;
    }

    /**
     * 计算一个集合的总计
     */
    public static double getTotalPrice(ArrayList items) {
        double amount = 0;
        for (OrderItem item : (ArrayList<OrderItem>) items) {
            // Each item counts its project price once plus once per added clock, then adds its
            // goods: price 100 with addClock 1 and two goods at 15 gives 100*2 + 2*15 = 230.
            amount += item.getProjectPrice() * (1 + item.getAddClock());
            for (CountItem countItem : (ArrayList<CountItem>) item.getGoods()) {
                amount += countItem.getGoodNum() * countItem.getPrice();
            }
        }
        return amount;
    }

    /**
     * 计算集合中指定类型项目的商品小计
     */
    public static double sumGoodsPrice(int techType, ArrayList items) {
        double amount = 0;
        for (OrderItem item : (ArrayList<OrderItem>) items) {
            int type = item.getSelectType();
            // Only goods of items whose selectType equals techType are summed; project prices are
            // not included.
            if (type == techType) {
                for (CountItem countItem : (ArrayList<CountItem>) item.getGoods()) {
                    amount += countItem.getGoodNum() * countItem.getPrice();
                }
            }
        }
        return amount;
    }

    /**
     * 根据订单id请求订单
     */
    public static void postSignedOrder(Context context, String orderId, OrderByIdTask.OrderCallback orderCallback) {
        // The token and technician id come from the values saved through PrefsUtil, and the same
        // millisecond timestamp goes into both the time parameter and the signed text.
        String token = PrefsUtil.getString("token");
        String techId = PrefsUtil.getString("tech_id");
        long now = new Date().getTime();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("order_id", orderId);
        params.put("tech_id", techId);
        params.put("token", token);
        params.put("time", now + "");
        // The signed text joins order_id, tech_id, token and time in the same order they are put
        // into the LinkedHashMap, which keeps insertion order, followed by a fixed suffix.
        String original = orderId + techId + token + now + "YOUR_MAC_SALT";
        params.put("mac", SignUtil2.sign(original));
        // The parameters and orderCallback are handed to a new OrderByIdTask, and execute() starts
        // the request.
        new OrderByIdTask(context, params, orderCallback).execute();
    }

    /**
     * 按关键字筛选订单
     */
    public static ArrayList filterOrders(ArrayList orders, String keyword) {
        ArrayList filters = new ArrayList();
        // A null keyword or a null list yields an empty list rather than null.
        if (keyword == null) {
            return filters;
        }
        if (orders == null) {
            return filters;
        }
        // Each order is added at most once: the address is tested first, then the nickname when it
        // is not null, then each technician name, and continue or break stops at the first match.
        // Since contains("") is true, an empty keyword matches every order on its address.
        for (Order order : (ArrayList<Order>) orders) {
            if (order.getAddress().contains(keyword)) {
                filters.add(order);
                continue;
            }
            if (order.getNickname() != null) {
                if (order.getNickname().contains(keyword)) {
                    filters.add(order);
                    continue;
                }
            }
            int techSize = order.getItems().size();
            if (techSize > 0) {
                for (OrderItem item : (ArrayList<OrderItem>) order.getItems()) {
                    if (item.getTechName().contains(keyword)) {
                        filters.add(order);
                        break;
                    }
                }
            }
        }
        return filters;
    }

    /**
     * 该订单中是否包含指定id的技师
     */
    public static boolean hasTechWithId(int techId, ArrayList items) {
        // Linear scan that returns at the first item whose technician id matches; an empty list
        // returns false.
        for (OrderItem item : (ArrayList<OrderItem>) items) {
            if (item.getTechId() == techId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拨打电话
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_CALL starts the call without showing the dialer, and Android allows it only when
        // the app holds the CALL_PHONE permission.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

}
