/*
 * Holds a login platform name and its logo URL and lets them travel in an Android Parcel.
 */
package com.wa.sdk.wa.user.logintype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * account login type object
 */
public final class LoginType implements Parcelable {
	private String platform; // platform
	private String logoUrl; //platform icon url


	/**
	 * constructor
	 */
	public LoginType() {
	}
	
	public LoginType(String platform,String logoUrl){
		this.platform = platform;
		this.logoUrl = logoUrl;
	}

    /**
     * get platform
     *
     * @return platform
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * get logo url
     *
     * @return logo url
     */
    public String getLogoUrl() {
        return logoUrl;
    }	

    @Override
    public String toString() {
        return "WASdkLoginType{" +
                "platform='" + platform + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// Fields are written platform first, then logoUrl, and the Parcel constructor reads them
    	// back in that order, so both must change together.
    	dest.writeString(platform);
    	dest.writeString(logoUrl);
    }

    LoginType(Parcel in) {
    	platform = in.readString();
        logoUrl = in.readString();
    }

    /**
     * Android finds the unmarshalling factory through this public static field named CREATOR,
     * which builds instances via the package-private Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new LoginTypeCreator();
}
