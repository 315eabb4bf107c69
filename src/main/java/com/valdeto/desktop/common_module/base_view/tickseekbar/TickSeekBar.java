package com.valdeto.desktop.common_module.base_view.tickseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar whose progress can also be set and read as a float, reporting its changes to an
 * OnSeekChangeListener with SeekParams. With tick count set, the thumb snaps to evenly spaced
 * ticks.
 */
public class TickSeekBar extends AppCompatSeekBar {

    private OnSeekChangeListener listener;
    private int tickCount;
    private boolean snapping;

    public TickSeekBar(Context context) {
        this(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public TickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && tickCount > 1) {
                    int snapped = snapToTick(progress);
                    if (snapped != progress) {
                        snapping = true;
                        setProgress(snapped);
                        snapping = false;
                        return;
                    }
                }
                if (listener != null) {
                    listener.onSeeking(buildParams(fromUser || snapping));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(TickSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(TickSeekBar.this);
                }
            }
        });
    }

    private int snapToTick(int progress) {
        float step = (float) (getMax() - getMin()) / (tickCount - 1);
        int index = Math.round((progress - getMin()) / step);
        return Math.round(getMin() + index * step);
    }

    private SeekParams buildParams(boolean fromUser) {
        SeekParams params = new SeekParams(this);
        params.progress = getProgress();
        params.progressFloat = getProgressFloat();
        params.fromUser = fromUser;
        if (tickCount > 1) {
            float step = (float) (getMax() - getMin()) / (tickCount - 1);
            params.thumbPosition = Math.round((getProgress() - getMin()) / step);
        }
        return params;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the progress from a float, rounded to the nearest whole step. */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public float getProgressFloat() {
        return (float) getProgress();
    }

    /** Makes the thumb snap to count evenly spaced ticks from min to max; 0 turns snapping off. */
    public void setTickCount(int count) {
        this.tickCount = count;
    }

    public int getTickCount() {
        return tickCount;
    }
}
