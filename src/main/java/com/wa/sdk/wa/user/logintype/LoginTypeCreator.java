/*
 * Rebuilds LoginType objects from a Parcel and allocates typed arrays for Android's Parcelable
 * unmarshalling.
 */
package com.wa.sdk.wa.user.logintype;

import android.os.Parcel;
import android.os.Parcelable;

final class LoginTypeCreator implements Parcelable.Creator{

	@Override
	public LoginType createFromParcel(Parcel in) {
		return new LoginType(in);
	}

	@Override
	public LoginType[] newArray(int size) {
		return new LoginType[size];
	}
	
}
