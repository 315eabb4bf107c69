/*
 * Lets the user pan and pinch-zoom a picture under a fixed crop frame, then cut out the framed
 * area. init stacks a full-size ImageView and a ClipView in that order. loadImage decodes and
 * EXIF-rotates the picture, then builds currentMatrix so the image is centred and at least fills
 * the clip rect; it needs measured views, which loadImageWhenLaidOut waits for. onTouchEvent edits
 * currentMatrix from a savedMatrix snapshot, and fixTranslation keeps the image edges past the
 * paddings. getClippedBitmap crops the rendered ImageView to the clip rect and returns it as 200
 * by 200.
 */
package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.utils.FileUtil;
import com.valdeto.desktop.common_module.utils.ScreenUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Desc 裁剪图片容器
 */
public class ClipViewLayout extends RelativeLayout
{
    /**
     * Image transform used by imageView; loadImage rebuilds it and each touch move rewrites it.
     */
    public Matrix currentMatrix = new Matrix();
    public ImageView imageView;
    public ClipView clipView;
    /**
     * Gap in pixels between the view edge and the crop frame; it is passed to clipView and used by
     * fixTranslation as the left and right limit.
     */
    public float horizontalPadding;
    /**
     * Top and bottom limit for fixTranslation, refreshed from the clip rect's top on every drag or
     * zoom step, so it is 0 until the first gesture.
     */
    public float verticalPadding;
    /**
     * Copy of currentMatrix taken when a gesture starts; each move re-derives from it, so offsets
     * are measured from the gesture start rather than added up.
     */
    public Matrix savedMatrix = new Matrix();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * NONE, DRAG or ZOOM; set when a finger lands and read on each move.
     */
    public int touchMode = NONE;

    // 按下时的坐标
    public PointF startPoint = new PointF();
    // 两指缩放的中心点
    public PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger landed; the zoom factor on each move is the new
     * spacing divided by this.
     */
    public float oldDistance = 1f;
    /**
     * Reused buffer for getScale, so no array is allocated per touch event.
     */
    public final float[] matrixValues = new float[9];
    /**
     * Smallest scale at which the image still covers the clip rect along its shorter side;
     * loadImage sets it and zoom-out is held at or above it.
     */
    public float minScale;
    /**
     * Zoom-in is only applied while the current scale is at or below this.
     */
    public float maxScale = 4.0f;


    public ClipViewLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * 初始化view
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public void init(Context context, AttributeSet attrs)
    {
        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClipViewLayout);

        //截图的水平边距(dp)
        if (ScreenUtil.getScreenWidth(context) > 1300)
        {
            // On screens reported wider than 1300 the default gap is 100dp, otherwise 50dp; an
            // explicit mHorizontalPadding attribute replaces either default.
            horizontalPadding = typedArray.getDimensionPixelSize(R.styleable.ClipViewLayout_mHorizontalPadding, (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, getResources().getDisplayMetrics()));
        }
        else
        {
            horizontalPadding = typedArray.getDimensionPixelSize(R.styleable.ClipViewLayout_mHorizontalPadding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics()));
        }

        //截图框的border width
        int borderWidth = typedArray.getDimensionPixelSize(R.styleable.ClipViewLayout_clipBorderWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()));

        // 截图的形状：1 为圆形，其它为矩形
        int clipType = typedArray.getInt(R.styleable.ClipViewLayout_clipType, 1);

        // All attribute values are already in locals, so the array can be recycled before the
        // views are built.
        typedArray.recycle();
        clipView = new ClipView(context);
        // The attribute default of 1 gives a circular frame; any other value gives a rectangle.
        clipView.setClipType(clipType == 1 ? ClipView.ClipType.CIRCLE : ClipView.ClipType.RECTANGLE);
        clipView.setClipBorderWidth(borderWidth);
        clipView.setmHorizontalPadding(horizontalPadding);
        imageView = new ImageView(context);

        LayoutParams params;
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Both children fill the layout and the clip view is added second, so it is drawn over the
        // image.
        addView(imageView, params);
        addView(clipView, params);
    }

    /**
     * Maps the EXIF orientation tag of the file at imgPath to clockwise degrees 90, 180 or 270; an
     * unreadable file, a missing tag or any other orientation value, such as a mirrored one, gives
     * 0.
     */
    public static int getExifRotation(String imgPath)
    {
        ExifInterface exifInterface = null;
        try
        {
            exifInterface = new ExifInterface(imgPath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (exifInterface == null)
        {
            return 0;
        }
        else
        {
            int rotation = 0;
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1))
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
            return rotation;
        }
    }

    /**
     * 加载图片
     */
    public void loadImage(Uri imageUri, Context context) throws FileNotFoundException
    {
        if (imageUri == null)
        {
            return;
        }
        // The file path is only used for EXIF, while pixels are read through the content resolver;
        // a Uri that yields no path stops the load.
        String path = FileUtil.getPathFromUri(getContext(), imageUri);
        if (TextUtils.isEmpty(path))
        {
            return;
        }
        InputStream in = context.getContentResolver().openInputStream(imageUri);
        Bitmap bitmap;
        try
        {
            // The stream is closed in finally whether or not decoding works; a null bitmap means
            // the data could not be decoded and the load stops.
            bitmap = BitmapFactory.decodeStream(in);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap == null)
        {
            return;
        }
        int rotation = getExifRotation(path);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        // Redraws the bitmap turned by the EXIF angle, so the width and height below are those of
        // the upright image.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        float scale;
        // Wide images are fitted to the view width and tall ones to its height; minScale makes the
        // shorter side at least as long as the matching clip rect side. Example: view 1080 wide,
        // bitmap 2000x1000, clip rect 880 high gives a fit scale of 0.54 and a minScale of 0.88,
        // so 0.88 is used.
        if (bitmap.getWidth() >= bitmap.getHeight())
        {

            scale = imageView.getWidth() / (float) bitmap.getWidth();

            minScale = clipView.getClipRect().height() / (float) bitmap.getHeight();

            if (scale < minScale)
            {
                scale = minScale;
            }
        }
        else
        {
            scale = imageView.getHeight() / (float) bitmap.getHeight();

            minScale = clipView.getClipRect().width() / (float) bitmap.getWidth();

            if (scale < minScale)
            {
                scale = minScale;
            }
        }
        // setScale replaces whatever is already in currentMatrix, so a second load starts from a
        // clean transform.
        currentMatrix.setScale(scale, scale);
        // Centres the scaled bitmap: half the view minus half the scaled size. In the example x =
        // 540 - 880 = -340, so 340 px hang off each side.
        int xSpace = imageView.getWidth() / 2;
        int ySpace = imageView.getHeight() / 2;

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        xSpace -= (int) (bitmapWidth * scale / 2);
        ySpace -= (int) (bitmapHeight * scale / 2);

        currentMatrix.postTranslate(xSpace, ySpace);
        // MATRIX scale type makes the ImageView draw with currentMatrix instead of fitting the
        // image itself.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(currentMatrix);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Stretches origin to exactly newWidth by newHeight with separate x and y factors, so the
     * aspect ratio is not kept; filtering is off.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight)
    {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = (float) newWidth / (float) width;
        float scaleHeight = (float) newHeight / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }

    /**
     * 截图
     *
     * @return bitmap
     */
    public Bitmap getClippedBitmap()
    {
        // The drawing cache holds the ImageView as currently shown, with the user's pan and zoom,
        // so cropping it at the clip rect's view coordinates yields what lies inside the frame.
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();
        Rect clipRect = clipView.getClipRect();
        Bitmap bitmap = null;
        Bitmap copy = null;
        try
        {
            // If the crop throws, for example when the rect reaches past the cache, the exception
            // is logged and null is returned.
            bitmap = Bitmap.createBitmap(imageView.getDrawingCache(), clipRect.left, clipRect.top, clipRect.width(), clipRect.height());
            copy = scaleBitmap(bitmap, 200, 200);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Only the full-size crop is recycled; the 200x200 copy is what the caller gets.
        if (bitmap != null)
        {
            bitmap.recycle();
        }
        // The cache is dropped after each call, so a later call rebuilds it from the current
        // matrix.
        imageView.destroyDrawingCache();
        return copy;
    }

    /**
     * 缩放、平移
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Masking strips the pointer index bits so second-finger events match POINTER_DOWN and
        // POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                //设置拖动模式
                savedMatrix.set(currentMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = getFingerSpacing(event);
                // A spacing of 10 px or less is ignored so the zoom ratio never divides by a
                // near-zero distance; the gesture then stays in DRAG.
                if (oldDistance > 10f)
                {
                    savedMatrix.set(currentMatrix);
                    computeMidPoint(midPoint, event);
                    touchMode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; moves do nothing until a new ACTION_DOWN or
                // second finger.
                touchMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG)
                {
                    //平移
                    currentMatrix.set(savedMatrix);
                    // The offset is the total distance from the down point, applied to the
                    // snapshot; fixTranslation then pulls the edges back inside the paddings.
                    float tranX = event.getX() - startPoint.x;
                    float tranY = event.getY() - startPoint.y;
                    verticalPadding = clipView.getClipRect().top;
                    currentMatrix.postTranslate(tranX, tranY);
                    fixTranslation();
                }
                else if (touchMode == ZOOM)
                {
                    //缩放
                    float newDistance = getFingerSpacing(event);
                    if (newDistance > 10f)
                    {
                        // Ratio of current to starting spacing, applied about the midpoint fixed
                        // at second-finger down: below 1 shrinks, otherwise enlarges. Example:
                        // spacing 200 then 150 gives 0.75.
                        float scale = (newDistance / oldDistance);
                        if (scale < 1)
                        {
                            // Shrinking is skipped once the scale is at minScale; otherwise it is
                            // applied and then raised in 1% steps until it reaches minScale.
                            // Example: minScale 0.88 and a result of 0.80 take ten steps, to about
                            // 0.884.
                            if (getScale() > minScale)
                            {
                                currentMatrix.set(savedMatrix);
                                verticalPadding = clipView.getClipRect().top;
                                currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                while (getScale() < minScale)
                                {
                                    currentMatrix.postScale(1.01f, 1.01f, midPoint.x, midPoint.y);
                                }
                            }
                            fixTranslation();
                        }
                        else
                        {
                            if (getScale() <= maxScale)
                            {
                                currentMatrix.set(savedMatrix);
                                verticalPadding = clipView.getClipRect().top;
                                currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                        }
                    }
                }
                // Pushes the matrix to the ImageView on every move, including NONE moves where it
                // is unchanged.
                imageView.setImageMatrix(currentMatrix);
                break;
            default:
                break;
        }
        // Returning true claims every event, so the later MOVE and UP events keep reaching this
        // view.
        return true;
    }

    /**
     * Reads only the x scale, which matches y because every scale applied here uses equal x and y
     * factors and no rotation.
     */
    public final float getScale()
    {
        currentMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }


    public static ImageView getImageView(ClipViewLayout imageRotation)
    {
        return imageRotation.imageView;
    }


    /**
     * Defers loadImage until the ImageView has been laid out, because loadImage sizes and centres
     * the image from the view width and height, which are 0 before layout. The listener removes
     * itself after its first callback, so the image loads once.
     */
    public void loadImageWhenLaidOut(final Uri uri, final Context context) throws FileNotFoundException
    {
        getImageView(this).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                try
                {
                    loadImage(uri, context);
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                getImageView(ClipViewLayout.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 获取两个手指间的距离
     */
    public final float getFingerSpacing(MotionEvent event)
    {
        // Uses pointers 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两个手指间的中间点
     * 计算两个手指间中间点坐标
     */
    public final void computeMidPoint(PointF point, MotionEvent event)
    {
        float midX = event.getX(0) + event.getX(1);
        float midY = event.getY(0) + event.getY(1);
        point.set(midX / 2, midY / 2);
    }

    /**
     * 修正图片位置
     */
    public final void fixTranslation()
    {
        // The image bounds in view coordinates under the current matrix.
        RectF rect = getDisplayRect(currentMatrix);
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        float deltaX = 0, deltaY = 0;
        // An axis is clamped only when the image is at least as large as the area between its
        // paddings. Example: width 1080, padding 100, image spanning 150 to 1300 gives deltaX =
        // -50. When both edges are off, the right-edge fix overwrites the left one.
        if (rect.width() >= width - horizontalPadding * 2)
        {
            if (rect.left > horizontalPadding)
            {
                deltaX = -rect.left + horizontalPadding;
            }
            if (rect.right < width - horizontalPadding)
            {
                deltaX = width - horizontalPadding - rect.right;
            }
        }
        // Same clamp vertically, with the clip rect's top used as both the top and the bottom gap.
        if (rect.height() >= height - verticalPadding * 2)
        {
            if (rect.top > verticalPadding)
            {
                deltaY = -rect.top + verticalPadding;
            }
            if (rect.bottom < height - verticalPadding)
            {
                deltaY = height - verticalPadding - rect.bottom;
            }
        }
        currentMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 根据当前图片的Matrix获得图片的范围
     */
    public final RectF getDisplayRect(Matrix matrix)
    {
        // With no drawable, the empty rect at the origin is returned unchanged.
        RectF rect = new RectF();
        Drawable drawable = imageView.getDrawable();
        if (null != drawable)
        {
            rect.set(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }


}
