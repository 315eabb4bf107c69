// Stand-in for AndroidAutoSize (me.jessyan:autosize, JCenter era / JitPack; not served by any registry
// here): called around each density conversion for an activity.
package me.jessyan.autosize;

import android.app.Activity;

public interface onAdaptListener {
    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
