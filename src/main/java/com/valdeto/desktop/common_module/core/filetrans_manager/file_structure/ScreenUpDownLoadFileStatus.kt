/*
 * Holds a snapshot of one upload or download that can be passed between Android components as a
 * Parcelable: names, paths, sizes, byte counts, result and state codes, speed and timestamps.
 * writeToParcel writes the fields, and the Parcel constructor reads them back in the same order
 * with the same types. CREATOR calls that constructor when unparcelling. A field that is added or
 * moved must therefore change both methods, and toString, together.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.file_structure

import android.os.Parcel
import android.os.Parcelable

class ScreenUpDownLoadFileStatus() : Parcelable {
    var upDowmtype_: Int = 0
    var identifyID_: Long = 0L            // 用于上传下载的标记值


    var clientName_: String? = null
    var hostName_: String? = null

    var displayName_ : String? = null       // 用于显示的名字
    var localPath_: String? = null
    var remotePath_: String? = null
    var fileName_: String? = null

    var fileeventState_: Int = 0
    var fileSize_: Long = 0                 // 文件大小
    var recvLen_: Long = 0
    var sendLen_: Long = 0

    var fileOperResult_: Int = 0        // 文件操作结果
    var isFinished_: Boolean = false     // 是否完成
    var isFile_: Boolean = false         // 是文件还是文件夹

    var speed_: Long = 0

    var upDownStartTime_: Long = 0        // 开始时间
    var upDownCompleteTime_: Long = 0      // 完成时间
    var upDownUpdateProgressTime_: Long = 0    // 更新进度的时间

    /**
     * Reads must follow writeToParcel field for field; a skipped or swapped read shifts every
     * value after it.
     */
    constructor(parcel: Parcel) : this() {
        upDowmtype_ = parcel.readInt()
        identifyID_ = parcel.readLong()
        clientName_ = parcel.readString()
        hostName_ = parcel.readString()
        displayName_ = parcel.readString()
        localPath_ = parcel.readString()
        remotePath_ = parcel.readString()
        fileName_ = parcel.readString()
        fileeventState_ = parcel.readInt()
        fileSize_ = parcel.readLong()
        recvLen_ = parcel.readLong()
        sendLen_ = parcel.readLong()
        fileOperResult_ = parcel.readInt()
        // Booleans travel as a byte: any nonzero byte reads back as true, and writeToParcel only
        // ever writes 1 or 0.
        isFinished_ = parcel.readByte() != 0.toByte()
        isFile_ = parcel.readByte() != 0.toByte()
        speed_ = parcel.readLong()
        upDownStartTime_ = parcel.readLong()
        upDownCompleteTime_ = parcel.readLong()
        upDownUpdateProgressTime_ = parcel.readLong()
    }

    override fun toString(): String {
        return "ScreenUpDownLoadFileStatus(upDowmtype_=$upDowmtype_, identifyID_=$identifyID_, clientName_=$clientName_, hostName_=$hostName_, displayName_=$displayName_, localPath_=$localPath_, remotePath_=$remotePath_, fileName_=$fileName_, fileeventState_=$fileeventState_, fileSize_=$fileSize_, recvLen_=$recvLen_, sendLen_=$sendLen_, fileOperResult_=$fileOperResult_, isFinished_=$isFinished_, isFile_=$isFile_, speed_=$speed_, upDownStartTime_=$upDownStartTime_, upDownCompleteTime_=$upDownCompleteTime_, upDownUpdateProgressTime_=$upDownUpdateProgressTime_)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(upDowmtype_)
        parcel.writeLong(identifyID_)
        parcel.writeString(clientName_)
        parcel.writeString(hostName_)
        parcel.writeString(displayName_)
        parcel.writeString(localPath_)
        parcel.writeString(remotePath_)
        parcel.writeString(fileName_)
        parcel.writeInt(fileeventState_)
        parcel.writeLong(fileSize_)
        parcel.writeLong(recvLen_)
        parcel.writeLong(sendLen_)
        parcel.writeInt(fileOperResult_)
        parcel.writeByte(if (isFinished_) 1 else 0)
        parcel.writeByte(if (isFile_) 1 else 0)
        parcel.writeLong(speed_)
        parcel.writeLong(upDownStartTime_)
        parcel.writeLong(upDownCompleteTime_)
        parcel.writeLong(upDownUpdateProgressTime_)
    }

    /**
     * Returns 0 because every written field is a primitive or a string, so the parcel holds no
     * file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The creator builds ScreenUpDownLoadFileStatus, so unparcelling yields this type.
     */
    companion object CREATOR : Parcelable.Creator<ScreenUpDownLoadFileStatus> {
        override fun createFromParcel(parcel: Parcel): ScreenUpDownLoadFileStatus {
            return ScreenUpDownLoadFileStatus(parcel)
        }

        /**
         * Slots start null and are filled by the caller, which is why the element type is
         * nullable.
         */
        override fun newArray(size: Int): Array<ScreenUpDownLoadFileStatus?> {
            return arrayOfNulls(size)
        }
    }
}
