/*
 * Carries an int type through EventBus. The one-argument constructor leaves orderId and roomId at
 * 0 and data null, so receivers must check the type before reading them.
 */
package app.model;

/**
 * An EventBus event: its type, and for a room switch the order, the old room and the new room (data).
 */
public class MessageEvent {

    /**
     * No field has a setter, so an event is fixed once it is built.
     */
    private final int type;
    private int orderId;
    private int roomId;
    private Object data;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, int orderId, int roomId, Object data) {
        this.type = type;
        this.orderId = orderId;
        this.roomId = roomId;
        this.data = data;
    }

    public int getType() { return type; }
    public int getOrderId() { return orderId; }
    public int getRoomId() { return roomId; }
    public Object getData() { return data; }
}
