// Stand-in for firebase-dynamic-links: an intent's data URI is a link when one of this app's activities opens it; no link service.
package com.google.firebase.dynamiclinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    private final Context context;

    private FirebaseDynamicLinks(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** Completes with null when the intent carries no link of this app. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Intent view = new Intent(Intent.ACTION_VIEW, data)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(context.getPackageName());
        boolean appLink = !context.getPackageManager().queryIntentActivities(view, 0).isEmpty();
        return Tasks.forResult(appLink ? new PendingDynamicLinkData(data) : null);
    }
}
