// Stand-in for firebase-analytics: writes events and user properties to Log; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            FirebaseApp.initializeApp(context);
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.d(TAG, "Event: " + text);
    }

    public synchronized void setUserProperty(String name, String value) {
        // A null value is kept as a null entry here, whereas Firebase removes the user property
        // when given null.
        userProperties.put(name, value);
        Log.d(TAG, "User properties: " + userProperties);
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
