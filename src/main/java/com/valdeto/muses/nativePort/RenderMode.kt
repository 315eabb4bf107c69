package com.valdeto.muses.nativePort

/**
 * 视频渲染模式：value 为传给 native 渲染线程的取值（与 GLSurfaceView 的渲染模式相同）
 */
enum class RenderMode(val value: Int) {
    /** 仅在 requestRender 时绘制 */
    RENDERMODE_WHEN_DIRTY(0),

    /** 持续绘制 */
    RENDERMODE_CONTINUOUSLY(1),

    /** 未知模式，不会传给 native */
    UNKNOWN(-1)
}
