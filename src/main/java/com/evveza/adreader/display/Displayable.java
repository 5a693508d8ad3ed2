/*
 * Single check for whether an implementing item is to be shown.
 */
package com.evveza.adreader.display;

public interface Displayable {

    boolean isShow();
}
