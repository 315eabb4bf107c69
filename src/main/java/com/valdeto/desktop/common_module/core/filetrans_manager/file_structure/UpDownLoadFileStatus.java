/*
 * Snapshot of one upload or download: paths, name, state, size, received length, result, finish
 * and file flags, speed and identifier. It is Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must handle the fields in the same order
 * and with the same types, because a Parcel carries no field names.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.file_structure;

import android.os.Parcel;
import android.os.Parcelable;

public class UpDownLoadFileStatus implements Parcelable {
    public String localPath_;   //本地路径
    public String remotePath_;  //远程路径
    public String fileName_;    // 文件名
    public int fileeventState_; // 文件处理状态
    public long fileSize_;      //文件大小 字节
    public long recvLen_ = 0;         //已收到的长度
    public int fileOperResult_; // 文件传输返回状态
    public boolean isFinished;
    public boolean isFile; // 是否是文件
    public long speed;
    public long identifyID;

    /**
     * Leaves all fields at their defaults: strings null, numbers 0, flags false.
     */
    public UpDownLoadFileStatus() {
    }

    @Override
    public String toString() {
        return "UpDownLoadFileStatus{" +
                "localPath_='" + localPath_ + '\'' +
                ", remotePath_='" + remotePath_ + '\'' +
                ", fileName_='" + fileName_ + '\'' +
                ", fileeventState_=" + fileeventState_ +
                ", fileSize_=" + fileSize_ +
                ", recvLen_=" + recvLen_ +
                ", fileOperResult_=" + fileOperResult_ +
                ", isFinished=" + isFinished +
                ", isFile=" + isFile +
                ", speed=" + speed +
                ", identifyID=" + identifyID +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localPath_);
        dest.writeString(this.remotePath_);
        dest.writeString(this.fileName_);
        dest.writeInt(this.fileeventState_);
        dest.writeLong(this.fileSize_);
        dest.writeLong(this.recvLen_);
        dest.writeInt(this.fileOperResult_);
        // Booleans are written as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (this.isFinished ? 1 : 0));
        dest.writeByte((byte) (this.isFile ? 1 : 0));
        dest.writeLong(this.speed);
        dest.writeLong(this.identifyID);
    }

    /**
     * Reads in exactly the order writeToParcel writes, so any field added to one must be added at
     * the same place in the other.
     */
    public UpDownLoadFileStatus(Parcel in) {
        this.localPath_ = in.readString();
        this.remotePath_ = in.readString();
        this.fileName_ = in.readString();
        this.fileeventState_ = in.readInt();
        this.fileSize_ = in.readLong();
        this.recvLen_ = in.readLong();
        this.fileOperResult_ = in.readInt();
        // Any non-zero byte reads back as true.
        this.isFinished = in.readByte() != 0;
        this.isFile = in.readByte() != 0;
        this.speed = in.readLong();
        this.identifyID = in.readLong();
    }

    /**
     * Required by Parcelable: Android uses it to rebuild objects from a parcel and to make typed
     * arrays.
     */
    public static final Creator<UpDownLoadFileStatus> CREATOR = new Creator<UpDownLoadFileStatus>() {
        @Override
        public UpDownLoadFileStatus createFromParcel(Parcel source) {
            return new UpDownLoadFileStatus(source);
        }

        @Override
        public UpDownLoadFileStatus[] newArray(int size) {
            // Returns an array of the given length filled with nulls.
            return new UpDownLoadFileStatus[size];
        }
    };
}
