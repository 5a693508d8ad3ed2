package com.evveza.adreader.viewHolder.bookShelf;

import com.evveza.ad.d.render.AdViewController;
import com.evveza.adreader.bean.ad.AdBannerToggle;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.UserSignBenefit;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.main.bookshelf.section.BookShelfBook;

/**
 * One row of the shelf list. renderType picks the holder: 7 the header (banner toggle, sign
 * benefit), 8 the recommend strip, 10 and 11 a section title with or without picture, 12 a
 * section book, 13 the section error row, 14 the section's "more" row; shelf books, ads and the
 * add-more cell are typed by their BookShelfItem.
 */
public class BookShelfRenderObject {
    public int renderType;

    /**
     * The shelf book, ad slot or add-more cell of this row.
     */
    public BookShelfItem bookShelfItem;
    public AdViewController nativeView;

    public AdBannerToggle adBannerToggle;
    public BookShelfRecommend bookShelfRecommend;
    public UserSignBenefit mSignBenefit;
    public boolean isShowSignView;
    public String mTrace = "";

    /**
     * Section rows: the section a row belongs to.
     */
    public int rankId;
    public int sectionId;
    public String sectionTitle;
    public String sectionHeaderUrl;
    public String sectionJumpTitle;
    public String sectionJumpUrl;

    /**
     * Section book rows: the book and its 1-based place in the section.
     */
    public BookShelfBook bookBean;
    public int bookIndex;
}
