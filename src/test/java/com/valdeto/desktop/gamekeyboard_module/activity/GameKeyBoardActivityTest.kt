package com.valdeto.desktop.gamekeyboard_module.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import android.os.Bundle
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.router.ToDeskRouter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.valdeto.desktop.gamekeyboard_module.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameKeyBoardActivityTest {

    private fun open(path: String, extras: Bundle? = null): Activity = AppStart.open(path, extras)

    @Test
    fun withoutOwnKeyboardsTheListOffersTheNewKeyboardTileWhichClosesTheList() {
        val screen = open("/gamekeyboard_module/activity/gameKeybaord") as GameKeyBoardActivity
        shadowOf(Looper.getMainLooper()).idle()
        val page = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, page.adapter!!.itemCount)
        val tile = page.getChildAt(0)
        assertEquals(screen.getString(R.string.Keyboard_new_keyboard), tile.findViewById<TextView>(R.id.tv_keyboard_title).text)

        screen.findViewById<View>(R.id.tv_enter).performClick()
        assertFalse(screen.isFinishing)
        tile.performClick()
        assertTrue(screen.isFinishing)
    }
}
