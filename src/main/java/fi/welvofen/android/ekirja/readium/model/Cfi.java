/*
 * Pairs a spine item id with a content CFI string and serialises the pair three ways: Gson through
 * the annotated keys, Parcel, and a JSON object read by toCfi. The keys idref and contentCFI are
 * the same in the Gson names and in toCfi.
 */
package fi.welvofen.android.ekirja.readium.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Cfi implements Serializable, SharedConstants, Parcelable
{
	public static final Creator<Cfi> CREATOR = new Creator<Cfi>() {
		@Override
		public Cfi createFromParcel(Parcel source) {
			return new Cfi(source);
		}

		@Override
		public Cfi[] newArray(int size) {
			return new Cfi[size];
		}
	};
	@Expose
	@SerializedName("idref")
	protected String mIdref;
	@Expose
	@SerializedName("contentCFI")
	protected String mContentCfi;


	public Cfi()
	{
	}

	/**
	 * Reads idref then contentCFI, the order writeToParcel writes them.
	 */
	private Cfi(Parcel source) {
		mIdref = source.readString();
		mContentCfi = source.readString();
	}

	public String getIdref()
	{
		return mIdref;
	}

	public void setIdref(String idref)
	{
		mIdref = idref;
	}

	public String getContentCFI()
	{
		return mContentCfi;
	}

	public void setContentCFI(String contentCFI)
	{
		mContentCfi = contentCFI;
	}

	@Override
	public String toString()
	{
		return "{idref=" + mIdref + ", cfi=" + mContentCfi + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mIdref);
		dest.writeString(mContentCfi);
	}

	/**
	 * Throws JSONException when the text isn't a JSON object or lacks either key, so a partly
	 * filled Cfi is never returned.
	 */
	static Cfi toCfi(String contentCfiRawData) throws JSONException {
		JSONObject jsonObject = new JSONObject(contentCfiRawData);
		Cfi contentCfi = new Cfi();
		contentCfi.setIdref(jsonObject.getString("idref"));
		contentCfi.setContentCFI(jsonObject.getString("contentCFI"));
		return contentCfi;
	}
}
