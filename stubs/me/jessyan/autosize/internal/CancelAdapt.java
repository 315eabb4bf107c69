// Stand-in for AndroidAutoSize (me.jessyan:autosize, JCenter era / JitPack; not served by any registry
// here): marks an activity that the automatic adaptation
// on activity creation leaves alone.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
