package com.taldevo.webphone.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app in Robolectric, its host here: {@code mvn -q test-compile exec:java
 * [-Dexec.args="[COMPONENT] [KEY=VALUE ...] [OPTION ...]"]}. The options (README, "Start the app")
 * become system properties that StartApp reads; --click, --type and --tap keep their order, as
 * the user's steps. StartApp runs in Robolectric's graphics: native on x86 (screenshots), legacy
 * elsewhere or with -Drobolectric.graphicsMode=LEGACY.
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
