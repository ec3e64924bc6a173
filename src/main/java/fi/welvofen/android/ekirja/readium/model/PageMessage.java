/*
 * Carries a message type, a page number and a list of BookPageCfi entries, and moves them through
 * Android parcels. The type travels as its ordinal and is read back with Type.getByValue, which
 * gives UNKNOWN for any number outside the enum. mPage starts at Integer.MIN_VALUE.
 */
package fi.welvofen.android.ekirja.readium.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PageMessage implements Parcelable {
    public static final String KEY = "pageMessage";

    private int mPage = Integer.MIN_VALUE;

    private Type mType = Type.UNKNOWN;

    /**
     * The message owns this list and never replaces it. setBookPageCfiList copies entries into it,
     * and getBookPageCfiList returns the live list.
     */
    private ArrayList<BookPageCfi> mBookPageCfiList = new ArrayList<>();

    public static PageMessage newInstance(Type type) {
        return newInstance(type, null);
    }
    /**
     * A null list leaves the empty default list in place.
     */
    public static PageMessage newInstance(Type type, ArrayList<BookPageCfi> bookPageCfiList) {
        PageMessage pageMessage = new PageMessage();
        pageMessage.setType(type);
        if (bookPageCfiList != null) {
            pageMessage.setBookPageCfiList(bookPageCfiList);
        }

        return pageMessage;
    }

    public PageMessage() {
    }

    /**
     * Reads in the order writeToParcel wrote: type ordinal, page, list. readList appends to the
     * list field, which is still empty at this point.
     */
    private PageMessage(Parcel in) {
        mType = Type.getByValue(in.readInt());
        mPage = in.readInt();
        in.readList(mBookPageCfiList, BookPageCfi.class.getClassLoader());
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public ArrayList<BookPageCfi> getBookPageCfiList() {
        return mBookPageCfiList;
    }

    /**
     * Clears the list, then copies the entries in, so later changes to the passed list do not
     * affect this message. A null argument throws NullPointerException from addAll.
     */
    public void setBookPageCfiList(ArrayList<BookPageCfi> bookPageCfiList) {
        mBookPageCfiList.clear();
        mBookPageCfiList.addAll(bookPageCfiList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PageMessage> CREATOR = new Parcelable.Creator<PageMessage>() {
        public PageMessage createFromParcel(Parcel in) {
            return new PageMessage(in);
        }

        public PageMessage[] newArray(int size) {
            return new PageMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Type.getValue(mType));
        dest.writeInt(mPage);
        dest.writeList(mBookPageCfiList);
    }

    public enum Type {
        UNKNOWN, PAGE_COUNT, PAGE_COUNT_WITH_CHAPTER_CFI, CONFIGURATION_CHANGED;

        /**
         * Scans the constants in order. For example, 2 gives PAGE_COUNT_WITH_CHAPTER_CFI, and -1
         * or 9 gives UNKNOWN. Because the parceled value is the ordinal, adding a constant in the
         * middle shifts the numbers of the constants after it.
         */
        public static Type getByValue(int value) {
            Type result = Type.UNKNOWN;
            for (Type item : Type.values()) {
                if (item.ordinal() == value) {
                    result = item;
                    break;
                }
            }

            return result;
        }

        public static int getValue(Type type) {
            return type.ordinal();
        }

        public static boolean isValid(Type type) {
            return type != Type.UNKNOWN;
        }
    }
}
