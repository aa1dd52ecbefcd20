/*
 * Holds only the label; nothing here parses it into numbers.
 */
package com.dranoza.funnycollage.model;

/**
 * A capture area ratio as its label, e.g. "3:2" (width:height).
 */
public class Ratio {

    private final String name;

    public Ratio(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
