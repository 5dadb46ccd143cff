/*
 * Holds one leave record's id, kind, the two decision flags and three times behind unchecked
 * accessors.
 */
package app.model;

/** A leave record: type 0 is leave; isPass / isReject 1 when decided. */
public class LeaveRecord {

    private int id;
    private int type;
    /**
     * The two flags are separate fields with separate setters, so an undecided record has both at
     * 0.
     */
    private int isPass;
    private int isReject;
    /**
     * The three times are raw longs; nothing here checks that start comes before end.
     */
    private long startTime;
    private long endTime;
    private long createTime;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getIsPass() { return isPass; }
    public void setIsPass(int isPass) { this.isPass = isPass; }
    public int getIsReject() { return isReject; }
    public void setIsReject(int isReject) { this.isReject = isReject; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
