/*
 * Builds a Center.FileTransRecordReport holding one file-transfer record and frames it as a
 * length-prefixed byte packet. The constructor only stores the transfer details. getByteBuffer
 * reads those details back from the bean it is passed and adds the login account, host id and a
 * client id taken from stored preferences. It then wraps the single record in a report and
 * prepends a length and the 0x99 command byte. The header gains an extra 4-byte zero word when
 * EnumClientType.Client_ToDeskIn.type equals 3.
 */
package com.valdeto.desktop.common_module.core.protobean

import center.Center

import com.blankj.utilcode.util.TimeUtils
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.ScreenFileUserPref
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.CenterReq
import com.valdeto.desktop.common_module.utils.LogX

import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date

class FileTransRecordReportReq(upDowntype: Int,  displayName: String,fileSize:Long,
                               fileOperResult:Int, upDownCompleteTime:Long, upDownStartTime:Long):
    CenterReq<FileTransRecordReportReq>() {
    /**
     * Constructor values are kept privately; getByteBuffer reads them through its reqBean argument
     * rather than through this.
     */
    private val displayName_ = displayName
    private val upDowntype_: Int = upDowntype
    private val fileSize_ = fileSize
    private val fileOperResult_ = fileOperResult
    private val upDownCompleteTime_ = upDownCompleteTime
    private val upDownStartTime_ = upDownStartTime

    override fun getByteBuffer(reqBean: FileTransRecordReportReq?):
            ByteBuffer {
        val record = Center.FileTransRecord.newBuilder()
        // Start and end times are epoch milliseconds rendered in local time as yyyy-MM-dd
        // HH:mm:ss; a null reqBean falls back to 0 ms, the epoch itself.
        record.begintime = TimeUtils.date2String(
            Date(reqBean?.upDownStartTime_ ?: 0L), SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        record.endtime = TimeUtils.date2String(
            Date(reqBean?.upDownCompleteTime_ ?: 0L), SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        record.account = UserPref.getLoginAccount()

        var to_uid = ScreenFileUserPref.getToUid()
        // A null or empty target uid falls back to the stored verify code; clientid is then set
        // only for a non-null result, since protobuf setters reject null.
        if (to_uid.isNullOrEmpty()) {
            LogX.i("FileTransRecordReportReq", "to uid is empty")
            to_uid = UserPref.getVerifyCode()
        }
        if(to_uid != null){
            record.clientid = to_uid
        }
        record.hostid = UserPref.getId()
        record.filename = reqBean?.displayName_
        record.filesize = reqBean?.fileSize_ ?: 0L

        // Becomes 2 only when upDowntype equals Constant.stateTwo; any other value, or a null
        // reqBean, becomes 1.
        record.type =if(reqBean?.upDowntype_ == Constant.stateTwo){
            2
        }else{
            1
        }

        // Likewise 2 only for fileOperResult 1, otherwise 1.
        record.status = if (reqBean?.fileOperResult_ == 1) {
            2
        } else {
            1
        }

        LogX.i("FileTransRecordReportReq", " FileTransRecordReportReq ${record}")
        val recordReport = Center.FileTransRecordReport.newBuilder()
        // Inserting at index 0 of a fresh builder leaves the report holding exactly this one
        // record.
        recordReport.addRecord(0, record)

        val pack = recordReport.build().toByteArray()
        // 格式：[bodyLen 4字节][4字节 0，仅ToDeskIn][核心指令][pack]
        val allocateBuff = if(3 == EnumClientType.Client_ToDeskIn.type) {
            ByteBuffer.allocate(4 + 4 + 1 + pack.count()).also {
                it.putInt(4 + 1 + pack.count())
                it.putInt(0)
                it.put(0x99.toByte())
                it.put(pack)
                // flip() sets the limit to the bytes written and rewinds to 0 so readers see the
                // whole packet; without it the buffer would read as empty.
                it.flip()
            }
        }else{
            ByteBuffer.allocate(4 + 1 + pack.count()).also {
                it.putInt(1 + pack.count())
                it.put(0x99.toByte())
                it.put(pack)
                it.flip()
            }
        }
        return allocateBuff
    }

    override fun autoRetryType(): Int {
        return 0
    }


}
