/*
 * Stand-in for the camera SDK's login handle (com.ralnoto.sdk, served nowhere): the result of a
 * login and what the app reads from it. Parcelable: it travels in bundles as "device_param".
 */
package com.ralnoto.sdk.media;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginHandle implements Parcelable {
	private final int nResult;
	private final int nDeviceID;
	private final int camType;
	private final String strPassword;

	public LoginHandle(int nResult, int nDeviceID, int camType, String strPassword) {
		this.nResult = nResult;
		this.nDeviceID = nDeviceID;
		this.camType = camType;
		this.strPassword = strPassword;
	}

	/** 256 logged in; -257 network error, -260 wrong user name, -261 wrong password. */
	public int getnResult() { return nResult; }
	public int getnDeviceID() { return nDeviceID; }
	public int getCamType() { return camType; }
	/** The password the login used. */
	public String getStrPassword() { return strPassword; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(nResult);
		dest.writeInt(nDeviceID);
		dest.writeInt(camType);
		dest.writeString(strPassword);
	}

	public static final Parcelable.Creator<LoginHandle> CREATOR = new Parcelable.Creator<LoginHandle>() {
		@Override
		public LoginHandle createFromParcel(Parcel in) {
			return new LoginHandle(in.readInt(), in.readInt(), in.readInt(), in.readString());
		}

		@Override
		public LoginHandle[] newArray(int size) {
			return new LoginHandle[size];
		}
	};
}
