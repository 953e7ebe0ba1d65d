/*
 * Carries one header name and value; equals and hashCode use both, with null allowed in either,
 * while compareTo looks at the name only. Parcel support writes name then value, and the protected
 * constructor reads them back in that same order through CREATOR.
 */
package com.ss.android.socialbase.downloader.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Parcelable name/value pair, ordered by name.
 */
public class HeaderPair implements Parcelable,Comparable{ 

	public HeaderPair(String name, String value) {
		this.mName = name;
		this.mValue = value;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}

	private final String mName;
	private final String mValue;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		HeaderPair pair = (HeaderPair) o;
		return TextUtils.equals(mName, pair.mName)
				&& TextUtils.equals(mValue, pair.mValue);
	}

	@Override
	public int hashCode() {
		// Null fields hash as 0, in line with TextUtils.equals treating two nulls as equal.
		int result = mName != null ? mName.hashCode() : 0;
		return 31 * result + (mValue != null ? mValue.hashCode() : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mName);
		dest.writeString(this.mValue);
	}

	/**
	 * Reads must keep the order writeToParcel used, name first, or name and value swap.
	 */
	protected HeaderPair(Parcel in) {
		this.mName = in.readString();
		this.mValue = in.readString();
	}

	public static final Parcelable.Creator<HeaderPair> CREATOR = new Parcelable.Creator<HeaderPair>() {
		@Override
		public HeaderPair createFromParcel(Parcel source) {
			return new HeaderPair(source);
		}

		@Override
		public HeaderPair[] newArray(int size) {
			return new HeaderPair[size];
		}
	};

	@Override
	public int compareTo(final Object o) {
		if (o instanceof HeaderPair) {
            if (TextUtils.equals(((HeaderPair) o).getName(), mName)) {
                return 0;
            } else {
                if (((HeaderPair) o).getName() == null) {
                    return 1;
                }
                if (mName != null) {
                    int compare = mName.compareTo((((HeaderPair) o).getName()));
                    if (compare > 0) {
                        return 1;
                    } else if (compare < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
                return -1;
            }
        }
        return 1;
	}
}
