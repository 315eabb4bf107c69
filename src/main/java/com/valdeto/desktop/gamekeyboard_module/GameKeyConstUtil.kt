/*
 * Holds shared constants for the game keyboard: type codes for keys, mice and directions, key and
 * widget sizes in dp, text sizes, the preset limit and the symbols used in key values.
 */
package com.valdeto.desktop.gamekeyboard_module

object GameKeyConstUtil {
    val noKeyId = "-1"
    val keyTypeOne = 1
    val keyTypeTwo = 2
    val keyTypeThree = 3
    val mouseTypeOne = 1
    val mouseTypeTwo = 2
    private val screenWidthRef = 687
    private val screenHeightRef = 386
    val baseMargin = 16
    val largeKeySize = 60f
    val smallKeySize = 30f
    val wheelSize = 100f
    val wheelInnerSize = 100f
    val arrowSize = 31f
    val mouseSize = 40f
    val keyTypeFour = 1
    val keyTypeFive = 2
    val keyTypeSix = 3
    val keyTypeSeven = 4
    val keyTypeEight = 5
    val keyTypeNine = 6
    val keyTypeTen = 7
    val directionOne = 1
    val directionTwo = 2
    val directionThree = 3
    val directionFour = 4
    val directionFive = 5
    val directionSix = 6
    val directionSeven = 7
    val directionEight = 8
    /**
     * Stored key values join keys with this symbol, and PresetKeyboardUtil shows it as addSymbol.
     */
    val separatorSymbol = "|"
    val addSymbol="+"
    val maxPresetCount=5
    val defaultType=1
    val smallTextSize=40f
    val largeTextSize=44f
    val keyTextSize=14
    private val nodisp_key_size=49f
    val keyTextSizeDp=40f
    val defaultKeySizeDp=40f
    /**
     * The reference layout size in dp that PresetKeyboardUtil divides the parent size by when
     * isAddToParent is true.
     */
    val screenWidthDp=667f
    val screenHeightDp=375f
}
