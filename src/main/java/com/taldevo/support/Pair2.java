package com.taldevo.support;

/**
 * One query parameter of a support API request.
 */
public class Pair2 {
    private final String name;
    private final String value;

    public Pair2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
