/*
 * Shared base of Video and TvShow that holds the id, title, provider and image and parcels them.
 * Subclasses call this class's parcel constructor and writeToParcel first, then handle their own
 * fields in matching order.
 */
package de.renmezo.seventv.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common type of the search results: the fields shared by Video and TvShow.
 */
public abstract class Model implements Parcelable {
    public String id;
    public String title;
    public String provider;
    public Image image;

    protected Model() {
    }

    protected Model(Parcel in) {
        id = in.readString();
        title = in.readString();
        provider = in.readString();
        image = Image.read(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(provider);
        Image.write(dest, image);
    }
}
