/*
 * Every field is a plain slot with its own getter and setter, so a value set under one name is
 * read back only under that name. To find a server value, go by the key beside the field, not by
 * the field or accessor name. For example, the order_id key is read through getServiceStatus and
 * project_name through getTechName.
 */
package app.model;

/**
 * One row of the technician's order list, as OrderUtils.parseTechOrder stores the server keys
 * (named beside each field). getStartTime reads the tech_start_time field.
 */
public class TechnicianInfo {

    /**
     * getCreateTime and getStartTime return the same value, and updateTime holds the technician's
     * end time.
     */
    private long createTime; // tech_start_time
    private long updateTime; // tech_end_time
    /**
     * getOrderId returns the row's id key, while order_id is returned by getServiceStatus.
     */
    private int orderId; // id
    private int serviceStatus; // order_id
    /**
     * vipLevel, serviceCount and sortIndex hold three separate codes: order_type, type and
     * tech_order_type.
     */
    private int vipLevel; // order_type
    private int serviceCount; // type
    private int sortIndex; // tech_order_type
    /**
     * grade holds order_status and level holds pay_status; the level key goes to memberLevel
     * instead.
     */
    private int grade; // order_status
    private int level; // pay_status
    /**
     * The ids sit one field further on: project_id is in roomId and room_id in seatNo, so
     * getProjectId returns the is_on_site value.
     */
    private int projectId; // is_on_site
    private int roomId; // project_id
    private int seatNo; // room_id
    /**
     * duration holds the added clock and remaining holds the during value.
     */
    private int duration; // add_clock
    private int remaining; // during
    /**
     * getTechName returns the project name, and nickname and avatarUrl hold the room number and
     * room name.
     */
    private String techName; // project_name
    private String nickname; // room_no
    private String avatarUrl; // room_name
    /**
     * A long like the other times, holding the reserve time.
     */
    private long deadline; // reserve_time
    /**
     * workHours holds the evaluated flag.
     */
    private int workHours; // evaluated
    /**
     * title, mobile and email hold province, city and district, identityCard holds the address,
     * and bankCard holds the door number.
     */
    private String title; // province
    private String mobile; // city
    private String email; // district
    private String identityCard; // address
    private String bankCard; // door_no
    /**
     * city, district and street hold the on-site name, phone and gender, so getCity returns the
     * on-site name, while the city itself comes from getMobile.
     */
    private String city; // onsite_name
    private String district; // onsite_phone
    private String street; // onsite_gender
    /**
     * The two coordinates are stored in swapped fields. A server latitude of 31.2 and longitude of
     * 121.4 give getLongitude 31.2 and getLatitude 121.4, so a point must be built as
     * (getLongitude(), getLatitude()).
     */
    private double longitude; // latitude
    private double latitude; // longitude
    /**
     * phone holds the avatar and address holds the contact phone.
     */
    private String phone; // avatar
    private String address; // contact_phone
    private int memberLevel; // level
    /**
     * price holds the rate as a double, remark holds the nick, and priority holds user_id as an
     * int.
     */
    private double price; // rate
    private String remark; // nick
    private int priority; // user_id

    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getStartTime() { return createTime; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public int getOrderId() { return orderId; }
    public void setOrderId(int orderId) { this.orderId = orderId; }
    public int getServiceStatus() { return serviceStatus; }
    public void setServiceStatus(int serviceStatus) { this.serviceStatus = serviceStatus; }
    public int getVipLevel() { return vipLevel; }
    public void setVipLevel(int vipLevel) { this.vipLevel = vipLevel; }
    public int getServiceCount() { return serviceCount; }
    public void setServiceCount(int serviceCount) { this.serviceCount = serviceCount; }
    public int getSortIndex() { return sortIndex; }
    public void setSortIndex(int sortIndex) { this.sortIndex = sortIndex; }
    public int getGrade() { return grade; }
    public void setGrade(int grade) { this.grade = grade; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getProjectId() { return projectId; }
    public void setProjectId(int projectId) { this.projectId = projectId; }
    public int getRoomId() { return roomId; }
    public void setRoomId(int roomId) { this.roomId = roomId; }
    public int getSeatNo() { return seatNo; }
    public void setSeatNo(int seatNo) { this.seatNo = seatNo; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getRemaining() { return remaining; }
    public void setRemaining(int remaining) { this.remaining = remaining; }
    public String getTechName() { return techName; }
    public void setTechName(String techName) { this.techName = techName; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public long getDeadline() { return deadline; }
    public void setDeadline(long deadline) { this.deadline = deadline; }
    public int getWorkHours() { return workHours; }
    public void setWorkHours(int workHours) { this.workHours = workHours; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getIdentityCard() { return identityCard; }
    public void setIdentityCard(String identityCard) { this.identityCard = identityCard; }
    public String getBankCard() { return bankCard; }
    public void setBankCard(String bankCard) { this.bankCard = bankCard; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getMemberLevel() { return memberLevel; }
    public void setMemberLevel(int memberLevel) { this.memberLevel = memberLevel; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
}
