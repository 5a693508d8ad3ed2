/*
 * Reports how many words the reader has read so far.
 */
package com.evveza.adreader.dialog.exit;

public interface ReadCumulativeWordsProvider {
	int getReadCumulativeWords();
}
