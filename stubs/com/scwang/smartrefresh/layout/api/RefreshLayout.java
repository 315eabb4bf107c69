// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, JCenter era; not
// served by any registry here): the calls the code makes on a layout it is handed
// in callbacks.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Colors by resource id, passed to the header and footer (see RefreshInternal.setPrimaryColors). */
    RefreshLayout setPrimaryColorsId(int... colorIds);

    /** Ends the running refresh after the given milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the running load-more after the given milliseconds. */
    RefreshLayout finishLoadMore(int delayed);
}
