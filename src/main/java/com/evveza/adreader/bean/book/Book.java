/*
 * Describes one book as delivered in JSON: identity, titles, author, cover and icon, category
 * codes, chapter counts, pricing and free-chapter values, display style and timestamps, plus a
 * list of related books. Gson fills it by field name except where @SerializedName says otherwise.
 * The class only stores values, and most fields are reached through plain getter and setter pairs.
 * Times stay as strings and are not parsed here.
 */
package com.evveza.adreader.bean.book;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Book {
    /**
     * 标签
     */
    @SerializedName("tag")
    public String tag;
    /**
     * Public with no accessors, unlike the private fields below, so it is read and written
     * directly.
     */
    public int words;
    private String recommend;
    /**
     * An absent or unset value reads as 0, which matches none of the four listed sections, so
     * callers comparing against 1 to 4 get no match.
     */
    private int classify; // 分区，1.男生，2.女生，3.出版，4.听书
    private String classifyName;
    /**
     * Also 0 when absent, which is outside the 1 to 4 range listed.
     */
    private int classifySecond; // 1长篇，2短篇，3网文，4众包
    private String classifySecondName;
    /**
     * id and wapBookId are two independent ints, and no link between them is kept here.
     */
    private int id;
    /**
     * maxFreeCount, chapterCount and the two delivery counts are separate ints. This class keeps
     * no relation between them, such as one not exceeding another.
     */
    private int maxFreeCount;
    private int group;
    /**
     * wordsDesc and words_desc are two separate fields with separate accessors, so by name they
     * map to two distinct JSON keys. Setting one leaves the other untouched.
     */
    private String wordsDesc;
    private String words_desc;
    private String readerDesc;
    private int chapterCount;
    private int latestChapterId;
    private String bookPic;
    private String iconUrl;
    private String intro;
    private String bookName;
    private String latestChapterName;
    /**
     * An absent field leaves 0, the non-VIP-free value.
     */
    private int isVipFree;//0非vip免费书 1vip免费书
    /**
     * status, group and fullFlag are plain ints that are read and written as given. Nothing here
     * restricts their values.
     */
    private int status;
    private int wapBookId;
    private String authorName;
    private String copyrightName;
    private String extendstr;
    /**
     * A float, unlike the int counts here, so fractional values survive deserialization.
     */
    private float readers;
    private String source;
    /**
     * An absent field leaves 0, which is neither of the two listed modes.
     */
    private int isFee; //买断还是按章节付费, 1买断, 2按章节
    private int templateId; // 1为长篇主模板，2为非长篇主模板
    private String extendstr2;
    private int deliveryChapterCount;
    private int deliveryChapterCountEffect;
    /**
     * A nested object that stays null when the JSON has no chapterInfo.
     */
    private BookChapterInfo chapterInfo;
    /**
     * Each entry is a full Book and may hold its own recommendList, so the structure can nest as
     * deep as the data goes.
     */
    private List<Book> recommendList;
    private String updateTime;
    private int fullFlag;
    /**
     * Stored as whole units in an int, and no conversion happens in this class.
     */
    private int unitCprice;	// 阅币价格
    private String cpsBookUpdateTime;// 管理后台更新时间
    private String createTime;
    /**
     * 0 when absent, which matches none of the three listed styles.
     */
    private int showTag;//样式表现, 1横滑，2竖滑, 3，版权书

    /**
     * The getters below return fields as stored, with no defaults filled in: absent strings are
     * null and absent numbers are 0.
     */
    public String getAuthorName() {
        return authorName;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookPic() {
        return bookPic;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public BookChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public int getClassify() {
        return classify;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public int getClassifySecond() {
        return classifySecond;
    }

    public String getClassifySecondName() {
        return classifySecondName;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public String getCpsBookUpdateTime() {
        return cpsBookUpdateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDeliveryChapterCount() {
        return deliveryChapterCount;
    }

    public int getDeliveryChapterCountEffect() {
        return deliveryChapterCountEffect;
    }

    public String getExtendstr() {
        return extendstr;
    }

    public String getExtendstr2() {
        return extendstr2;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public int getGroup() {
        return group;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsFee() {
        return isFee;
    }

    public int getIsVipFree() {
        return isVipFree;
    }

    public int getLatestChapterId() {
        return latestChapterId;
    }

    public String getLatestChapterName() {
        return latestChapterName;
    }

    public int getMaxFreeCount() {
        return maxFreeCount;
    }

    public String getReaderDesc() {
        return readerDesc;
    }

    public float getReaders() {
        return readers;
    }

    public String getRecommend() {
        return recommend;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it are visible to every
     * holder of this Book.
     */
    public List<Book> getRecommendList() {
        return recommendList;
    }

    public int getShowTag() {
        return showTag;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getUnitCprice() {
        return unitCprice;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getWapBookId() {
        return wapBookId;
    }

    public String getWordsDesc() {
        return wordsDesc;
    }

    /**
     * Distinct from getWordsDesc, so the two can return different values.
     */
    public String getWords_desc() {
        return words_desc;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookPic(String bookPic) {
        this.bookPic = bookPic;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setChapterInfo(BookChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setClassifySecond(int classifySecond) {
        this.classifySecond = classifySecond;
    }

    public void setClassifySecondName(String classifySecondName) {
        this.classifySecondName = classifySecondName;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public void setCpsBookUpdateTime(String cpsBookUpdateTime) {
        this.cpsBookUpdateTime = cpsBookUpdateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeliveryChapterCount(int deliveryChapterCount) {
        this.deliveryChapterCount = deliveryChapterCount;
    }

    public void setDeliveryChapterCountEffect(int deliveryChapterCountEffect) {
        this.deliveryChapterCountEffect = deliveryChapterCountEffect;
    }

    public void setExtendstr(String extendstr) {
        this.extendstr = extendstr;
    }

    public void setExtendstr2(String extendstr2) {
        this.extendstr2 = extendstr2;
    }

    public void setFullFlag(int fullFlag) {
        this.fullFlag = fullFlag;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsFee(int isFee) {
        this.isFee = isFee;
    }

    public void setIsVipFree(int isVipFree) {
        this.isVipFree = isVipFree;
    }

    public void setLatestChapterId(int latestChapterId) {
        this.latestChapterId = latestChapterId;
    }

    public void setLatestChapterName(String latestChapterName) {
        this.latestChapterName = latestChapterName;
    }

    public void setMaxFreeCount(int maxFreeCount) {
        this.maxFreeCount = maxFreeCount;
    }

    public void setReaderDesc(String readerDesc) {
        this.readerDesc = readerDesc;
    }

    public void setReaders(float readers) {
        this.readers = readers;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    /**
     * Keeps the caller's list reference, so the caller's later edits show through. A null argument
     * is stored as null.
     */
    public void setRecommendList(List<Book> recommendList) {
        this.recommendList = recommendList;
    }

    public void setShowTag(int showTag) {
        this.showTag = showTag;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setUnitCprice(int unitCprice) {
        this.unitCprice = unitCprice;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWapBookId(int wapBookId) {
        this.wapBookId = wapBookId;
    }

    public void setWordsDesc(String wordsDesc) {
        this.wordsDesc = wordsDesc;
    }

    /**
     * Leaves wordsDesc unchanged.
     */
    public void setWords_desc(String words_desc) {
        this.words_desc = words_desc;
    }
}
