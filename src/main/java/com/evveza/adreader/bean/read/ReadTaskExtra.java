/*
 * Wraps a single string field, extra, exposed only through a getter.
 */
package com.evveza.adreader.bean.read;

public class ReadTaskExtra {

    private String extra;

    public String getExtra() {
        return extra;
    }
}
