/*
 * Sends named events to Firebase Analytics for an activity. When details are given, they go as a
 * single string parameter called details; otherwise the event is logged with no parameters.
 */
package com.telrobex.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtil {

    public static void logEvent(AppCompatActivity activity, String name) {
        logEvent(activity, name, null);
    }

    public static void logEvent(AppCompatActivity activity, String name, String details) {
        Bundle bundle = null;
        if (details != null) {
            bundle = new Bundle();
            bundle.putString("details", details);
        }
        FirebaseAnalytics.getInstance(activity).logEvent(name, bundle);
    }
}
