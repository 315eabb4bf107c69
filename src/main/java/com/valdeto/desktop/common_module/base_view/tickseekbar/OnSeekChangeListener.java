package com.valdeto.desktop.common_module.base_view.tickseekbar;

/**
 * Listens to a TickSeekBar.
 */
public interface OnSeekChangeListener {
    /** the progress changed */
    void onSeeking(SeekParams seekParams);

    /** the user touched the bar */
    void onStartTrackingTouch(TickSeekBar seekBar);

    /** the user let go of the bar */
    void onStopTrackingTouch(TickSeekBar seekBar);
}
