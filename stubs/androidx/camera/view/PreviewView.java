// Stand-in for androidx.camera.view.PreviewView (androidx.camera:camera-view; not served by any
// registry here): a FrameLayout whose only child is a TextureView that a camera draws its preview
// into. getBitmap() returns what the preview shows at this moment.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class PreviewView extends FrameLayout {

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(new TextureView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The preview as it is shown now, or null while no frame has been drawn. */
    @Nullable
    public Bitmap getBitmap() {
        TextureView textureView = (TextureView) getChildAt(0);
        return textureView.isAvailable() ? textureView.getBitmap() : null;
    }
}
