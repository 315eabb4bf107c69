/*
 * Glide bitmap transformation that center-crops the source to the target aspect ratio and draws it
 * with rounded corners, squaring each corner not enabled. Radius and the four corner flags are
 * mutable fields set through the constructor and setCornerRounding. They feed equals, hashCode and
 * the disk cache key, which Glide uses to reuse results, so they should be settled before the
 * transform is given to a request. Output bitmaps come from the Glide bitmap pool taken at
 * construction.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 可指定圆角的图片变换
 */
public class RoundedCornersTransform implements Transformation<Bitmap> {
    /**
     * Fixed key string and its bytes in Glide's Key.CHARSET; the bytes start every disk cache key
     * this class writes.
     */
    public final String transformationKey;
    public final byte[] transformationKeyBytes;

    public BitmapPool bitmapPool;
    /**
     * Corner radius in output pixels; transform scales it to source pixels.
     */
    public float radius;
    /**
     * 默认都不是圆角
     */
    public boolean roundTopLeft = false;
    public boolean roundTopRight = false;
    public boolean roundBottomLeft = false;
    public boolean roundBottomRight = false;

    /**
     * Takes the pool from Glide.get(context); all corners start square until setCornerRounding
     * enables them.
     */
    public RoundedCornersTransform(Context context, float radius) {
        transformationKey = "com.bumptech.glide.transformations.FillSpace";
        transformationKeyBytes = "com.bumptech.glide.transformations.FillSpace".getBytes(Key.CHARSET);
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context mContext, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        int width = 0;
        int height = 0;
        //将Bitmap先居中裁剪成ImageView的长宽比
        if (outWidth > outHeight) {//如果ImageView的宽大于高
            float rate = (float) outHeight / (float) outWidth;
            width = bitmap.getWidth();
            height = (int) (bitmap.getWidth() * rate);
            //如果原图的高小于裁剪后的高，按照原图高等比例压缩
            if (height > bitmap.getHeight()) {
                height = bitmap.getHeight();
                width = (int) (bitmap.getHeight() * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            float rate = (float) outWidth / (float) outHeight;
            height = bitmap.getHeight();
            width = (int) (bitmap.getHeight() * rate);
            //如果原图的宽小于裁剪后的宽，按照原图的宽等比例压缩
            if (width > bitmap.getWidth()) {
                width = bitmap.getWidth();
                height = (int) (bitmap.getWidth() * ((float) outHeight / (float) outWidth));
            }
        } else {//如果ImageView宽高相等
            // For square output the shorter source side sets both sides; the crop is centered by
            // dx or dy.
            width = Math.min(bitmap.getWidth(), bitmap.getHeight());
            height = width;
        }
        //设置圆角半径要根据原图与Imageview的缩放比来设置
        float radius = this.radius * ((float) height / (float) outHeight);
        //初始化返回值
        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        // The local radius, scaled by crop height over output height, is in source pixels: a
        // 400x200 crop for a 100-high output turns radius 10 into 20. The pooled bitmap is used
        // when available, with a new ARGB_8888 bitmap if the pool returns null.
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        //画笔设置
        Paint paint = new Paint();
        //Bitmap为背景的shader
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //居中裁剪
        int dx = (bitmap.getWidth() - width) / 2;
        int dy = (bitmap.getHeight() - height) / 2;
        //如果长宽不相同，根据偏移进行矩阵变换
        if (dx != 0 || dy != 0) {
            // The translate shifts the source by the offsets so the crop's center lands in the
            // output; 400x300 cropped to 400x200 gives dx 0 and dy 50, moving the image up 50
            // pixels. With no offsets the shader keeps its identity matrix.
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        //绘制圆角矩形，之后的绘制是为了将一些不需要的圆角*掉
        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // Draws the whole image with all four corners rounded; each disabled corner is then
        // covered by a radius-sized square painted with the same shader, restoring the image's
        // sharp corner there.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        if (!roundTopLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);//左上角
        }
        if (!roundTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);//右上角
        }
        if (!roundBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);//左下角
        }
        if (!roundBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);//右下角
        }
        // Wraps the result so Glide can return it to the same pool when released.
        return BitmapResource.obtain(result, bitmapPool);
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(transformationKeyBytes);
        // The radius is truncated to an int, so radii that differ only by a fraction share one
        // cache key; the corner flags are part of the key, as they are of equals.
        messageDigest.update(ByteBuffer.allocate(4).putInt((int) radius).array());
        messageDigest.update(new byte[]{(byte) (roundTopLeft ? 1 : 0), (byte) (roundTopRight ? 1 : 0), (byte) (roundBottomLeft ? 1 : 0), (byte) (roundBottomRight ? 1 : 0)});
    }

    /**
     * Setting the flags changes equals and the cache key, so call it before the transform is used
     * for a request.
     */
    public void setCornerRounding(boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight) {
        this.roundTopLeft = roundTopLeft;
        this.roundTopRight = roundTopRight;
        this.roundBottomLeft = roundBottomLeft;
        this.roundBottomRight = roundBottomRight;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equal when radius and all four flags match; the key string is not compared.
        if (obj instanceof RoundedCornersTransform) {
            RoundedCornersTransform other = (RoundedCornersTransform) obj;
            return radius == other.radius && roundTopLeft == other.roundTopLeft && roundTopRight == other.roundTopRight && roundBottomLeft == other.roundBottomLeft && roundBottomRight == other.roundBottomRight;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the radius with a fixed seed; transforms that differ only in flags share a
        // hash, and equals still tells them apart.
        return Util.hashCode(722809441, Util.hashCode(radius));
    }
}
