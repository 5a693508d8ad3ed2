package com.evveza.adreader.bean.bookstore;

/**
 * Title row of a book store section. hdMoreId is the section opened by the title's "more"; type is
 * the render type of the rows below, which decides where "more" goes when there is no
 * rightSideJumpUrl.
 */
public class BookStoreHeaderOnlyText {
    private int id;
    private String displayName;
    private String subTitle;
    private String displayNameImgUrl;
    private int hdMoreId;
    private int type;
    private String rightSideText;
    private String rightSideJumpUrl;
    /**
     * Taken from the first book of the section, 0 without books.
     */
    public int dateNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDisplayNameImgUrl() {
        return displayNameImgUrl;
    }

    public void setDisplayNameImgUrl(String displayNameImgUrl) {
        this.displayNameImgUrl = displayNameImgUrl;
    }

    public int getHdMoreId() {
        return hdMoreId;
    }

    public void setHdMoreId(int hdMoreId) {
        this.hdMoreId = hdMoreId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRightSideText() {
        return rightSideText;
    }

    public void setRightSideText(String rightSideText) {
        this.rightSideText = rightSideText;
    }

    public String getRightSideJumpUrl() {
        return rightSideJumpUrl;
    }

    public void setRightSideJumpUrl(String rightSideJumpUrl) {
        this.rightSideJumpUrl = rightSideJumpUrl;
    }
}
