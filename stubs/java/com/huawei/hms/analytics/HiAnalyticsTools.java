// Stand-in for Huawei HMS analytics' HiAnalyticsTools (HMS is not on this build's devices).
package com.huawei.hms.analytics;

public class HiAnalyticsTools {
    public static void enableLog() {
        android.util.Log.i("HiAnalytics", "HMS analytics logging requested; HMS is not present");
    }
}
