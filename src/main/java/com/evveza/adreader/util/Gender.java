/*
 * Three gender values, each carrying a lowercase string label that getName returns.
 */
package com.evveza.adreader.util;

public enum Gender {

    UNKNOWN("unknown"), BOY("boy"), GIRL("girl");

    private String name;

    Gender(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
