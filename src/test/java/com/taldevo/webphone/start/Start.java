package com.taldevo.webphone.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app in Robolectric, its host here (see README):
 * {@code mvn -q test-compile exec:java [-Dexec.args="[COMPONENT] [KEY=VALUE ...] [--action=ACTION] [--ms=MILLIS] [--granted]"]}.
 * With no component it launches the manifest's launcher Activity; COMPONENT is the class name of
 * an Activity, Service or BroadcastReceiver of the manifest, started by an intent with the given
 * string extras ("true"/"false" become booleans) and ACTION, if given. The main looper then runs
 * for MILLIS (default 3000) and the screen's texts are printed; --granted grants what a user grants
 * in setup first (StartApp.grantAsTheUser); on x86 a PNG screenshot goes to
 * target/screenshots/.
 */
public final class Start {
    public static void main(String[] args) {
        StringBuilder extras = new StringBuilder();
        for (String arg : args) {
            if (arg.startsWith("--ms=")) {
                System.setProperty("start.ms", arg.substring(5));
            } else if (arg.startsWith("--action=")) {
                System.setProperty("start.action", arg.substring(9));
            } else if (arg.equals("--granted")) {
                System.setProperty("start.granted", "true");
            } else if (arg.contains("=")) {
                extras.append(arg).append('\n');
            } else if (!arg.isEmpty()) {
                System.setProperty("start.component", arg);
            }
        }
        System.setProperty("start.extras", extras.toString());
        String arch = System.getProperty("os.arch");
        // The host's native graphics ship for x86-64 only
        boolean nativeGraphics = arch.equals("amd64") || arch.equals("x86_64");
        System.setProperty("robolectric.graphicsMode", nativeGraphics ? "NATIVE" : "LEGACY");
        System.setProperty("start.screenshot", String.valueOf(nativeGraphics));
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[start] failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
