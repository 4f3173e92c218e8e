package com.taldevo.phone;

import java.util.HashSet;

/**
 * Representing a Server Variable for server URL template substitution.
 */
public class ServerVariable {
    public String description;
    public String defaultValue;
    /**
     * The constructor always overwrites this null. buildUrl calls size() on it when an override is
     * given, so pass an empty set to allow any value.
     */
    public HashSet<String> enumValues  = null;

    /**
     * @param description  A describtion of the server variable.
     * @param defaultValue The default value to use for substitution.
     * @param enumValues   An enumeration of string values to be used if the substitution options are from a limited set.
     */
    public ServerVariable(String description, String defaultValue, HashSet<String> enumValues) {
        // The references are kept as passed, so later changes to the set are seen by buildUrl.
        this.description = description;
        this.defaultValue = defaultValue;
        this.enumValues = enumValues;
    }
}
