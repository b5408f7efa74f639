/*
 * Holds one picture's URLs in three sizes, and writes or reads a possibly null Image to and from a
 * Parcel for the model classes.
 */
package de.renmezo.seventv.model;

import android.os.Parcel;

/**
 * One picture in three sizes, each given by its URL.
 */
public class Image {
    public String small;
    public String large;
    public String original;

    public String getSmallImageUrl() {
        return small;
    }

    public String getLargeImageUrl() {
        return large;
    }

    public String getOriginalImageUrl() {
        return original;
    }

    /**
     * Writes a presence flag first, 0 for null and 1 otherwise, then the three URLs; read must
     * take them in the same order.
     */
    static void write(Parcel dest, Image image) {
        dest.writeInt(image == null ? 0 : 1);
        if (image != null) {
            dest.writeString(image.small);
            dest.writeString(image.large);
            dest.writeString(image.original);
        }
    }

    static Image read(Parcel in) {
        if (in.readInt() == 0) {
            return null;
        }
        Image image = new Image();
        image.small = in.readString();
        image.large = in.readString();
        image.original = in.readString();
        return image;
    }
}
