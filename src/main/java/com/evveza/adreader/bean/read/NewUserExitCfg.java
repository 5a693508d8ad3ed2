/*
 * Carries a configuration of six int values and a list of time slots between Android components by
 * implementing Parcelable, with getters and setters for the top-level values. Each TimeSlot holds
 * start and end minute values, a count and a list of ListBean book entries, and each ListBean
 * holds book ids, text fields, URLs and several int codes. Every level writes its fields in a
 * fixed order in writeToParcel and reads them back in the same order in its protected Parcel
 * constructor, which is reached through its CREATOR. Nested lists go out through writeTypedList
 * and come back through createTypedArrayList with the child's CREATOR. Adding, removing or
 * reordering a field therefore needs matching changes on both sides of the same class.
 */
package com.evveza.adreader.bean.read;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewUserExitCfg implements Parcelable {
    /**
     * Android finds this static field by name when unparcelling; createFromParcel hands the Parcel
     * to the protected constructor, and newArray allocates an empty typed array of the requested
     * size.
     */
    public static final Creator<NewUserExitCfg> CREATOR = new Creator<NewUserExitCfg>() {
        @Override
        public NewUserExitCfg createFromParcel(Parcel in) {
            return new NewUserExitCfg(in);
        }

        @Override
        public NewUserExitCfg[] newArray(int size) {
            return new NewUserExitCfg[size];
        }
    };
    /**
     * The counter and word values are plain ints with no range checks, so the setters store zero
     * or negative values unchanged.
     */
    private int counts;
    private int endReaderWords;
    private int id;
    private List<TimeSlot> list;
    private int singleDayCounts;
    private int startReaderWords;
    private int totalCounts;

    /**
     * Reads id, counts, singleDayCounts, totalCounts, startReaderWords and endReaderWords, then
     * the slot list, matching writeToParcel step for step. Because all six are ints, a swapped
     * pair still parses but silently exchanges values. The list is rebuilt with TimeSlot.CREATOR
     * into a new list of new TimeSlot objects.
     */
    protected NewUserExitCfg(Parcel in) {
        id = in.readInt();
        counts = in.readInt();
        singleDayCounts = in.readInt();
        totalCounts = in.readInt();
        startReaderWords = in.readInt();
        endReaderWords = in.readInt();
        list = in.createTypedArrayList(TimeSlot.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parcelled fields, here or in the nested types, is a file
        // descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is ignored; values are written in exactly the order the Parcel
        // constructor reads them.
        dest.writeInt(this.id);
        dest.writeInt(this.counts);
        dest.writeInt(this.singleDayCounts);
        dest.writeInt(this.totalCounts);
        dest.writeInt(this.startReaderWords);
        dest.writeInt(this.endReaderWords);
        // Each element is written through TimeSlot.writeToParcel. A null list is allowed and
        // reads back as null.
        dest.writeTypedList(this.list);
    }

    public int getCounts() {
        return this.counts;
    }

    public int getEndReaderWords() {
        return this.endReaderWords;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object; it
     * may be null after unparcelling a null list or after setList(null).
     */
    public List<TimeSlot> getList() {
        return this.list;
    }

    public int getSingleDayCounts() {
        return this.singleDayCounts;
    }

    public int getStartReaderWords() {
        return this.startReaderWords;
    }

    public int getTotalCounts() {
        return this.totalCounts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public void setEndReaderWords(int endReaderWords) {
        this.endReaderWords = endReaderWords;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Keeps the given reference without copying, so later changes to the caller's list show
     * through getList.
     */
    public void setList(List<TimeSlot> list) {
        this.list = list;
    }

    public void setSingleDayCounts(int singleDayCounts) {
        this.singleDayCounts = singleDayCounts;
    }

    public void setStartReaderWords(int startReaderWords) {
        this.startReaderWords = startReaderWords;
    }

    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
    }

    /**
     * One entry of the top-level list: a start and end minute value, a count and a list of book
     * entries. startMin and endMin have getters but no setters.
     */
    public static class TimeSlot implements Parcelable {
        /**
         * Used both by Android and by the createTypedArrayList call in NewUserExitCfg's Parcel
         * constructor to rebuild each slot.
         */
        public static final Creator<TimeSlot> CREATOR = new Creator<TimeSlot>() {
            @Override
            public TimeSlot createFromParcel(Parcel in) {
                return new TimeSlot(in);
            }

            @Override
            public TimeSlot[] newArray(int size) {
                return new TimeSlot[size];
            }
        };
        private int counts;
        private int endMin;
        private List<ListBean> list;
        private int startMin;

        /**
         * Must mirror the TimeSlot.writeToParcel order. An int read out of place picks up the
         * neighbouring field's value.
         */
        protected TimeSlot(Parcel in) {
            startMin = in.readInt();
            endMin = in.readInt();
            counts = in.readInt();
            // Read last, matching the writeTypedList call at the end of writeToParcel; each
            // element is rebuilt with ListBean.CREATOR.
            list = in.createTypedArrayList(ListBean.CREATOR);
        }

        public int getCounts() {
            return this.counts;
        }

        public int getEndMin() {
            return this.endMin;
        }

        public List<ListBean> getList() {
            return this.list;
        }

        public int getStartMin() {
            return this.startMin;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One book entry in a slot. Its parcel layout interleaves ints and strings (bookId, id,
         * six strings, type, actId, style, two strings, source, two strings), so each read must
         * use the same type as the write at that position.
         */
        public static class ListBean implements Parcelable{
            private int actId;
            private String authorName;
            private int bookId;
            private String bookIntro;
            private String bookName;
            private String classify;
            private String copyrightName;
            private String firstChapterId;
            private int id;
            private String imageUrl;
            private String jumpUrl;
            private int source;
            private int style;
            private String tags;
            private int type;
            private String classifyTag;

            /**
             * Mirrors ListBean.writeToParcel. A null string written by writeString reads back as
             * null, so any string field may be null after unparcelling. Putting readInt where a
             * string was written throws every later field out of position.
             */
            protected ListBean(Parcel in) {
                bookId = in.readInt();
                id = in.readInt();
                jumpUrl = in.readString();
                imageUrl = in.readString();
                bookName = in.readString();
                bookIntro = in.readString();
                classify = in.readString();
                tags = in.readString();
                type = in.readInt();
                actId = in.readInt();
                style = in.readInt();
                copyrightName = in.readString();
                authorName = in.readString();
                source = in.readInt();
                firstChapterId = in.readString();
                classifyTag = in.readString();
            }

            /**
             * Used by the createTypedArrayList call in TimeSlot's Parcel constructor to rebuild
             * each book entry.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel in) {
                    return new ListBean(in);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };

            public int getActId() {
                return this.actId;
            }

            public String getAuthorName() {
                return this.authorName;
            }

            public int getBookId() {
                return this.bookId;
            }

            public String getBookIntro() {
                return this.bookIntro;
            }

            public String getBookName() {
                return this.bookName;
            }

            public String getClassify() {
                return this.classify;
            }

            public String getCopyrightName() {
                return this.copyrightName;
            }

            public String getFirstChapterId() {
                return this.firstChapterId;
            }

            public String getImageUrl() {
                return this.imageUrl;
            }

            public String getJumpUrl() {
                return this.jumpUrl;
            }

            public int getSource() {
                return this.source;
            }

            public int getStyle() {
                return this.style;
            }

            public String getTags() {
                return this.tags;
            }

            public int getType() {
                return this.type;
            }

            public void setActId(int actId) {
                this.actId = actId;
            }

            public void setAuthorName(String authorName) {
                this.authorName = authorName;
            }

            public void setBookId(int bookId) {
                this.bookId = bookId;
            }

            public void setBookIntro(String bookIntro) {
                this.bookIntro = bookIntro;
            }

            public void setBookName(String bookName) {
                this.bookName = bookName;
            }

            public void setClassify(String classify) {
                this.classify = classify;
            }

            public void setCopyrightName(String copyrightName) {
                this.copyrightName = copyrightName;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setJumpUrl(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }

            public void setSource(int source) {
                this.source = source;
            }

            public void setStyle(int style) {
                this.style = style;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public void setType(int type) {
                this.type = type;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order must stay identical to the ListBean Parcel constructor. For example, a
                // new int written right after id must also be read right after id there, or every
                // later field would be read from the wrong position.
                dest.writeInt(this.bookId);
                dest.writeInt(this.id);
                dest.writeString(this.jumpUrl);
                dest.writeString(this.imageUrl);
                dest.writeString(this.bookName);
                dest.writeString(this.bookIntro);
                dest.writeString(this.classify);
                dest.writeString(this.tags);
                dest.writeInt(this.type);
                dest.writeInt(this.actId);
                dest.writeInt(this.style);
                dest.writeString(this.copyrightName);
                dest.writeString(this.authorName);
                dest.writeInt(this.source);
                dest.writeString(this.firstChapterId);
                dest.writeString(this.classifyTag);
            }
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the slot or book fields is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match the TimeSlot Parcel constructor.
            dest.writeInt(this.startMin);
            dest.writeInt(this.endMin);
            dest.writeInt(this.counts);
            // Writes the book list last, each element through ListBean.writeToParcel; a null list
            // reads back as null in the constructor.
            dest.writeTypedList(this.list);
        }
    }
}
