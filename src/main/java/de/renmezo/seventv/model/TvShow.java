/*
 * A show adds a description and a cover image to the shared model fields, parcels them after the
 * base fields, and orders shows by title ignoring case.
 */
package de.renmezo.seventv.model;

import android.os.Parcel;

/**
 * A TV show. Shows sort by title, A to Z.
 */
public class TvShow extends Model implements Comparable<TvShow> {
    public String description;
    public Image imageCover;

    public TvShow() {
    }

    protected TvShow(Parcel in) {
        super(in);
        description = in.readString();
        imageCover = Image.read(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(description);
        Image.write(dest, imageCover);
    }

    /**
     * Both titles must be non-null, since a null title on either side makes compareToIgnoreCase
     * throw a NullPointerException.
     */
    @Override
    public int compareTo(TvShow other) {
        return title.compareToIgnoreCase(other.title);
    }

    public static final Creator<TvShow> CREATOR = new Creator<TvShow>() {
        @Override
        public TvShow createFromParcel(Parcel in) {
            return new TvShow(in);
        }

        @Override
        public TvShow[] newArray(int size) {
            return new TvShow[size];
        }
    };
}
