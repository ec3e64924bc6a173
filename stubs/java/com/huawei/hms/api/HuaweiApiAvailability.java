// Stand-in for Huawei HMS base's HuaweiApiAvailability: answers as a device without HMS.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    /** The HMS status code for "service missing". */
    private static final int SERVICE_MISSING = 1;
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
