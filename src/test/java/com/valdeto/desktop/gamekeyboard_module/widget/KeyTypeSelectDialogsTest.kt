package com.valdeto.desktop.gamekeyboard_module.widget

import android.app.Activity
import android.view.View
import com.valdeto.desktop.gamekeyboard_module.R
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyTypeSelectDialogsTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun theSteerWheelDialogOffersWsadAndArrowKeysAndStaysOpen() {
        val picked = mutableListOf<KeyTypeEnum>()
        val dialog = SteerWheelSelectDialog(activity, object : SteerWheelSelectDialog.ISteelWheelSelectResult {
            override fun onKeyTypeSelected(keyType: KeyTypeEnum) {
                picked.add(keyType)
            }
        })
        dialog.show()
        dialog.findViewById<View>(R.id.cl_wsad_container).performClick()
        dialog.findViewById<View>(R.id.cl_udlr_container).performClick()

        assertEquals(listOf(KeyTypeEnum.KEY_TYPE_STEER_WSAD, KeyTypeEnum.KEY_TYPE_STEER_DIRECTION), picked)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun theMouseDialogOffersEachButtonAndTheWheel() {
        val picked = mutableListOf<KeyTypeEnum>()
        val dialog = MouseSelectDialog(activity, object : MouseSelectDialog.IMouseSelectResult {
            override fun onSelect(type: KeyTypeEnum) {
                picked.add(type)
            }
        })
        dialog.show()
        listOf(R.id.ll_mouse_left, R.id.ll_mouse_right, R.id.ll_mouse_mid, R.id.ll_mouse_scroll_up, R.id.ll_mouse_scroll_down)
            .forEach { dialog.findViewById<View>(it).performClick() }

        assertEquals(
            listOf(
                KeyTypeEnum.KEY_TYPE_MOUSE_LEFT, KeyTypeEnum.KEY_TYPE_MOUSE_RIGHT, KeyTypeEnum.KEY_TYPE_MOUSE_MID,
                KeyTypeEnum.KEY_TYPE_STEER_UP, KeyTypeEnum.KEY_TYPE_STEER_DOWN
            ),
            picked
        )
    }
}
