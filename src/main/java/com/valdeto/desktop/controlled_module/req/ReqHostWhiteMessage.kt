/*
 * Builds an encrypted whiteboard frame sent by the controller. A WhiteBoardMessage carries this
 * device's id, the screen id, the operation and draw types, optional base info, and at most one
 * shape chosen by the operation type. The message is wrapped in ClientToHost, encrypted with
 * ControlConnector's key, and framed with a length and type byte 126.
 */
package com.valdeto.desktop.controlled_module.req

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ControlReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Session

class ReqHostWhiteMessage(
    operType: Int,
    drawType: Int,
    baseInfo: Session.WhiteBoardBaseInfo?,
    posX: Int,
    posY: Int,
    text: String?,
    screenId: Int,
) : ControlReq<ReqHostWhiteMessage>() {

    val operType: Int = operType
    val drawType: Int = drawType
    val baseInfo: Session.WhiteBoardBaseInfo? = baseInfo
    val posX: Int = posX
    val posY: Int = posY
    val text: String? = text
    val screenId: Int = screenId

    /**
     * operType, drawType and baseInfo are read from the message argument, while screenId, the
     * positions and text come from this object. With a null argument, both types use number 0 and
     * baseinfo is left unset.
     */
    override fun getByteBuffer(message: ReqHostWhiteMessage?): ByteBuffer {
        val builder = Session.ClientToHost.newBuilder()
        val whiteboardEvent = Session.WhiteBoardMessage.newBuilder()
        whiteboardEvent.setId(UserPref.getId())
        whiteboardEvent.setScreenId(screenId)
        whiteboardEvent.operType =
            Session.WhiteBoardMessage.WhiteBoardOperType.forNumber(message?.operType ?: 0)
        whiteboardEvent.drawType =
            Session.WhiteBoardMessage.WhiteBoardDrawType.forNumber(message?.drawType ?: 0)

        message?.baseInfo?.let { whiteboardEvent.baseinfo = it }

        // These checks use this object's operType, not the message argument's.
        val isText = operType == Session.WhiteBoardMessage.WhiteBoardOperType.WhiteBoardOperType_Text.number
        val isArrow = operType == Session.WhiteBoardMessage.WhiteBoardOperType.WhiteBoardOperType_Arrow.number
        val isLine =
            (operType == Session.WhiteBoardMessage.WhiteBoardOperType.WhiteBoardOperType_Line.number
                    || operType == Session.WhiteBoardMessage.WhiteBoardOperType.WhiteBoardOperType_HighLighter.number)

        // Only one shape is set, with arrow checked first. Highlighter strokes travel as lines,
        // and any other operation type sends no shape at all.
        if (isArrow) {
            val arrow = Session.WhiteBoardArrow.newBuilder()
                .setX(posX)
                .setY(posY)
            whiteboardEvent.setArrow(arrow.build())
        } else if (isText) {
            val textBuilder = Session.WhiteBoardText.newBuilder()
                .setX(posX)
                .setY(posY)
                .setText(text)
            whiteboardEvent.setText(textBuilder.build())
        } else if (isLine) {
            val line = Session.WhiteBoardLine.newBuilder()
                .setX(posX).setY(posY)
            whiteboardEvent.setLine(line.build())
        }

        builder.setWhiteboardEvent(whiteboardEvent.build())
        val bytes = builder.build().toByteArray()
        val encryptWithKey = MySodiumUtil.encryptWithKey(
            bytes, ControlConnector.getInstance().key
        )
        LogX.i(
            "cstest",
            "主控发送白板 id=" + UserPref.getId() + ",screenId=" + screenId
        )
        // The header is 5 bytes: the length (payload + 1) and type byte 126. For example, 40
        // encrypted bytes give a 45-byte buffer with length 41.
        val byteBuffer = ByteBuffer.allocate(5 + encryptWithKey.size)
        byteBuffer.putInt(encryptWithKey.size + 1)
        byteBuffer.put(126.toByte())
        byteBuffer.put(encryptWithKey)
        byteBuffer.flip()
        return byteBuffer
    }

}
