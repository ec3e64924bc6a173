// Stand-in for Huawei HMS analytics' HiAnalyticsInstance (no member of it is called).
package com.huawei.hms.analytics;

public class HiAnalyticsInstance {
}
