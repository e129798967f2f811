/*
 * Stand-in for Firebase Crash reporting, which no registry here serves. A report is written to
 * the log instead of being sent.
 */
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {
    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "Reported", throwable);
    }
}
