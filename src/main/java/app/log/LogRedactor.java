/*
 * redact ignores its argument and always returns the same fixed placeholder text.
 */
package app.log;

public class LogRedactor {
    public static String redact(String msg) {
        return " removed private info ";
    }
}
