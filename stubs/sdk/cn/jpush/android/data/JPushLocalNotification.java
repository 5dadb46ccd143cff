// Stand-in for JPush's JPushLocalNotification (cn.jpush.android.data): MyReceiver only creates one.
package cn.jpush.android.data;

/**
 * Has no members here, unlike JPush's class, which has setters for the notification's title,
 * content and time.
 */
public class JPushLocalNotification {
}
