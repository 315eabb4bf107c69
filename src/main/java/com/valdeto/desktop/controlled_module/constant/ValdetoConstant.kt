/*
 * Holds a process-wide rotation degree that any code can change; it starts at ROTATION_0.
 */
package com.valdeto.desktop.controlled_module.constant

import com.valdeto.zulerengine.model.RotationDegree

object ValdetoConstant {

    /**
     * 旋转角度
     */
    var rotationDegree: RotationDegree = RotationDegree.ROTATION_0
}
