/*
 * Holds one fan's identity, contact, count and date, plus two list-only values, the sort key and
 * the checked flag.
 */
package app.model;

/** A fan of the technician (MeMarketActivity); sortValue orders the list by letter. */
public class FanItem {

    private String userId;
    private String head;
    private String name;
    private String phone;
    private int number;
    /**
     * A raw long; nothing here fixes its unit.
     */
    private long date;
    private int sortValue;
    /**
     * UI state stored alongside the fan's data; it is false until set.
     */
    private boolean selected;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getHead() { return head; }
    public void setHead(String head) { this.head = head; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public int getSortValue() { return sortValue; }
    public void setSortValue(int sortValue) { this.sortValue = sortValue; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
