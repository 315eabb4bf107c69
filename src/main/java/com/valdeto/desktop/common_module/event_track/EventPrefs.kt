/*
 * Persists event lists and per-id send timestamps in the MMKV store opened as StatCache. Lists are
 * written with Java serialization and stored as Base64 strings, so every element must be
 * Serializable, and they are read back the same way. Timestamps are plain longs in the same store,
 * so getAllKeys returns both kinds of key.
 */
package com.valdeto.desktop.common_module.event_track

import android.util.Base64
import com.valdeto.desktop.module_mmkv.MmkvManager
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * 处理时间点, 和sp相关操作
 */
object EventPrefs {

    /**
     *  读取sp中是否有上次存储的消息队列缓存
     */
    fun readEventList(save_key:String):List<*>?{
        // Returns null for a missing or empty value, for any Base64 or deserialization error, and
        // when the decoded object is not a List.
        val b64 = MmkvManager.getProcessor("StatCache").getString(save_key)
        if (null == b64 || b64.isEmpty()) {
            return null
        }
        var `is`: ObjectInputStream? = null
        try {
            val data = android.util.Base64.decode(b64, android.util.Base64.DEFAULT)
            `is` = ObjectInputStream(ByteArrayInputStream(data))
            val readObject = `is`.readObject()
            if (readObject is List<*>) {
                return readObject
            }
        } catch (e: Exception) {

        } finally {
            try {
                `is`?.close()
            } catch (ig: IOException) {

            }
        }
        return null
    }

    /**
     * 对应key存储时间戳
     */
    internal fun getLogTime(save_key:String):Long{
         // Defaults to 0 when the key has never been written.
         return MmkvManager.getProcessor("StatCache").getLong(save_key, 0)
    }

    /**
     * 获取上次保存的所有keys
     */
    fun getAllKeys():Array<String>?{
        return MmkvManager.getProcessor("StatCache").allKeys()
    }
    /**
     * 移除保存的值
     */
    fun removeKey(save_key:String){
        MmkvManager.getProcessor("StatCache").remove(save_key)
    }

    /**
     *  保存缓存的事件点, 之后由syncReserveEvent还原入队列继续上传
     */
    internal fun saveEventList(list:List<*>, save_key:String){
        // An empty list writes nothing, so any value already stored for the key stays.
        if (list.isEmpty()) {
            return
        }
        var os: ObjectOutputStream? = null
        var b64: String? = null
        try {
            val out = ByteArrayOutputStream()
            os = ObjectOutputStream(out)
            os.writeObject(list)
            os.flush()
            b64 = android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT)
        } catch (e: Exception) {

        } finally {
            try {
                os?.close()
            } catch (ig: IOException) {

            }
        }
        // A serialization failure is swallowed and leaves b64 null, so nothing is written and the
        // old value stays.
        if (null == b64 || b64.isEmpty()) {

            return
        }
        MmkvManager.getProcessor("StatCache").putString(save_key, b64)
    }

    internal fun putLogTime(save_key:String,timeLog:Long){
        MmkvManager.getProcessor("StatCache").putLong(save_key, timeLog)
    }
}
