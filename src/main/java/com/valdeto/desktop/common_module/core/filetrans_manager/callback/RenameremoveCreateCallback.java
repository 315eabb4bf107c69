/*
 * Listener for the replies to rename, remove and create-directory requests; each method receives
 * the protocol reply together with its status message.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.callback;

import belvitec.android.todesk.proto.FiletransSession;

public interface RenameremoveCreateCallback {

    void renameCallback(FiletransSession.RenameReply rspInfo, FiletransSession.Status info);

    void removeCallback(FiletransSession.RemoveReply rspInfo, FiletransSession.Status info);

    void createDictCallback(FiletransSession.CreateDirectoryReply rspInfo, FiletransSession.Status info);

}
