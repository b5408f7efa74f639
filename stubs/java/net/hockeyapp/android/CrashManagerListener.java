// Stand-in for the crash-report service's listener type (the app's CrashListener extends it).
package net.hockeyapp.android;

/**
 * Empty here; HockeyApp's has overridable callbacks.
 */
public abstract class CrashManagerListener {
}
