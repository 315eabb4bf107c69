package com.valdeto.desktop.common_module.base_view.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown by a Guide next to its highlighted target: on which side (anchor), how it lines
 * up with the target along that side (fit position), and how far it is moved (offsets, in dp).
 */
public interface Component {

    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    /** lines the view up with the target's left (or top) edge */
    int FIT_START = 16;
    /** lines the view up with the target's right (or bottom) edge */
    int FIT_END = 32;
    /** centres the view on the target */
    int FIT_CENTER = 48;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
