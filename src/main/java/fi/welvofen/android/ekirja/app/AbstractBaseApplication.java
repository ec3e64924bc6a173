/*
 * Base application that, after the analytics base runs its onCreate, enables AppCompat loading of
 * vector drawables from resources, and reports when the package was first installed.
 */
package fi.welvofen.android.ekirja.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatDelegate;

import fi.welvofen.android.ekirja.analytics.AbstractAnalyticsApplication;

public abstract class AbstractBaseApplication extends AbstractAnalyticsApplication {

    protected abstract String getCallerName();

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public long getApplicationFileRelatedTime() throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        // Milliseconds since the epoch.
        return packageInfo.firstInstallTime;
    }
}
