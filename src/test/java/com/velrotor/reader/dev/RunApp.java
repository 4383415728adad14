package com.velrotor.reader.dev;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside the test suite: boots Robolectric (SDK 35, native graphics) through
 * JUnit, launches the manifest's LAUNCHER activity and runs commands (see run-app.sh).
 * Screens go to target/run/*.png. (Not named *Test: surefire does not pick it up.)
 */
public final class RunApp {
    public static void main(String[] args) throws Exception {
        // Set before JUnit starts, so Robolectric sees it when it boots.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        java.util.Properties build = new java.util.Properties();
        try (java.io.InputStream in = RunApp.class.getResourceAsStream("/reader-build.properties")) {
            build.load(in);
        }
        // A -Dmaven.repo.local given on the command line wins over the one in
        // reader-build.properties.
        if (System.getProperty("maven.repo.local") == null) {
            System.setProperty("maven.repo.local", build.getProperty("maven.repo.local"));
        }
        // All arguments become one space-separated property; with none it stays unset.
        if (args.length > 0) {
            System.setProperty("reader.run.commands", String.join(" ", args));
        }
        Result result = new JUnitCore().run(Request.method(AppSession.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Exit code 0 only when the session passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
