/*
 * Handles incoming whiteboard messages on the controlled device by decrypting and parsing each
 * payload, then replaying it on the local whiteboard. onResp decrypts the bytes into a
 * ClientToHost message, trying a second key if the first gives bytes that will not parse. It then
 * looks up the whiteboard service, moves to the main thread, opens the whiteboard over the top
 * activity, applies pen settings and performs the one operation named by operType. getType returns
 * the byte tag for this response type.
 */
package com.valdeto.desktop.controlled_module.resp

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.response.IScreenControlResp
import com.valdeto.desktop.common_module.net.response.ScreenControlRes
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.ImageUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.todesk.module_utils.BaseAppUtil

import android.os.Environment
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

import root.com.zuler.desktop.controlled_module.utils.ControlledCoordinateTransform

import belvitec.android.todesk.proto.Session.ClientToHost
import belvitec.android.todesk.proto.Session.WhiteBoardMessage.WhiteBoardOperType.*

class WhiteBoardResp : IScreenControlResp() {

    // Looked up again on every parsed message; if the lookup gives null, every call below is
    // skipped through ?. while the branch logic still runs.
    private var whiteboardService: IWhiteboardService? = null
    // Used as the log tag for every LogX call in this class.
    private val className = WhiteBoardResp::class.java.name

    // res must not be null: the !! throws NullPointerException before any decryption is tried.
    override fun onResp(res: ScreenControlRes?) {
        // A freshly wrapped buffer starts at position 0, so remaining() is the whole payload
        // length.
        val src = ByteBuffer.wrap(res!!.data)

        // Copies the payload into its own array, which both decryption attempts then read.
        var data = ByteArray(src.remaining())
        src[data, 0, data.size]

        // The payload is decrypted with this device's password and ID, else (a session let in by agreement) with the key
        // handed to the controller; a key that differs from the sender's gives bytes that fail to parse below.
        val opened = { key: String -> ClientToHost.parseFrom(MySodiumUtil.decrypt(data, key)) }

        // The second key is tried only when the first parse throws InvalidProtocolBufferException.
        // A failure on the second key, or a null result, reaches the outer catch. Only
        // InvalidProtocolBufferException is caught, so any other exception thrown while decrypting
        // leaves onResp.
        val result: ClientToHost = try {
            (try { opened(UserPref.getTemporaryPassword() + UserPref.getId()) } catch (e: InvalidProtocolBufferException) { opened(UserPref.getLocalDeviceId()) })
                ?: throw InvalidProtocolBufferException("result is null")
        } catch (ex: InvalidProtocolBufferException) {
            // A message that cannot be parsed with either key is logged and dropped, and nothing
            // reaches the whiteboard.
            LogX.d(className, "mWhiteboardResp,  ex = $ex")
            return
        }
        // Resolved only after a successful parse, so dropped messages never trigger a lookup.
        whiteboardService = RouteServiceManager.findProviderByPath(
            IWhiteboardService::class.java,
            "/ui_custom_module/service/whiteboard"
        )
        // Logs the full parsed message, including any text being drawn.
        LogX.i(className, "mWhiteboardResp,  result = $result")

        // A message without a whiteboard event is ignored after parsing.
        if (result.hasWhiteboardEvent()) {
            // All whiteboard calls run on the main thread; result is captured by the lambda, so
            // each message is handled with its own values.
            runInMain {
                // openWhiteboard is called for every event before the operation runs. With no top
                // activity it is skipped, but pen and draw calls are still made on the service.
                whiteboardService?.let { service ->
                    BaseActivity.getTopActivity()?.let { activity ->
                        service.openWhiteboard(activity, 1)
                    }
                }

                //设置画笔的粗细及颜色
                if (result.whiteboardEvent.hasBaseinfo()) {
                    // Pen settings are applied before the operation below, so a drawing in the
                    // same message already uses the new size and color.
                    whiteboardService?.setPenSize(result.whiteboardEvent.baseinfo.penSize)
                    whiteboardService?.setPenColor(result.whiteboardEvent.baseinfo.color)
                }

                //操作画笔
                if (result.whiteboardEvent.operType.number == WhiteBoardOperType_Line.number) {
                    //画线
                    val position = ControlledCoordinateTransform.convertPosition(
                        BaseAppUtil.getAppContext(),
                        result.whiteboardEvent.line.x,
                        result.whiteboardEvent.line.y
                    )
                    // Each drawing branch passes drawTypeValue, its own fixed shape code (1 here,
                    // 3 rectangle, 4 circle, 5 arrow, 6 eraser, 10 highlighter), the converted x
                    // and y, and a flag. That flag is true here and comes from the message's solid
                    // field for rectangles and circles.
                    whiteboardService?.drawShape(
                        result.whiteboardEvent.drawTypeValue, 1,
                        position[0],
                        position[1],
                        true
                    )
                } else if (result.whiteboardEvent.operType.number == WhiteBoardOperType_Text.number) {
                    // This text branch is the only one that checks the context for null; the other
                    // branches pass getAppContext() straight to convertPosition.
                    val context = BaseAppUtil.getAppContext()
                    // If the context is null, the text is silently not drawn.
                    context?.let {
                        //写字
                        val position = ControlledCoordinateTransform.convertPosition(
                            it,
                            result.whiteboardEvent.text.x,
                            result.whiteboardEvent.text.y
                        )
                        // The first two elements of the converted position are used as the local x
                        // and y.
                        whiteboardService?.drawText(
                            it,
                            result.whiteboardEvent.text.text,
                            position[0],
                            position[1]
                        )
                    }

                } else if (result.whiteboardEvent.operType.number == WhiteBoardOperType_Rectangle.number) {
                    //画矩形
                    val position = ControlledCoordinateTransform.convertPosition(
                        BaseAppUtil.getAppContext(),
                        result.whiteboardEvent.rectangle.x,
                        result.whiteboardEvent.rectangle.y
                    )
                    // Only rectangles and circles take their fill flag from the message.
                    whiteboardService?.drawShape(
                        result.whiteboardEvent.drawTypeValue,
                        3,
                        position[0],
                        position[1],
                        result.whiteboardEvent.rectangle.solid
                    )
                } else if (result.whiteboardEvent.operType.number == WhiteBoardOperType_Circle.number) {
                    //画圆
                    val position = ControlledCoordinateTransform.convertPosition(
                        BaseAppUtil.getAppContext(),
                        result.whiteboardEvent.circle.x,
                        result.whiteboardEvent.circle.y
                    )
                    // Like the rectangle branch, but reads the circle's own fields.
                    whiteboardService?.drawShape(
                        result.whiteboardEvent.drawTypeValue,
                        4,
                        position[0],
                        position[1],
                        result.whiteboardEvent.circle.solid
                    )
                } else if (result.whiteboardEvent.operType.number == WhiteBoardOperType_Arrow.number) {
                    //画箭头
                    val position = ControlledCoordinateTransform.convertPosition(
                        BaseAppUtil.getAppContext(),
                        result.whiteboardEvent.arrow.x,
                        result.whiteboardEvent.arrow.y
                    )
                    // The arrow always passes true for the flag.
                    whiteboardService?.drawShape(
                        result.whiteboardEvent.drawTypeValue,
                        5,
                        position[0],
                        position[1],
                        true
                    )
                } else if (result.whiteboardEvent.operType.number == WhiteBoardOperType_Eraser.number) {
                    //橡皮擦
                    val position = ControlledCoordinateTransform.convertPosition(
                        BaseAppUtil.getAppContext(),
                        result.whiteboardEvent.eraser.x,
                        result.whiteboardEvent.eraser.y
                    )
                    // The eraser goes through drawShape like the shapes do, with its own code and
                    // a flag of true.
                    whiteboardService?.drawShape(
                        result.whiteboardEvent.drawTypeValue,
                        6,
                        position[0],
                        position[1],
                        true
                    )
                } else if (result.whiteboardEvent.operType.number == WhiteBoardOperType_Revoke.number) {
                    //撤销
                    whiteboardService?.undo()
                } else if (result.whiteboardEvent.operType.number == WhiteBoardOperType_Clear.number) {
                    //清除
                    whiteboardService?.clearWhiteboard()
                } else if (result.whiteboardEvent.operType.number == WhiteBoardOperType_Save.number) {
                    //保存
                    whiteboardService?.captureBitmap()?.let { bitmap ->
                        try {
                            // Saves into the app's external Pictures folder, so no shared-storage
                            // permission is involved.
                            val dir = BaseAppUtil.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            // The name takes the current millisecond, e.g.
                            // whiteboard_<millis>.png, so each save gets a new file unless two
                            // saves share a millisecond.
                            ImageUtil.saveBitmapToFile(bitmap, false, File(dir, "whiteboard_${System.currentTimeMillis()}.png"))
                        } catch (e: IOException) {
                            // Only IOException is caught and logged; the whiteboard stays as it
                            // was.
                            LogX.e(e)
                        }
                    }
                } else if (result.whiteboardEvent.operType.number == WhiteBoardOperType_HighLighter.number) {
                    //高亮
                    val position = ControlledCoordinateTransform.convertPosition(
                        BaseAppUtil.getAppContext(),
                        result.whiteboardEvent.line.x,
                        result.whiteboardEvent.line.y
                    )
                    // The highlighter reads its point from the line field, not from a field of its
                    // own.
                    whiteboardService?.drawShape(
                        result.whiteboardEvent.drawTypeValue, 10,
                        position[0],
                        position[1],
                        true
                    )
                } else if (result.whiteboardEvent.operType.number == WhiteBoardOperType_Cursor.number) {
                    //光标

                }
            }
        }

    }

    // The value 0x7E (126) fits in a Byte, so toByte keeps it unchanged.
    override fun getType(): Byte {
        return 0x7E.toByte()
    }
}
