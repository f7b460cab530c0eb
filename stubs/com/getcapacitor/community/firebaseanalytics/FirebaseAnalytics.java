/*
 * Stand-in for the Capacitor community Firebase Analytics plugin. Analytics is an outside service
 * that is not rebuilt here: the plugin is a plain class that the bridge registers.
 */
package com.getcapacitor.community.firebaseanalytics;

public class FirebaseAnalytics {
}
