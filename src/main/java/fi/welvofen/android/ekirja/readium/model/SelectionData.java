/*
 * Holds a text selection report that Gson reads from JSON: the selection's CFI, its on-screen
 * rectangle and the selected text. Each field is filled from its SerializedName key and stays null
 * when that key is absent. fromJson returns null for null input.
 */
package fi.welvofen.android.ekirja.readium.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelectionData implements Serializable, SharedConstants {

    @Expose
    @SerializedName("cfi")
    private Cfi cfi;

    @Expose
    @SerializedName("rect")
    private SelectionRect rect;

    @Expose
    @SerializedName("selectedText")
    private String selectedText;

    public Cfi getCfi() {
        return cfi;
    }

    public void setCfi(Cfi cfi) {
        this.cfi = cfi;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public SelectionRect getRect() {
        return rect;
    }

    public void setRect(SelectionRect rect) {
        this.rect = rect;
    }

    public static SelectionData fromJson(String selectionDataJson) {
        return new Gson().fromJson(selectionDataJson, SelectionData.class);
    }
}
