/*
 * Carries one app's seven string fields across a Parcel. The Parcel constructor reads the fields
 * in the exact order that writeToParcel writes them, and CREATOR is the entry point Android uses
 * to rebuild the object, or an array of them, on the other side.
 */
package com.selvoza.couple.apps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recommended app, handed from screen to screen in the "listContents" extra.
 */
public class AppSetters implements Parcelable {

	public String title;
	public String detail;
	public String imageUrl;
	public String rank;
	public String ribbon;
	public String packageName;
	public String version;

	public AppSetters() {
	}

	/**
	 * Parcel fields have no names, so changing the order here or in writeToParcel alone mixes up
	 * the values on read.
	 */
	protected AppSetters(Parcel in) {
		title = in.readString();
		detail = in.readString();
		imageUrl = in.readString();
		rank = in.readString();
		ribbon = in.readString();
		packageName = in.readString();
		version = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(detail);
		out.writeString(imageUrl);
		out.writeString(rank);
		out.writeString(ribbon);
		out.writeString(packageName);
		out.writeString(version);
	}

	@Override
	public int describeContents() {
		// Nothing here holds a file descriptor, so the content flags are 0.
		return 0;
	}

	public static final Parcelable.Creator<AppSetters> CREATOR = new Parcelable.Creator<AppSetters>() {
		@Override
		public AppSetters createFromParcel(Parcel in) {
			return new AppSetters(in);
		}

		@Override
		public AppSetters[] newArray(int size) {
			return new AppSetters[size];
		}
	};
}
