/*
 * Holds one ranking row with every value as a string, so ranks and counts must be parsed before
 * any numeric use.
 */
package app.model;

/** A ranking row as RankAdapter shows it: rank, clock, rotation and requested counts, order number, avatar. */
public class ShopInfo2 {

    /**
     * Compared as text, "10" sorts before "2", so ordering by rank needs Integer.parseInt first.
     */
    private String rank;
    private String clockCount;
    private String rotationCount;
    private String requestCount;
    /**
     * Text like the other values; nothing here checks its form.
     */
    private String techNo;
    private String avatar;

    public String getRank() { return rank; }
    public void setRank(String rank) { this.rank = rank; }
    public String getClockCount() { return clockCount; }
    public void setClockCount(String clockCount) { this.clockCount = clockCount; }
    public String getRotationCount() { return rotationCount; }
    public void setRotationCount(String rotationCount) { this.rotationCount = rotationCount; }
    public String getRequestCount() { return requestCount; }
    public void setRequestCount(String requestCount) { this.requestCount = requestCount; }
    public String getTechNo() { return techNo; }
    public void setTechNo(String techNo) { this.techNo = techNo; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
}
