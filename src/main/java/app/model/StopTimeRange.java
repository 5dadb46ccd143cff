/*
 * Adds a fixed offId to a TimeRange; the range and the id are set once in the constructor and have
 * no setters.
 */
package app.model;

/** A pause period; offId cancels it. */
public class StopTimeRange extends TimeRange {

    private final int offId;

    public StopTimeRange(long startTime, long endTime, int offId) {
        super(startTime, endTime);
        this.offId = offId;
    }

    public int getOffId() { return offId; }
}
