package com.valdeto.muses.view;

/**
 * Callbacks from the GL render engine's surface and frame stages.
 */
public interface CustomGLRenderCallback {
    /**
     * 在Surface创建成功之后会回调这个接口
     */
    void onRenderSurfaceCreated();
    /**
     * 在Surface尺寸发生改变之后会回调这个接口
     * @param width 当前最新的Viewport宽度
     * @param height 当前最新的Viewport高度
     */
    void onRenderSurfaceChanged(int width, int height);
    /**
     * 在完成渲染后，渲染引擎会回调这个函数
     * @param fboTex FBO对应的纹理
     * @param width Viewport的最新宽度
     * @param height Viewport的最新高度
     */
    void onRenderFboTexture(int fboTex, int width, int height);
}
