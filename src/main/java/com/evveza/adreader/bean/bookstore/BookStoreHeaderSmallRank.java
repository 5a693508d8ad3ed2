package com.evveza.adreader.bean.bookstore;

/**
 * One tab of a side-by-side rank header. childCount is the number of rows under the header that
 * switch to this rank when the tab is chosen; subId holds the rank's book ids joined by commas.
 */
public class BookStoreHeaderSmallRank {
    private int id;
    private String name;
    private String displayName;
    private String subTitle;
    private String imageUrl;
    private int color;
    private int type;
    private String classifyId;
    private String rankId;
    private int childCount;
    private String subId;
    private String rankDisplayName;
    private String rankDisplayNameImgUrl;
    private String rightSideText;
    private String rightSideJumpUrl;
    /**
     * Subtitle of the whole rank block, shown beside the block title.
     */
    public String rankSubTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getRankDisplayName() {
        return rankDisplayName;
    }

    public void setRankDisplayName(String rankDisplayName) {
        this.rankDisplayName = rankDisplayName;
    }

    public String getRankDisplayNameImgUrl() {
        return rankDisplayNameImgUrl;
    }

    public void setRankDisplayNameImgUrl(String rankDisplayNameImgUrl) {
        this.rankDisplayNameImgUrl = rankDisplayNameImgUrl;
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
