/*
 * Decodes a little-endian mapping reply into public fields and carries it between Android
 * components as a Parcelable. parseBytes reads message type, size, device id, user index, mapping
 * type and result, in that order. The Parcel constructor must read fields in the same order that
 * writeToParcel writes them, so that a written response reads back unchanged.
 */
package com.valdeto.desktop.host_module.model.joystick;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MappingResponse implements Parcelable {

      public short mMessageType;
      public short mMessageSize;
      public int mDeviceId;
      public int mUserIndex;
      public int mMappingType;
      public int mResult;

    public MappingResponse() {

    }

    public int getMappingType() {
        return mMappingType;
    }

    public int getResult() {
        return mResult;
    }

    public int getUserIndex() {
        return mUserIndex;
    }

    /**
     * Needs at least 20 bytes (2 + 2 + 4 × 4). On a shorter array, getShort or getInt throws and
     * the error is only logged. Fields read before the failure keep their new values, and later
     * ones keep their previous values. A null array throws in the first log call and is caught the
     * same way.
     */
    public void parseBytes(byte[] bytes) {
        try {
            LogX.debugWithTag("MappingResponse", "parseBytes    bytes.length = "+ bytes.length);
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            mMessageType = buffer.getShort();
            mMessageSize = buffer.getShort();
            mDeviceId = buffer.getInt();
            mUserIndex = buffer.getInt();
            mMappingType = buffer.getInt();
            mResult = buffer.getInt();
        }catch (Exception e){
            LogX.debugWithTag("MappingResponse", "parseBytes error,  msg = "+ e);
        }
    }

    @Override
    public String toString() {
        return "MappingResponse{" +
                "mMessageType=" + mMessageType +
                ", mMessageSize=" + mMessageSize +
                ", mDeviceId=" + mDeviceId +
                ", mUserIndex=" + mUserIndex +
                ", mMappingType=" + mMappingType +
                ", mResult=" + mResult +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two short fields are written as ints and cast back to short in the Parcel
        // constructor, so their values survive the round trip unchanged.
        dest.writeInt(mMessageType);
        dest.writeInt(mMessageSize);
        dest.writeInt(mDeviceId);
        dest.writeInt(mUserIndex);
        dest.writeInt(mMappingType);
        dest.writeInt(mResult);
    }

    public MappingResponse(Parcel in) {
        mMessageType = (short) in.readInt();
        mMessageSize = (short) in.readInt();
        mDeviceId = in.readInt();
        mUserIndex = in.readInt();
        mMappingType = in.readInt();
        mResult = in.readInt();
    }

    public static final Creator<MappingResponse> CREATOR = new Creator<MappingResponse>() {
        @Override
        public MappingResponse createFromParcel(Parcel in) {
            return new MappingResponse(in);
        }

        @Override
        public MappingResponse[] newArray(int size) {
            return new MappingResponse[size];
        }
    };

}
