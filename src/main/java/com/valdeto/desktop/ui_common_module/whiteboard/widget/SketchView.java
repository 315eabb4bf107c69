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

import androidx.annotation.Nullable;

import com.valdeto.desktop.ui_common_module.whiteboard.IWhiteboardDrawCallback;
import com.valdeto.desktop.ui_common_module.whiteboard.bean.SketchData;

/**
 * Whiteboard canvas. In control mode 0 the user draws here and each stroke is reported through the
 * draw callback (start, points, end); in the other modes it shows what drawShape and drawText are
 * given. Stroke types: 1 pen, 2 text, 3 rectangle, 4 circle, 5 arrow, 6 eraser, 10 highlighter.
 */
public class SketchView extends View {

    /**
     * Called where the user taps with the text tool, to open the text input there.
     */
    public interface TextWindowCallback {
        void onText(View view, int x, int y);
    }

    private static final int DRAW_START = 0;
    private static final int DRAW_MOVE = 1;
    private static final int DRAW_END = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SketchData sketchData = new SketchData();
    private SketchData.Record current;
    private IWhiteboardDrawCallback drawCallback;
    private TextWindowCallback textWindowCallback;
    private int strokeType = 1;
    private int strokeColor = Color.RED;
    private int paintSize = 6;
    private int controlMode = 0;

    public SketchView(Context context) {
        this(context, null);
    }

    public SketchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The eraser clears pixels, which needs a layer of its own.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setSketchData(SketchData data) {
        sketchData = data;
        current = null;
        invalidate();
    }

    public int getStrokeType() {
        return strokeType;
    }

    public void setStrokeType(int type) {
        strokeType = type;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    /**
     * The highlighter draws at about half opacity, everything else opaque.
     */
    public int getStrokeAlpha() {
        return strokeType == 10 ? 128 : 255;
    }

    public int getPaintSize() {
        return paintSize;
    }

    /**
     * The width applies to every stroke type drawn after it; type names the tool it was picked for.
     */
    public void setStrokeWidth(int width, int type) {
        paintSize = width;
    }

    public int getControlMode() {
        return controlMode;
    }

    public void setControlMode(int mode) {
        controlMode = mode;
    }

    public void setiWhiteboardDrawCallback(IWhiteboardDrawCallback callback) {
        drawCallback = callback;
    }

    public void clearDrawCallback() {
        drawCallback = null;
    }

    public void setTextWindowCallback(TextWindowCallback callback) {
        textWindowCallback = callback;
    }

    /**
     * Draws one step of a shape given from outside: a start begins it at (x, y), a move extends
     * it, an end finishes it. A move or end without a start is dropped.
     */
    public void drawShape(int drawType, int shapeType, int x, int y) {
        if (drawType == DRAW_START) {
            current = newRecord(shapeType, x, y);
            sketchData.records.add(current);
        } else if (current != null) {
            current.lineTo(x, y);
            if (drawType == DRAW_END) {
                current = null;
            }
        }
        invalidate();
    }

    public void drawText(String text, int x, int y) {
        SketchData.Record record = newRecord(2, x, y);
        record.text = text;
        sketchData.records.add(record);
        invalidate();
    }

    public void drawText(Context context, String text, int x, int y) {
        drawText(text, x, y);
    }

    /**
     * Takes back the last drawing.
     */
    public void undo() {
        if (!sketchData.records.isEmpty()) {
            sketchData.records.remove(sketchData.records.size() - 1);
        }
        current = null;
        invalidate();
    }

    /**
     * Steps back one drawing, as undo.
     */
    public void reset() {
        undo();
    }

    public void clear() {
        sketchData.records.clear();
        current = null;
        invalidate();
    }

    /**
     * The drawings rendered on a transparent bitmap of the view's size; null before layout.
     */
    @Nullable
    public Bitmap getResultBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawRecords(new Canvas(bitmap));
        return bitmap;
    }

    private SketchData.Record newRecord(int type, float x, float y) {
        return new SketchData.Record(type, strokeColor, type == 10 ? 128 : 255, paintSize, false, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controlMode != 0 && controlMode != 2) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (strokeType == 2) {
                    if (textWindowCallback != null) {
                        textWindowCallback.onText(this, x, y);
                    }
                    return true;
                }
                current = newRecord(strokeType, x, y);
                sketchData.records.add(current);
                if (drawCallback != null) {
                    drawCallback.onShapeDraw(strokeType, x, y, "");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return true;
                }
                current.lineTo(x, y);
                if (drawCallback != null) {
                    drawCallback.onPointDraw(strokeType, x, y, "");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null) {
                    return true;
                }
                current.lineTo(x, y);
                current = null;
                if (drawCallback != null) {
                    drawCallback.onLineDraw(strokeType, x, y, "");
                }
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRecords(canvas);
    }

    private void drawRecords(Canvas canvas) {
        for (SketchData.Record record : sketchData.records) {
            paint.setXfermode(record.type == 6 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
            paint.setColor(record.color);
            paint.setAlpha(record.alpha);
            paint.setStrokeWidth(record.width);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(record.solid ? Paint.Style.FILL : Paint.Style.STROKE);
            switch (record.type) {
                case 2:
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(record.width * 6f);
                    canvas.drawText(record.text == null ? "" : record.text, record.startX, record.startY, paint);
                    break;
                case 3:
                    canvas.drawRect(Math.min(record.startX, record.endX), Math.min(record.startY, record.endY),
                            Math.max(record.startX, record.endX), Math.max(record.startY, record.endY), paint);
                    break;
                case 4:
                    canvas.drawOval(Math.min(record.startX, record.endX), Math.min(record.startY, record.endY),
                            Math.max(record.startX, record.endX), Math.max(record.startY, record.endY), paint);
                    break;
                case 5:
                    drawArrow(canvas, record);
                    break;
                default:
                    canvas.drawPath(record.path, paint);
                    break;
            }
        }
        paint.setXfermode(null);
    }

    private void drawArrow(Canvas canvas, SketchData.Record record) {
        canvas.drawLine(record.startX, record.startY, record.endX, record.endY, paint);
        double angle = Math.atan2(record.endY - record.startY, record.endX - record.startX);
        float head = record.width * 4f;
        for (double side : new double[]{Math.PI / 6, -Math.PI / 6}) {
            canvas.drawLine(record.endX, record.endY,
                    (float) (record.endX - head * Math.cos(angle + side)),
                    (float) (record.endY - head * Math.sin(angle + side)), paint);
        }
    }
}
