/*
 * A clip or episode with broadcast airdates and stream fields. It parcels the base fields first,
 * then its own, encoding the optional episode as a count followed by brand/date pairs. Equality
 * and hashing use only the id, and the copy constructor carries every field across.
 */
package de.renmezo.seventv.model;

import android.os.Parcel;

/**
 * A video (clip or full episode). The stream fields are not part of the content data; the player
 * fills them in once the clip's stream is resolved. Two videos are equal when their ids are.
 */
public class Video extends Model {
    public String clipId;
    public String tvShowTitle;
    public String tvShowId;
    public String subType;
    public boolean webExclusive;
    /** Length in milliseconds. */
    public long duration;
    public String copyright;
    public boolean productPlacement;
    public String url;
    public Episode episode;
    public String streamUrl;
    public String widevineLicenseAcquisitionUrl;
    public String widevineToken;

    public Video() {
    }

    /**
     * Copies each field by assignment, so image and episode are the same objects in both videos
     * and a change to one copy's airdates shows in the other.
     */
    public Video(Video other) {
        id = other.id;
        title = other.title;
        provider = other.provider;
        image = other.image;
        clipId = other.clipId;
        tvShowTitle = other.tvShowTitle;
        tvShowId = other.tvShowId;
        subType = other.subType;
        webExclusive = other.webExclusive;
        duration = other.duration;
        copyright = other.copyright;
        productPlacement = other.productPlacement;
        url = other.url;
        episode = other.episode;
        streamUrl = other.streamUrl;
        widevineLicenseAcquisitionUrl = other.widevineLicenseAcquisitionUrl;
        widevineToken = other.widevineToken;
    }

    protected Video(Parcel in) {
        super(in);
        clipId = in.readString();
        tvShowTitle = in.readString();
        tvShowId = in.readString();
        subType = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false, matching writeToParcel.
        webExclusive = in.readInt() != 0;
        duration = in.readLong();
        copyright = in.readString();
        productPlacement = in.readInt() != 0;
        url = in.readString();
        // The count decides the episode: -2 leaves it null, -1 makes an Episode whose airdates
        // stay null, and a value such as 2 makes an Episode and reads two brand/date pairs.
        int airdateCount = in.readInt();
        if (airdateCount > -2) {
            episode = new Episode();
        }
        // Any count of 0 or more is also above -2, so episode was created just before and is never
        // null here.
        if (airdateCount >= 0) {
            episode.airdates = new Airdate[airdateCount];
            for (int i = 0; i < airdateCount; i++) {
                episode.airdates[i] = new Airdate();
                episode.airdates[i].brand = in.readString();
                episode.airdates[i].date = in.readLong();
            }
        }
        streamUrl = in.readString();
        widevineLicenseAcquisitionUrl = in.readString();
        widevineToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(clipId);
        dest.writeString(tvShowTitle);
        dest.writeString(tvShowId);
        dest.writeString(subType);
        dest.writeInt(webExclusive ? 1 : 0);
        dest.writeLong(duration);
        dest.writeString(copyright);
        dest.writeInt(productPlacement ? 1 : 0);
        dest.writeString(url);
        // -2 stands for "no episode", -1 for an episode without airdates
        Airdate[] airdates = episode == null ? null : episode.airdates;
        dest.writeInt(episode == null ? -2 : airdates == null ? -1 : airdates.length);
        // Each airdate writes its brand and then its date, the order the parcel constructor reads
        // them in.
        if (airdates != null) {
            for (Airdate airdate : airdates) {
                dest.writeString(airdate.brand);
                dest.writeLong(airdate.date);
            }
        }
        dest.writeString(streamUrl);
        dest.writeString(widevineLicenseAcquisitionUrl);
        dest.writeString(widevineToken);
    }

    /**
     * Only ids are compared, so two videos with the same id but different stream fields are equal,
     * and two null ids are equal too.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Video && (id == null ? ((Video) o).id == null : id.equals(((Video) o).id));
    }

    /**
     * Hashes the id alone, with 0 for a null id, so it agrees with equals.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /** The broadcast side of a video: when and on which channel it aired. */
    public static class Episode {
        public Airdate[] airdates;
    }

    public static class Airdate {
        public String brand;
        /** Epoch seconds. */
        public long date;
    }
}
