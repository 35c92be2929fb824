/*
 * Gson fills the two fields from the setting's JSON, and the Parcelable methods carry the same
 * values between components: first soundType as an int, then the voice file name as a string.
 */
package com.youzan.canyin.common.notice.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The order-notice sound setting (setting "cyOrderNotice", kept as JSON): soundType 1 plays the
 * system sound, 0 the human voice, whose file humanVoice names.
 */
@Keep
public class SoundEntity implements Parcelable {

    @SerializedName("soundType")
    public int soundType;

    /**
     * Starts as a default HumanVoice, so a new entity names the default file until Gson or a
     * parcel replaces it.
     */
    @SerializedName("humanVoice")
    public HumanVoice humanVoice = new HumanVoice();

    public SoundEntity() {
    }

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other mixes up
     * the fields.
     */
    protected SoundEntity(Parcel in) {
        soundType = in.readInt();
        humanVoice = new HumanVoice();
        humanVoice.voice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(soundType);
        // A missing humanVoice goes out as a null string, and reading that back gives a HumanVoice
        // whose voice is null, which process() turns back into the default file.
        dest.writeString(humanVoice == null ? null : humanVoice.voice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SoundEntity> CREATOR = new Creator<SoundEntity>() {
        @Override
        public SoundEntity createFromParcel(Parcel in) {
            return new SoundEntity(in);
        }

        @Override
        public SoundEntity[] newArray(int size) {
            return new SoundEntity[size];
        }
    };

    @Keep
    public static class HumanVoice {
        public static final String DEFAULT_VOICE = "trade_human_voice.mp3";

        @SerializedName("voice")
        public String voice = DEFAULT_VOICE;

        /** A setting saved without a voice file gets the default one. */
        public void process() {
            // An empty name is treated like a missing one.
            if (voice == null || voice.isEmpty()) {
                voice = DEFAULT_VOICE;
            }
        }
    }
}
