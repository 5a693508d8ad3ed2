/*
 * Gson model tree for a single classification, as found in the response list. Each item carries a
 * second-level group of sections, where each section holds nav sections and a book list. It also
 * carries tag types whose items can nest nav sections, an ad config with banners, and nav tabs.
 * switchChannel passes secondClassify, tagTypeList, ads and navList to the page view, and the
 * holders read sections, tag items and banners through ClassifyRenderObj. The nested classes use
 * public fields filled by deserialization. ClassifyGroup, ClassifySection, BookItem, NavSection,
 * NavSectionRef and TagItem implement Serializable, while ClassifyItem, TagType, AdsConfig,
 * AdsBanner and NavTab do not.
 */
package com.evveza.adreader.ui.main.bookclassify.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassifyItem {

    /**
     * Compared with the requested classifyId in switchChannel to pick which item the page view
     * shows.
     */
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("choice")
    public int choice;

    @SerializedName("recommend")
    public String recommend;

    @SerializedName("parentId")
    public int parentId;

    /**
     * Second-level grouping that switchChannel hands to the page view as its first argument.
     */
    @SerializedName("secondClassify")
    public ClassifyGroup secondClassify;

    @SerializedName("tagTypeList")
    public List<TagType> tagTypeList;

    @SerializedName("ads")
    public AdsConfig ads;

    @SerializedName("navList")
    public List<NavTab> navList;

    /**
     * Group of sections under one classification; secondList holds the sections in server order.
     */
    public static class ClassifyGroup implements Serializable {

        @SerializedName("secondList")
        public List<ClassifySection> secondList;

        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

    }

    public static class ClassifySection implements Serializable {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("parentId")
        public int parentId;

        /**
         * ClassifyThemeHolder turns " | " into "," and then splits on commas, showing up to three
         * labels.
         */
        @SerializedName("recommend")
        public String recommend;

        /**
         * The JSON key "list" is reused by several nested types for different element types, so
         * the Java field name, not the key, tells them apart.
         */
        @SerializedName("list")
        public List<NavSection> navSections;

        /**
         * Only the first book's cover is used by ClassifyThemeHolder; a null or empty list leaves
         * the cover image untouched.
         */
        @SerializedName("bookList")
        public List<BookItem> bookList;
    }

    public static class BookItem implements Serializable {

        @SerializedName("id")
        public int id;

        //书名
        @SerializedName("bookName")
        public String bookName;

        //书籍封面
        @SerializedName("bookPic")
        public String bookPic;

        //书籍字数
        @SerializedName("words")
        public int words;

        //作品类型
        @SerializedName("classifySecondName")
        public String classifySecondName;

        //作品作者
        @SerializedName("authorName")
        public String authorName;

        @SerializedName("readerDesc")
        public String readerDesc;

        @SerializedName("units")
        public String units;

        // 书城榜单、推荐条目的字段
        @SerializedName("rankId")
        public int rankId;

        @SerializedName("jumpUrl")
        public String jumpUrl;

        @SerializedName("dateNum")
        public int dateNum;

        //简介
        @SerializedName("intro")
        public String intro;

        @SerializedName("rankTag")
        public String rankTag;

        //角标: 0 原创(看originalMark), 1-6 人气/原创/火爆/潜力/精品/高分
        @SerializedName("tagType")
        public int tagType;

        @SerializedName("originalMark")
        public String originalMark;

        @SerializedName("readers")
        public String readers;

        //逗号分隔的标签
        @SerializedName("tags")
        public String tags;

        @SerializedName("score")
        public String score;

        //0 连载, 其他 完结
        @SerializedName("finishState")
        public int finishState;

        @SerializedName("wordCountText")
        public String wordCountText;

        @SerializedName("recommendText")
        public String recommendText;
    }

    public static class NavSection implements Serializable {
        @SerializedName("name")
        public String name;

        @SerializedName("title")
        public String title;

        /**
         * The JSON key "seq" is mapped onto the field name sequence, here and in TagType, TagItem
         * and NavTab.
         */
        @SerializedName("seq")
        public int sequence;

        @SerializedName("referId")
        public int referId;


        /**
         * Flag kept as an int, as the server sends it, not as a boolean.
         */
        @SerializedName("isDefault")
        public int isDefault;

        /**
         * Gson matches the key string exactly, so the Java field can be renamed freely but "filed"
         * must stay as the server spells it.
         */
        @SerializedName("filed")
        public String filterField;

        @SerializedName("orderBy")
        public String orderBy;

        @SerializedName("status")
        public int status;

        /**
         * References under this nav section, each identified by a type and an id.
         */
        @SerializedName("list")
        public List<NavSectionRef> items;

        public static class NavSectionRef implements Serializable {

            @SerializedName("type")
            public int type;

            @SerializedName("id")
            public int id;

            @SerializedName("name")
            public String name;

        }

    }


    public static class TagType {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("seq")
        public int sequence;

        /**
         * Items of this tag type; each TagItem can nest its own NavSection list under the same
         * "list" key.
         */
        @SerializedName("list")
        public List<TagItem> items;

        public static class TagItem implements Serializable {

            @SerializedName("id")
            public int id;

            @SerializedName("name")
            public String name;

            @SerializedName("type")
            public int type;

            @SerializedName("classify")
            public int classify;

            @SerializedName("status")
            public int status;

            /**
             * ClassifyTagHolder shows its marker only when style equals 2 and hides it for every
             * other value.
             */
            @SerializedName("style")
            public int style;

            @SerializedName("seq")
            public int sequence;

            @SerializedName("createUid")
            public int createUid;

            @SerializedName("createTime")
            public String createTime;

            @SerializedName("updateUid")
            public int updateUid;

            @SerializedName("updateTime")
            public String updateTime;

            /**
             * Nav sections nested inside a tag item, which reuses the NavSection type from the
             * section level.
             */
            @SerializedName("list")
            public List<NavSection> sections;
        }
    }

    public static class AdsConfig {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("displayName")
        public String displayName;

        @SerializedName("position")
        public int position;

        @SerializedName("type")
        public int type;

        /**
         * These banners reach ClassifyBannerHolder through ClassifyRenderObj.banners, which binds
         * each banner's id, imageUrl and jumpUrl.
         */
        @SerializedName("banList")
        public List<AdsBanner> banList;

        public static class AdsBanner {
            @SerializedName("id")
            public int id;

            @SerializedName("adsPosId")
            public int adsPosId;

            @SerializedName("style")
            public int style;

            @SerializedName("name")
            public String name;

            @SerializedName("displayName")
            public String displayName;

            @SerializedName("description")
            public String description;

            @SerializedName("imageUrl")
            public String imageUrl;

            @SerializedName("jumpUrl")
            public String jumpUrl;

            @SerializedName("orderNo")
            public int orderNo;

            @SerializedName("startTime")
            public String startTime;

            @SerializedName("endTime")
            public String endTime;
        }
    }

    public static class NavTab {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("seq")
        public int sequence;

        @SerializedName("navName")
        public String navName;

        public boolean selected = false;
    }

}
