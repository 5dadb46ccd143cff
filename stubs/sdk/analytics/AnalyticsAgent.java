// Stand-in for the analytics SDK's AnalyticsAgent: page starts and ends are not sent anywhere; the page shown is kept.
package analytics;

public class AnalyticsAgent {
    static String page;

    public static void onPageStart(String name) {
        page = name;
    }

    public static void onPageEnd(String name) {
        if (name != null && name.equals(page)) page = null;
    }
}
