/*
 * Plain mutable rectangle with an origin (x, y) and a size (width, height), used as elements of
 * the list handed to VpxDecodeUtil.setVideoPacketInfo. Nothing checks its values, so negative or
 * zero sizes are stored as given.
 */
package com.valdeto.desktop.module_vpx;

/**
 * vpx图片数据裁剪的矩形
 */

public class ScreenRectInfo {
    private int x_;
    private int y_;
    private int width_;
    private int height_;

    /**
     * Prints all four fields under the label "StuInfo". For example, new ScreenRectInfo(0, 0, 640,
     * 480) gives "StuInfo [x=0, y=0, width=640, height=480]".
     */
    @Override
    public String toString() {
        return "StuInfo [x=" + x_ + ", y=" + y_ + ", width=" + width_ + ", height=" + height_ + "]";
    }

    /**
     * Leaves all four fields at 0 until the setters fill them.
     */
    public ScreenRectInfo() {
        super();
    }

    public ScreenRectInfo(int _x_, int _y_, int _width_, int _height_) {
        x_ = _x_;
        y_ = _y_;
        width_ = _width_;
        height_ = _height_;

    }

    public int getX_() {
        return x_;
    }

    public void setX_(int _x_) {
        x_ = _x_;
    }

    public int getY_() {
        return y_;
    }

    public void setY_(int _y_) {
        y_ = _y_;
    }

    public int getWidth_() {
        return width_;
    }

    public void setWidth_(int _width_) {
        width_ = _width_;
    }

    public int getHeight_() {
        return height_;
    }

    public void setHeight_(int _height_) {
        height_ = _height_;
    }

}
