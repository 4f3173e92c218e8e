/*
 * Holds a username and password pair, which cannot be changed after construction. Each value is
 * stored only if it has a non-whitespace character; otherwise that field keeps its empty default,
 * so the getters never return null.
 */
package com.taldevo.phone;

public class Credentials {
    private String username = "";
    private String password = "";

    public Credentials(String username, String password) {
        this.setUsername(username);
        this.setPassword(password);
    }

    /**
     * Returns false for null, "" and "  ", because trim removes the whitespace before the
     * emptiness check.
     */
    private boolean isNotBlank(final String string) {
        if (null == string) {
            return false;
        }

        return !string.trim().isEmpty();
    }

    private void setUsername(String username) {
        if (!this.isNotBlank(username)) {
            return;
        }

        this.username = username;
    }

    private void setPassword(String password) {
        if (!this.isNotBlank(password)) {
            return;
        }

        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
