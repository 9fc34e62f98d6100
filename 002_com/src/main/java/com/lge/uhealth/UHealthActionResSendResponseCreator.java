/*
 * Rebuilds a UHealthActionResSendResponse from a Parcel whose only content is an int result. The
 * untyped Creator methods delegate to the typed ones.
 */
package com.lge.uhealth;

class UHealthActionResSendResponseCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionResSendResponse readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionResSendResponse res_send_response=new UHealthAction.UHealthActionResSendResponse();

		// No other field is read, so any extra data after result is left in the parcel.
		res_send_response.result=in.readInt();

		return res_send_response;
	}

	public UHealthAction.UHealthActionResSendResponse[] createArray(int size) {
		return new UHealthAction.UHealthActionResSendResponse[size];
	}

	@Override
	public Object createFromParcel(android.os.Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
