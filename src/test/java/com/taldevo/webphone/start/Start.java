package com.taldevo.webphone.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app in Robolectric, its host here (see README):
 * {@code mvn -q test-compile exec:java [-Dexec.args="[COMPONENT] [KEY=VALUE ...] [--action=ACTION]
 * [--data=URI] [--click=TEXT ...] [--sign-in] [--granted] [--set-up] [--open=ACTIVITY] [--pick=PATH]
 * [--phone-data=FILE] [--camera=FILE] [--ms=MILLIS]"]}.
 * With no component it launches the manifest's launcher Activity; COMPONENT is the class name of
 * an Activity, Service or BroadcastReceiver of the manifest, started by an intent with the given
 * string extras ("true"/"false" become booleans), ACTION and the data URI, if given; with --sign-in the user has
 * first clicked "Get started" on the intro (sign-in and device registration). The main looper then runs
 * for MILLIS (default 3000). Each --click=TEXT then clicks the view showing TEXT, as a user would,
 * runs the looper again and follows to an Activity the click started. The screen's texts are
 * printed; on x86 a PNG screenshot goes to target/screenshots/. --granted grants what a user
 * grants in setup first (StartApp.grantAsTheUser, and the accessibility service turned on:
 * HostMirroring); --set-up signs in, grants, and leaves what setup
 * leaves once the user went through it (StartApp.passedSetup).
 * --open=ACTIVITY then opens that Activity, as the
 * user opens another screen while the component runs (the share feed during a session), and prints it.
 * With --pick=PATH the system's file picker, opened by a click, answers with that file.
 * --phone-data=FILE fills the phone's stores and times what its user and other apps do (PhoneData).
 * --camera=FILE points the camera at that picture: its preview frames show it (HostCamera).
 */
public final class Start {
    public static void main(String[] args) {
        StringBuilder extras = new StringBuilder();
        StringBuilder actions = new StringBuilder();
        for (String arg : args) {
            if (arg.startsWith("--ms=")) {
                System.setProperty("start.ms", arg.substring(5));
            } else if (arg.equals("--sign-in")) {
                System.setProperty("start.signIn", "true");
            } else if (arg.startsWith("--click=") || arg.startsWith("--type=") || arg.startsWith("--tap=")) {
                actions.append(arg, 2, arg.indexOf('=')).append(':').append(arg.substring(arg.indexOf('=') + 1)).append('\n');
            } else if (arg.startsWith("--action=")) {
                System.setProperty("start.action", arg.substring(9));
            } else if (arg.startsWith("--data=")) {
                System.setProperty("start.data", arg.substring(7));
            } else if (arg.equals("--set-up")) {
                System.setProperty("start.setUp", "true");
            } else if (arg.startsWith("--pick=")) {
                System.setProperty("start.pick", arg.substring(7));
            } else if (arg.startsWith("--storage=")) {
                System.setProperty("start.storage", arg.substring(10));
            } else if (arg.startsWith("--open=")) {
                System.setProperty("start.open", arg.substring(7));
            } else if (arg.startsWith("--camera=")) {
                System.setProperty("start.camera", arg.substring(9));
            } else if (arg.startsWith("--phone-data=")) {
                System.setProperty("start.phoneData", arg.substring(13));
            } else if (arg.equals("--deny")) {
                System.setProperty("start.deny", "true");
            } else if (arg.equals("--granted")) {
                System.setProperty("start.granted", "true");
            } else if (arg.contains("=")) {
                extras.append(arg).append('\n');
            } else if (!arg.isEmpty()) {
                System.setProperty("start.component", arg);
            }
        }
        System.setProperty("start.extras", extras.toString());
        System.setProperty("start.actions", actions.toString());
        String arch = System.getProperty("os.arch");
        // The host's native graphics ship for x86-64 only; -Drobolectric.graphicsMode=LEGACY keeps the tests' graphics
        boolean nativeGraphics = (arch.equals("amd64") || arch.equals("x86_64"))
                && !"LEGACY".equals(System.getProperty("robolectric.graphicsMode"));
        System.setProperty("robolectric.graphicsMode", nativeGraphics ? "NATIVE" : "LEGACY");
        System.setProperty("start.screenshot", String.valueOf(nativeGraphics));
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[start] failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
