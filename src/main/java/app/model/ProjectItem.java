/*
 * Holds one project's picture, name, price, duration, counts and several status ints behind
 * unchecked accessors. Price and reward are text, while duration and the counts are ints.
 */
package app.model;

/** A project of the technician (MeTechnicianinfo). */
public class ProjectItem {

    private int id;
    private String pic;
    /**
     * checkStatus, status and closeStatus are three independent ints, and this class gives them no
     * meaning.
     */
    private int checkStatus;
    private String name;
    private String price;
    private int duration;
    private int experienceCount;
    private String reward;
    private int status;
    private int closeStatus;
    /**
     * 0 until set, like every int here.
     */
    private int onsiteType;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public int getCheckStatus() { return checkStatus; }
    public void setCheckStatus(int checkStatus) { this.checkStatus = checkStatus; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getExperienceCount() { return experienceCount; }
    public void setExperienceCount(int experienceCount) { this.experienceCount = experienceCount; }
    public String getReward() { return reward; }
    public void setReward(String reward) { this.reward = reward; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getCloseStatus() { return closeStatus; }
    public void setCloseStatus(int closeStatus) { this.closeStatus = closeStatus; }
    public int getOnsiteType() { return onsiteType; }
    public void setOnsiteType(int onsiteType) { this.onsiteType = onsiteType; }
}
