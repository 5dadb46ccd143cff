/*
 * Immutable pair of start and end times held as long values, fixed at construction and only read
 * afterwards.
 */
package app.model;

public class TimeRange {

    private final long startTime;
    private final long endTime;

    public TimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
}
