/*
 * Holds one technician's line on one project of an order: the project, its price and added clocks,
 * the technician, the actual times, evaluation state and goods. Setters follow the server key
 * names while getters follow the screens, and several getters read the same field.
 */
package app.model;

import java.util.ArrayList;

/**
 * One technician on one project of an order, one field per value.
 */
public class OrderItem {

    private int id;
    private int orderId;
    private int projectId;
    private String projectName;
    private String logo;
    private int duration;
    private double projectPrice;
    private double addClock;
    private String techNo;
    private long realStartTime;
    private long realEndTime;
    private int selectType;
    private int gender;
    private String techName;
    private int techId;
    private int evaluated;
    private String avatar;
    private String contactPhone;
    private ArrayList goods = new ArrayList();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getOrderId() { return orderId; }
    public void setOrderId(int orderId) { this.orderId = orderId; }
    public int getProjectId() { return projectId; }
    public void setProjectId(int projectId) { this.projectId = projectId; }
    public String getProjectName() { return projectName; }
    public void setProjectName(String projectName) { this.projectName = projectName; }
    /**
     * getProjectImage returns logo.
     */
    public String getProjectImage() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    /** Minutes of one clock. */
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public double getProjectPrice() { return projectPrice; }
    /**
     * getPrice and getProjectPrice return the same field.
     */
    public double getPrice() { return projectPrice; }
    public void setProjectPrice(double projectPrice) { this.projectPrice = projectPrice; }
    /**
     * A double, so a fractional added clock is kept as is.
     */
    public double getAddClock() { return addClock; }
    public void setAddClock(double addClock) { this.addClock = addClock; }
    public String getTechNo() { return techNo; }
    public void setTechNo(String techNo) { this.techNo = techNo; }
    public long getRealStartTime() { return realStartTime; }
    /**
     * getStartTime and getEndTime return the real times; there is no separate planned time here.
     */
    public long getStartTime() { return realStartTime; }
    public void setRealStartTime(long realStartTime) { this.realStartTime = realStartTime; }
    public long getRealEndTime() { return realEndTime; }
    public long getEndTime() { return realEndTime; }
    public void setRealEndTime(long realEndTime) { this.realEndTime = realEndTime; }
    public int getSelectType() { return selectType; }
    /**
     * getGroup returns selectType.
     */
    public int getGroup() { return selectType; }
    public void setSelectType(int selectType) { this.selectType = selectType; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getTechName() { return techName; }
    public void setTechName(String techName) { this.techName = techName; }
    public int getTechId() { return techId; }
    public void setTechId(int techId) { this.techId = techId; }
    /**
     * getEvaluateState returns evaluated.
     */
    public int getEvaluateState() { return evaluated; }
    public void setEvaluated(int evaluated) { this.evaluated = evaluated; }
    /**
     * avatar and contactPhone here belong to the technician and are read as getTechHead and
     * getTechPhone.
     */
    public String getTechHead() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getTechPhone() { return contactPhone; }
    public void setContactPhone(String contactPhone) { this.contactPhone = contactPhone; }
    /** Small items (CountItem). */
    public ArrayList getGoods() { return goods; }
    /**
     * The same list as getGoods; it starts empty, and setGoods stores the given list itself rather
     * than a copy.
     */
    public ArrayList getExtraItems() { return goods; }
    public void setGoods(ArrayList goods) { this.goods = goods; }
}
