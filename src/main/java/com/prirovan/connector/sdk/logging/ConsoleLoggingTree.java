/*
 * Timber debug tree that prints a message to the console only when the log settings are enabled
 * and a target accepts console output at that priority. It ignores the tag it is handed and builds
 * one from the call stack instead.
 */
package com.prirovan.connector.sdk.logging;

import com.prirovan.connector.sdk.model.C1LogSettings;
import com.prirovan.connector.sdk.model.C1LogTarget;

import timber.log.Timber;

public class ConsoleLoggingTree extends Timber.DebugTree {

    private C1LogSettings settings;

    public ConsoleLoggingTree(C1LogSettings settings) {
        this.settings = settings;
    }

    private String callerTag() {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // The frame at this fixed depth becomes the tag; a stack shorter than that throws rather
        // than producing a tag.
        if (stackTrace.length > 7) {
            return createStackElementTag(stackTrace[7]);
        } else {
            throw new IllegalStateException(
                    "Synthetic stacktrace didn't have enough elements: are you using proguard?");
        }
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (settings.isEnabled()) {
            for (C1LogTarget target : settings.getTargets()) {
                if (target.isValidLogCriteria(C1LogTarget.C1LogType.CONSOLE, priority)) {
                    // The message is printed once for each matching target, so two console targets
                    // print it twice.
                    super.log(priority, callerTag(), message, t);
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal, whatever their settings.
        return (o instanceof ConsoleLoggingTree);
    }
}
