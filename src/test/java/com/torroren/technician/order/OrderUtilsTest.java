/*
 * Pins the JSON parsing, grouping, pricing, filtering and status-text rules of OrderUtils by
 * building fixtures and asserting on the results, under Robolectric so TextView and resources
 * work. parse builds one fixed order row in which only type and is_on_site vary, and pairs it with
 * a project array such as PROS. item builds OrderItem fixtures directly for the arithmetic tests.
 * Each test stands alone, but statusTexts reuses one TextView, so some of its assertions depend on
 * the text left by the call before.
 */
package com.torroren.technician.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.model.CountItem;
import app.model.Order;
import app.model.OrderItem;
import app.model.TechnicianInfo;
import app.util.DateUtil;
import app.util.OrderUtils;

/** The OrderUtils rules the order screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrderUtilsTest {

    /**
     * Only type and is_on_site vary, so each assertion traces back to one key. end_time and
     * real_end_time are JSON null, and latitude is set while longitude is null, which exercises
     * the null and half-location paths.
     */
    private static Order parse(int type, int onSite, String pros) throws Exception {
        return OrderUtils.parseOrder(new JSONObject("{order_id:7,type:" + type + ",avatar:'a.png',level:2,rate:'4.5',"
                + "end_time:null,real_end_time:null,real_start_time:1000,pay_status:2,refund_user_amt:0,refund_merc_amt:0,"
                + "order_type:1,nick:'张三',user_id:'11',contact_phone:'13900',create_time:5,reserve_time:6,deposit:50,"
                + "price:300,order_status:3,shop_name:'店',deposit_paytype:1,redpacket_amt:'0',rest_paytype:0,"
                + "rest_redpacket_amt:'0',is_on_site:" + onSite + ",room_no:'101',room_id:4,people_num:'1',"
                + "onsite_phone:'13811',onsite_name:'刘',gender:0,province:'粤',city:'深',district:'南山',"
                + "address:'高新路9号',door_no:'3楼',latitude:22.5,longitude:null}"), new JSONArray(pros));
    }

    /**
     * One project with two technicians. The first has nulls for tech_no, the times and
     * select_type, and an empty ordergoods list. The second has select_type 2 and one goods row
     * whose price is an empty string and whose good_num is 2.
     */
    private static final String PROS = "[{pro:{project_id:1,project_name:'足疗',logo:'l.png',during:60},techs:["
            + "{projectprice:100,add_clock:1,tech_no:null,real_start_time:null,real_end_time:null,select_type:null,"
            + "gender:0,tech_name:'小李',tech_id:1,id:1,order_id:7,evaluated:1,avatar:'',contact_phone:'',ordergoods:[]},"
            + "{projectprice:100,add_clock:0,tech_no:'08',real_start_time:2000,real_end_time:3000,select_type:2,gender:1,"
            + "tech_name:'小王',tech_id:2,id:2,order_id:7,avatar:'',contact_phone:'',"
            + "ordergoods:[{good_id:1,img:'',name:'毛巾',price:'',good_num:2}]}]}]";

    /**
     * The varargs goods are read as (count, price) pairs, so item(2, 80, 2, 2, 5) adds one
     * CountItem with count 2 at price 5. An odd-length array would throw on goods[i + 1].
     */
    private static OrderItem item(int type, double price, double addClock, double... goods) {
        OrderItem item = new OrderItem();
        item.setSelectType(type);
        item.setProjectPrice(price);
        item.setAddClock(addClock);
        for (int i = 0; i < goods.length; i += 2) {
            CountItem c = new CountItem();
            c.setGoodNum(goods[i]);
            c.setPrice(goods[i + 1]);
            item.getGoods().add(c);
        }
        return item;
    }

    @Test
    public void parseOrderJoinsKeysOncePerValue() throws Exception {
        // type 0 with is_on_site 0 gives a user-initiated shop order. The asserts fix which JSON
        // key feeds each getter, so renaming a key moves a value to a different getter.
        Order shop = parse(0, 0, PROS);
        assertSame(Order.OrderInitiator.user, shop.getInitiator());
        assertEquals("a.png", shop.getUserHead());
        assertEquals("张三", shop.getUserName());
        assertEquals(3, shop.getRefundStatus());   // order_status
        assertEquals(2, shop.getStatus());         // pay_status
        assertEquals(1, shop.getRoomState());      // order_type
        assertEquals("101", shop.getRoomName());
        assertEquals(6, shop.getServiceTime());
        assertEquals(0, shop.getEndTime());        // JSON null leaves the time unset
        assertEquals("13900", shop.getShopPhone());
        assertSame(Order.ServiceMode.shopService, shop.getServiceMode());
        // A shop order leaves the address empty; it is only built for on-site orders.
        assertEquals("", shop.getAddress());

        // type 1 with is_on_site 1 gives a shop-initiated door order. room_id 4 is dropped, and
        // gender 0 maps to a contact title. The address is address followed by door_no, without
        // province, city or district.
        Order door = parse(1, 1, PROS);
        assertSame(Order.OrderInitiator.shop, door.getInitiator());
        assertSame(Order.ServiceMode.doorService, door.getServiceMode());
        assertEquals(0, door.getRoomId());
        assertEquals("13811", door.getContactPhone()); // the on-site phone wins
        assertEquals("女士", door.getContactTitle());
        assertEquals("高新路9号3楼", door.getAddress());
        assertEquals(0, door.getLatitude(), 0);       // half a location is not stored
        // A type other than 0 or 1 gives a null initiator, and an empty project array parses
        // without error.
        assertEquals(null, parse(5, 2, "[]").getInitiator());

        // one item per technician per project; nulls become defaults
        ArrayList<OrderItem> items = shop.getItems();
        assertEquals(2, items.size());
        // A null tech_no becomes an empty string, a null real_start_time becomes 0, and a null
        // select_type becomes group 0. evaluated 1 is carried through to getEvaluateState.
        assertEquals("", items.get(0).getTechNo());
        assertEquals(0, items.get(0).getStartTime());
        assertEquals(0, items.get(0).getGroup());
        assertEquals(1, items.get(0).getEvaluateState());
        assertEquals(0, items.get(0).getExtraItems().size());
        assertEquals(2, items.get(1).getGroup());
        // Extra items are CountItem objects built from ordergoods.
        CountItem towel = (CountItem) items.get(1).getExtraItems().get(0);
        assertEquals(0, towel.getPrice(), 0);        // an empty price reads 0
        assertEquals(2, (int) towel.getCount());
    }

    @Test
    public void parseTechOrderReadsRoomAndLevel() throws Exception {
        JSONObject row = new JSONObject("{tech_start_time:100,tech_end_time:200,id:3,order_id:1001,order_type:0,type:0,"
                + "tech_order_type:1,order_status:0,pay_status:2,is_on_site:0,project_id:5,room_id:4,add_clock:1,"
                + "during:60,project_name:'足疗',room_no:'201',room_name:'',reserve_time:50,evaluated:1,avatar:'u.png',"
                + "contact_phone:'139',level:3,rate:4.8,nick:'张',user_id:11}");
        TechnicianInfo info = OrderUtils.parseTechOrder(row);
        assertEquals(4, info.getSeatNo());           // room id, as OrderListAdapter reads it
        assertEquals(3, info.getMemberLevel());      // the level icon
        assertEquals(1001, info.getServiceStatus()); // the order id
        assertEquals(100, info.getStartTime());
        assertEquals(11, info.getPriority());
        assertEquals(null, info.getEmail());         // on-site keys only for is_on_site 1

        row.put("type", 1).put("is_on_site", 1).put("province", "").put("city", "").put("district", "南山")
                .put("address", "路").put("door_no", "3楼").put("onsite_name", "刘").put("onsite_phone", "138")
                .put("onsite_gender", 1).put("latitude", 22.5).put("longitude", "null");
        info = OrderUtils.parseTechOrder(row);
        assertEquals("南山路3楼", info.getEmail() + info.getIdentityCard() + info.getBankCard());
        assertEquals("138", info.getDistrict());
        assertEquals(22.5, info.getLongitude(), 0);  // stored swapped; OrderListAdapter swaps back
        assertEquals(0, info.getLatitude(), 0);
        assertEquals(null, info.getRemark());        // user keys only for type 0
    }

    @Test
    public void groupsAndPrices() {
        // Five items in three groups: two in group 1, two in group 2 (one with goods 2 x 5) and
        // one in group 3.
        ArrayList items = new ArrayList(Arrays.asList(item(1, 100, 1), item(1, 100, 0), item(2, 80, 2, 2, 5),
                item(2, 80, 0), item(3, 50, 0)));
        int[][] groups = OrderUtils.countTechGroups(items);
        // Both rows are compared as whole strings, so a change in array length fails here as well
        // as a change in any count.
        assertEquals("[1, 2, 0, 1]", Arrays.toString(groups[0]));
        assertEquals("[2, 2, 2, 2]", Arrays.toString(groups[1]));
        // price x (1 + added clocks) plus goods: 200 + 100 + (240 + 10) + 80 + 50
        assertEquals(680, OrderUtils.getTotalPrice(items), 0);
        // sumGoodsPrice selects by group, not by list index: group 2 holds the only goods row, 2 x
        // 5 = 10.
        assertEquals(10, OrderUtils.sumGoodsPrice(2, items), 0);
        // cents are kept in each addition
        ArrayList cents = new ArrayList(Arrays.asList(item(1, 98.5, 0, 1, 12.9, 2, 0.3)));
        // 98.5 + 1 x 12.9 + 2 x 0.3 = 112.0, and 12.9 + 0.6 = 13.5. The 1e-9 tolerance means no
        // step may round to whole units.
        assertEquals(112, OrderUtils.getTotalPrice(cents), 1e-9);
        assertEquals(13.5, OrderUtils.sumGoodsPrice(1, cents), 1e-9);
    }

    @Test
    public void filterOrdersMatchesEachOrderOnce() throws Exception {
        Order a = parse(0, 1, PROS); // address 高新路9号3楼, nick 张三, techs 小李 小王
        Order b = parse(0, 0, "[]");
        b.setNickname(null);
        ArrayList orders = new ArrayList(Arrays.asList(a, b));
        // A null keyword or a null list gives an empty result, not an exception.
        assertEquals(0, OrderUtils.filterOrders(orders, null).size());
        assertEquals(0, OrderUtils.filterOrders(null, "张").size());
        // The address keyword matches only a, since b is a shop order with an empty address.
        assertEquals(1, OrderUtils.filterOrders(orders, "高新").size());
        // The keyword is in both technician names of a, yet a is counted once. b has no
        // technicians and a null nickname, which must not throw.
        assertEquals(1, OrderUtils.filterOrders(orders, "小").size());
        // An empty keyword matches every order, including b with its null nickname.
        assertEquals(2, OrderUtils.filterOrders(orders, "").size());
    }

    @Test
    public void statusTexts() {
        // The same TextView is reused, so the unknown-status assertion further down relies on the
        // text set by the call just before it.
        TextView v = new TextView(RuntimeEnvironment.getApplication());
        OrderUtils.setOrderStatusText(0, 0, 0, v);
        assertEquals("待服务", v.getText().toString());
        // Status 1 with end time 0 shows the unknown-end text rather than an elapsed time.
        OrderUtils.setOrderStatusText(0, 1, 0, v);
        assertEquals("未知下钟时间", v.getText().toString());
        // A past end time shows how long ago it was. 30 000 ms is shown in seconds, and 150 000 ms
        // (2.5 minutes) in whole minutes, so it reads 2.
        OrderUtils.setOrderStatusText(0, 1, System.currentTimeMillis() - 30000, v);
        assertEquals("已超时:30秒", v.getText().toString());
        OrderUtils.setOrderStatusText(0, 1, System.currentTimeMillis() - 150000, v);
        assertEquals("已超时:2分钟", v.getText().toString());
        // A future end time is shown as its HH:mm clock time.
        long later = System.currentTimeMillis() + 600000;
        OrderUtils.setOrderStatusText(0, 1, later, v);
        assertEquals(DateUtil.format("HH:mm", later) + "下钟", v.getText().toString());
        OrderUtils.setOrderStatusText(1, 2, 0, v);
        assertEquals("已下钟", v.getText().toString());
        OrderUtils.setOrderStatusText(2, 2, 0, v);
        assertEquals("已完成", v.getText().toString());
        OrderUtils.setOrderStatusText(2, 7, 0, v);
        assertEquals("已完成", v.getText().toString()); // an unknown status keeps the text

        Order order = new Order();
        OrderItem item = new OrderItem();
        // A fresh Order has order type 0, which hides the view; only order type 1 shows a
        // per-technician status.
        OrderUtils.setTechStatusView(order, item, v);
        assertEquals(View.GONE, v.getVisibility());
        order.setOrderType(1);
        OrderUtils.setTechStatusView(order, item, v);
        assertEquals("未上钟", v.getText().toString());
        // With order status 1, a real end time alone still reads as not started; only a start and
        // an end together read as finished.
        order.setOrderStatus(1);
        item.setRealEndTime(5);
        OrderUtils.setTechStatusView(order, item, v);
        assertEquals("未上钟", v.getText().toString()); // an end without a start
        item.setRealStartTime(3);
        OrderUtils.setTechStatusView(order, item, v);
        assertEquals("已下钟", v.getText().toString());
        item.setRealEndTime(0);
        OrderUtils.setTechStatusView(order, item, v);
        assertEquals("已上钟", v.getText().toString());
        // Order status 2 with pay status 1 reads as finished even after the end time was cleared,
        // while pay status 3 hides the view again.
        order.setOrderStatus(2);
        order.setPayStatus(1);
        OrderUtils.setTechStatusView(order, item, v);
        assertEquals("已下钟", v.getText().toString());
        order.setPayStatus(3);
        OrderUtils.setTechStatusView(order, item, v);
        assertEquals(View.GONE, v.getVisibility());
    }
}
