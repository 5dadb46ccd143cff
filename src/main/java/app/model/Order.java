/*
 * Holds who started the order, how it is served, the user, times, payment and refund, room,
 * on-site contact, address, and its items. Setters follow the server key names and getters follow
 * the screens, so a value is often written under one name and read under another; for example,
 * setReserveTime feeds getServiceTime. address starts as a string and items as an empty list,
 * while every other reference field starts null.
 */
package app.model;

import java.util.ArrayList;

/**
 * One order as order_detail gives it. Each value is kept once; getters read under another name
 * return the field of the setter that stores the value.
 */
public class Order {

    public enum OrderInitiator { user, shop }

    public enum ServiceMode { shopService, doorService }

    /**
     * Both enums are null until set, and a switch on a null enum throws NullPointerException.
     */
    private OrderInitiator initiator;
    private ServiceMode serviceMode;
    private String avatar;
    private int level;
    private String rate;
    private long endTime;
    private long realEndTime;
    private long realStartTime;
    private int payStatus;
    private double refundUserAmt;
    private double refundMercAmt;
    private int orderType;
    private int orderId;
    private String nickname;
    private String userId;
    private String contactPhone;
    private long createTime;
    private long reserveTime;
    private double deposit;
    private double price;
    private int orderStatus;
    private String shopName;
    private int depositPayType;
    private String redpacketAmt;
    private int restPayType;
    private String restRedpacketAmt;
    private String roomNo;
    private int roomId;
    private String peopleNum;
    private String onsiteName;
    private String gender;
    private String province;
    private String city;
    private String district;
    /**
     * Starts non-null, unlike the other text fields, so getAddress is null only after
     * setAddress(null).
     */
    private String address = "";
    /**
     * Both are 0.0 until set, and nothing here tells an unset position from a real one at 0, 0.
     */
    private double latitude;
    private double longitude;
    /**
     * setItems stores the given list itself, so the caller and this order share one list.
     */
    private ArrayList items = new ArrayList();

    public OrderInitiator getInitiator() { return initiator; }
    public void setInitiator(OrderInitiator initiator) { this.initiator = initiator; }
    public ServiceMode getServiceMode() { return serviceMode; }
    public void setServiceMode(ServiceMode serviceMode) { this.serviceMode = serviceMode; }
    /**
     * getUserHead, getUserLevel and getUserRate read avatar, level and rate; rate is text.
     */
    public String getUserHead() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getUserLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getUserRate() { return rate; }
    public void setRate(String rate) { this.rate = rate; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public long getRealEndTime() { return realEndTime; }
    public void setRealEndTime(long realEndTime) { this.realEndTime = realEndTime; }
    public long getRealStartTime() { return realStartTime; }
    public void setRealStartTime(long realStartTime) { this.realStartTime = realStartTime; }
    /**
     * getPayStatus and getStatus return the same field.
     */
    public int getPayStatus() { return payStatus; }
    /** pay_status; 2 = paid in full. */
    public int getStatus() { return payStatus; }
    public void setPayStatus(int payStatus) { this.payStatus = payStatus; }
    public double getRefundUserAmt() { return refundUserAmt; }
    public void setRefundUserAmt(double refundUserAmt) { this.refundUserAmt = refundUserAmt; }
    public double getRefundMercAmt() { return refundMercAmt; }
    public void setRefundMercAmt(double refundMercAmt) { this.refundMercAmt = refundMercAmt; }
    public int getOrderType() { return orderType; }
    /**
     * getRoomState returns orderType, so it changes whenever setOrderType is called.
     */
    public int getRoomState() { return orderType; }
    public void setOrderType(int orderType) { this.orderType = orderType; }
    public int getOrderId() { return orderId; }
    public void setOrderId(int orderId) { this.orderId = orderId; }
    public String getNickname() { return nickname; }
    /**
     * getNickname and getUserName return the same field.
     */
    public String getUserName() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getContactPhone() { return contactPhone; }
    /**
     * contactPhone is written by both setContactPhone and setOnsitePhone, so the last call wins.
     * setContactPhone("A") then setOnsitePhone("B") makes getContactPhone and getShopPhone both
     * return "B".
     */
    public String getShopPhone() { return contactPhone; }
    public void setContactPhone(String contactPhone) { this.contactPhone = contactPhone; }
    /** The on-site phone, when given, is the contact phone. */
    public void setOnsitePhone(String onsitePhone) { this.contactPhone = onsitePhone; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    /**
     * getServiceTime returns the reserve time, not realStartTime.
     */
    public long getServiceTime() { return reserveTime; }
    public void setReserveTime(long reserveTime) { this.reserveTime = reserveTime; }
    /**
     * getDuePrice returns the deposit and getTotalPrice returns price.
     */
    public double getDuePrice() { return deposit; }
    public void setDeposit(double deposit) { this.deposit = deposit; }
    public double getTotalPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    /**
     * getOrderStatus and getRefundStatus return the same field.
     */
    public int getOrderStatus() { return orderStatus; }
    /** order_status: 0 normal, 1..5 cancelled / unpaid / refunding / refunded / expired. */
    public int getRefundStatus() { return orderStatus; }
    public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }
    public String getShopName() { return shopName; }
    public void setShopName(String shopName) { this.shopName = shopName; }
    /**
     * getDueCount and getRestCount return the two pay-type ints.
     */
    public int getDueCount() { return depositPayType; }
    public void setDepositPayType(int depositPayType) { this.depositPayType = depositPayType; }
    /**
     * The red packet amounts are kept as text, unlike the double prices.
     */
    public String getRedpacketAmt() { return redpacketAmt; }
    public void setRedpacketAmt(String redpacketAmt) { this.redpacketAmt = redpacketAmt; }
    public int getRestCount() { return restPayType; }
    public void setRestPayType(int restPayType) { this.restPayType = restPayType; }
    public String getRestRedpacketAmt() { return restRedpacketAmt; }
    public void setRestRedpacketAmt(String restRedpacketAmt) { this.restRedpacketAmt = restRedpacketAmt; }
    /**
     * getRoomName returns roomNo; roomId is a separate int.
     */
    public String getRoomName() { return roomNo; }
    public void setRoomNo(String roomNo) { this.roomNo = roomNo; }
    public int getRoomId() { return roomId; }
    public void setRoomId(int roomId) { this.roomId = roomId; }
    public String getPeopleNum() { return peopleNum; }
    public void setPeopleNum(String peopleNum) { this.peopleNum = peopleNum; }
    /**
     * getContactName returns onsiteName, and getContactTitle returns gender as text.
     */
    public String getContactName() { return onsiteName; }
    public void setOnsiteName(String onsiteName) { this.onsiteName = onsiteName; }
    public String getContactTitle() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public ArrayList getItems() { return items; }
    public void setItems(ArrayList items) { this.items = items; }
}
