/*
 * Holds media overlay playback state that Gson reads from JSON: whether it is playing, the play
 * position, and the SMIL and par indexes. The fields are boxed types, so a key missing from the
 * JSON stays null instead of becoming false or zero. The getters return that null as it is.
 */
package fi.welvofen.android.ekirja.readium.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaOverlayStatus implements Serializable {
    @Expose
    @SerializedName("isPlaying")
    private Boolean isPlaying;

    @Expose
    @SerializedName("playPosition")
    private Float playPosition;

    @Expose
    @SerializedName("smilIndex")
    private Integer smilIndex;

    @Expose
    @SerializedName("parIndex")
    private Integer parIndex;

    public Boolean getIsPlaying() {
        return isPlaying;
    }

    public Float getPlayPosition() {
        return playPosition;
    }

    public Integer getSmilIndex() {
        return smilIndex;
    }

    public Integer getParIndex() {
        return parIndex;
    }

    public static MediaOverlayStatus fromJson(String mediaOverlayStatusJson) {
        return new Gson().fromJson(mediaOverlayStatusJson, MediaOverlayStatus.class);
    }
}
