/*
 * Gson fills the four private fields by reflection from the keys left, top, width and height.
 * fromJson makes a new Gson on every call.
 */
package fi.welvofen.android.ekirja.readium.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A selection's bounds as fractions of the reading view's size, parsed from JSON.
 */
public class SelectionRect implements Serializable {
    @Expose
    @SerializedName("left")
    private double left;

    @Expose
    @SerializedName("top")
    private double top;

    @Expose
    @SerializedName("width")
    private double width;

    @Expose
    @SerializedName("height")
    private double height;

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Gson returns null for a null or empty string, and keys that are absent leave their fields at
     * 0.0.
     */
    public static SelectionRect fromJson(String selectionRectJson) {
        return new Gson().fromJson(selectionRectJson, SelectionRect.class);
    }
}
