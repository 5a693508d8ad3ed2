/*
 * Host data for BannerController: bind reads the ids and hands the whole host to the handle.
 */
package com.evveza.ad.reader.view.overlay;

import com.evveza.ad.scene.config.ChapterAdsCfg;

public interface BannerHost {
    int bookId();

    int chapterId();

    boolean isAdEnabled();

    ChapterAdsCfg getAdConfig();
}
