// Stand-in for Crashlytics (Fabric), which cannot be had here: it only logs what it is given.
package com.crashlytics.android;

/** The kit handed to Fabric.with; it collects nothing. */
public class Crashlytics {
}
