package de.renmezo.seventv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A channel (brand) of the mediathek. The id is the brand name, e.g. "kabel eins". tvShows is
 * filled when the provider is loaded together with its shows.
 */
public class Provider implements Parcelable {
    public String id;
    public String title;
    public List<TvShow> tvShows;

    /**
     * Needed by Jackson, which fills the public fields.
     */
    public Provider() {
    }

    public Provider(String id, String title, List<TvShow> tvShows) {
        this.id = id;
        this.title = title;
        this.tvShows = tvShows;
    }

    protected Provider(Parcel in) {
        id = in.readString();
        title = in.readString();
        // A null list written as null comes back null. Each element is rebuilt through
        // TvShow.CREATOR.
        tvShows = in.createTypedArrayList(TvShow.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // Must stay after id and title to match the constructor's read order.
        dest.writeTypedList(tvShows);
    }

    public static final Creator<Provider> CREATOR = new Creator<Provider>() {
        @Override
        public Provider createFromParcel(Parcel in) {
            return new Provider(in);
        }

        @Override
        public Provider[] newArray(int size) {
            return new Provider[size];
        }
    };
}
