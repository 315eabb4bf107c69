package com.valdeto.desktop.common_module.base_view.tickseekbar;

/**
 * The state of a TickSeekBar handed to OnSeekChangeListener.onSeeking.
 */
public class SeekParams {
    public TickSeekBar seekBar;
    /** the progress as a whole number */
    public int progress;
    /** the progress between min and max as a float */
    public float progressFloat;
    /** true when the change came from the user's touch */
    public boolean fromUser;
    /** the index of the tick the thumb is on, or of the nearest tick below it */
    public int thumbPosition;

    public SeekParams(TickSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
