/*
 * One static thread-safe queue shared by every caller; entries stay until they are polled, and
 * nulls are rejected.
 */
package app.model;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Texts waiting to be spoken while the synthesizer is busy.
 */
public class TaskQueue {

    private static final Queue<String> QUEUE = new ConcurrentLinkedQueue<>();

    public static Queue<String> getQueue() {
        return QUEUE;
    }
}
