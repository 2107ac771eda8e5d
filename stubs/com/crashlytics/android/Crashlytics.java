// Plain stand-in for the Crashlytics crash-reporting kit, which no registry here serves: the kit
// that StayFocusedApplication hands to Fabric.with; it reports nothing.
package com.crashlytics.android;

/**
 * Empty here, unlike the real Crashlytics kit, which reports crashes.
 */
public class Crashlytics {
}
