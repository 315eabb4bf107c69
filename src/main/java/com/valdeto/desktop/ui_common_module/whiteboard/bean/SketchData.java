package com.valdeto.desktop.ui_common_module.whiteboard.bean;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * What a whiteboard holds: the finished drawings in the order they were made, so the last one can
 * be taken back.
 */
public class SketchData {

    /**
     * One drawing: a stroke type (1 pen, 2 text, 3 rectangle, 4 circle, 5 arrow, 6 eraser,
     * 10 highlighter), its paint, the points it went through and, for text, the text.
     */
    public static class Record {
        public final int type;
        public final int color;
        public final int alpha;
        public final int width;
        public final boolean solid;
        public final Path path = new Path();
        public float startX;
        public float startY;
        public float endX;
        public float endY;
        public String text;

        public Record(int type, int color, int alpha, int width, boolean solid, float x, float y) {
            this.type = type;
            this.color = color;
            this.alpha = alpha;
            this.width = width;
            this.solid = solid;
            startX = endX = x;
            startY = endY = y;
            path.moveTo(x, y);
        }

        public void lineTo(float x, float y) {
            path.lineTo(x, y);
            endX = x;
            endY = y;
        }
    }

    public final List<Record> records = new ArrayList<>();
}
