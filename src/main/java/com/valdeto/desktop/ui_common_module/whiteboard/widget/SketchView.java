package com.valdeto.desktop.ui_common_module.whiteboard.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdeto.desktop.ui_common_module.whiteboard.IWhiteboardDrawCallback;
import com.valdeto.desktop.ui_common_module.whiteboard.bean.SketchData;

/**
 * 白板画布：按当前工具（strokeType）绘制笔迹、矩形、圆、箭头、文字或擦除，
 * 并把每个触点交给绘制回调（发往远端）
 * strokeType: 1 画笔, 2 文本, 3 矩形, 4 圆, 5 箭头, 6 橡皮擦, 10 荧光笔；其它按画笔绘制
 */
public class SketchView extends View {

    public interface TextWindowCallback {
        void onTextWindowShow(View view, int x, int y);
    }

    private int paintSize = 6;
    private int strokeColor = Color.RED;
    private int strokeAlpha = 255;
    private int strokeType = 1;
    private int controlMode = 0;
    private SketchData sketchData = new SketchData();
    private SketchData.Record current;
    private TextWindowCallback textWindowCallback;
    private IWhiteboardDrawCallback iWhiteboardDrawCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SketchView(Context context) {
        this(context, null);
    }

    public SketchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The eraser clears pixels of the view's own layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public int getPaintSize() {
        return paintSize;
    }

    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public int getStrokeType() {
        return strokeType;
    }

    public void setStrokeType(int strokeType) {
        this.strokeType = strokeType;
    }

    public int getControlMode() {
        return controlMode;
    }

    public void setControlMode(int controlMode) {
        this.controlMode = controlMode;
    }

    public void setSketchData(SketchData sketchData) {
        this.sketchData = sketchData;
        invalidate();
    }

    public void setTextWindowCallback(TextWindowCallback callback) {
        this.textWindowCallback = callback;
    }

    public void setiWhiteboardDrawCallback(IWhiteboardDrawCallback callback) {
        this.iWhiteboardDrawCallback = callback;
    }

    public void clearDrawCallback() {
        this.iWhiteboardDrawCallback = null;
    }

    /** Places text at a point in the current color. */
    public void drawText(String text, int x, int y) {
        SketchData.Record record = newRecord(2, x, y);
        record.setText(text);
        sketchData.getRecords().add(record);
        invalidate();
    }

    public void drawText(Context context, String text, int x, int y) {
        drawText(text, x, y);
    }

    /** The width applies to what is drawn after it; type names the tool it was picked for. */
    public void setStrokeWidth(int width, int type) {
        paintSize = width;
    }

    /**
     * Draws one step of a shape given from outside: drawType 0 starts it at (x, y), 1 extends it,
     * 2 ends it. A step without a start is dropped.
     */
    public void drawShape(int drawType, int shapeType, int x, int y) {
        if (drawType == 0) {
            current = newRecord(shapeType, x, y);
            current.getPath().moveTo(x, y);
            sketchData.getRecords().add(current);
        } else if (current != null) {
            current.getPath().lineTo(x, y);
            current.setEndX(x);
            current.setEndY(y);
            if (drawType == 2) {
                current = null;
            }
        }
        invalidate();
    }

    /** Steps back one stroke, as undo. */
    public void reset() {
        undo();
    }

    /** The board drawn on a transparent bitmap of the view's size; null before layout. */
    public Bitmap getResultBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Removes the last stroke or text; nothing happens on an empty board. */
    public void undo() {
        if (!sketchData.getRecords().isEmpty()) {
            sketchData.getRecords().remove(sketchData.getRecords().size() - 1);
            invalidate();
        }
    }

    public void clear() {
        sketchData.getRecords().clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (strokeType == 2) {
            // The text tool asks for the text at the tapped point; drawing happens on confirm.
            if (event.getAction() == MotionEvent.ACTION_UP && textWindowCallback != null) {
                textWindowCallback.onTextWindowShow(this, x, y);
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = newRecord(strokeType, x, y);
                current.getPath().moveTo(x, y);
                sketchData.getRecords().add(current);
                if (iWhiteboardDrawCallback != null) {
                    iWhiteboardDrawCallback.onShapeDraw(strokeType, x, y, "");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return true;
                }
                current.getPath().lineTo(x, y);
                current.setEndX(x);
                current.setEndY(y);
                if (iWhiteboardDrawCallback != null) {
                    iWhiteboardDrawCallback.onPointDraw(strokeType, x, y, "");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null) {
                    return true;
                }
                current.setEndX(x);
                current.setEndY(y);
                current = null;
                if (iWhiteboardDrawCallback != null) {
                    iWhiteboardDrawCallback.onLineDraw(strokeType, x, y, "");
                }
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    private SketchData.Record newRecord(int type, float x, float y) {
        return new SketchData.Record(type, strokeColor, strokeAlpha, paintSize, x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (SketchData.Record record : sketchData.getRecords()) {
            paint.setXfermode(record.getStrokeType() == 6 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
            paint.setColor(record.getColor());
            paint.setAlpha(record.getAlpha());
            paint.setStrokeWidth(record.getSize());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            float sx = record.getStartX();
            float sy = record.getStartY();
            float ex = record.getEndX();
            float ey = record.getEndY();
            switch (record.getStrokeType()) {
                case 2:
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(record.getSize() * 6f);
                    canvas.drawText(record.getText() == null ? "" : record.getText(), sx, sy, paint);
                    break;
                case 3:
                    canvas.drawRect(Math.min(sx, ex), Math.min(sy, ey), Math.max(sx, ex), Math.max(sy, ey), paint);
                    break;
                case 4:
                    canvas.drawOval(Math.min(sx, ex), Math.min(sy, ey), Math.max(sx, ex), Math.max(sy, ey), paint);
                    break;
                case 5:
                    drawArrow(canvas, sx, sy, ex, ey);
                    break;
                default:
                    canvas.drawPath(record.getPath(), paint);
                    break;
            }
        }
        paint.setXfermode(null);
    }

    private void drawArrow(Canvas canvas, float sx, float sy, float ex, float ey) {
        canvas.drawLine(sx, sy, ex, ey, paint);
        double angle = Math.atan2(ey - sy, ex - sx);
        float head = paint.getStrokeWidth() * 4;
        for (double side : new double[]{Math.PI / 6, -Math.PI / 6}) {
            canvas.drawLine(ex, ey, (float) (ex - head * Math.cos(angle + side)),
                    (float) (ey - head * Math.sin(angle + side)), paint);
        }
    }
}
