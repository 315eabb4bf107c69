package com.valdeto.desktop.controlled_module.utils

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatListViewTest {

    @Test
    fun keepsTheNewestFiveMessagesAndAsksForOverlayOnTap() {
        var asked = 0
        val view = ChatListView(RuntimeEnvironment.getApplication(), object : ChatListView.IOnChatList {
            override fun requestOverlayPermission() {
                asked++
            }
        })
        (1..7).forEach { view.addMessage("m$it") }

        assertEquals(listOf("m3", "m4", "m5", "m6", "m7"), (0 until view.childCount).map { (view.getChildAt(it) as TextView).text.toString() })
        view.performClick()
        assertEquals(1, asked)
    }
}
