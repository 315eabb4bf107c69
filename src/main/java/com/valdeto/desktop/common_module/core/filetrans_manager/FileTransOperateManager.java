/*
 * Builds protobuf requests to create a directory, remove a path or rename, and puts their
 * serialized bytes on the FileTransClientConnection singleton's send queue. The three replies come
 * back through the do*Reply methods, which hand each reply and status on unchanged to the one
 * registered RenameremoveCreateCallback. Requests and replies share no state except that callback
 * field, so a reply that arrives while no callback is set is dropped. The instance comes from the
 * nested holder class, which creates it when the holder class is first initialized.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.RenameremoveCreateCallback;

import belvitec.android.todesk.proto.FiletransSession;

/**
 * 描述:新建、重命名、删除 操作
 */
public class FileTransOperateManager {
    /**
     * Returns the one instance held by InstanceHolder; every caller gets the same object and the
     * same callback.
     */
    static public FileTransOperateManager getInstance() {
        return FileTransOperateManager.InstanceHolder.instance;
    }

    static public final class InstanceHolder {
        // 在编译、加载、链接类的初始化阶段完成静态初始化，能够保证instaance的唯一，且保证线程安全
        public static final FileTransOperateManager instance = new FileTransOperateManager();

        private InstanceHolder() {
        }
    }

    /**
     * Only one listener is kept for all three operations; while this is null, the reply handlers
     * below do nothing.
     */
    private RenameremoveCreateCallback renameremoveCreateCallback = null;

    /**
     * Passes the create-directory reply and its status straight to the callback, with no check of
     * the status here.
     */
    public void doCreateDirectoryReply(FiletransSession.CreateDirectoryReply reply, FiletransSession.Status status) {
        if (renameremoveCreateCallback != null)
            renameremoveCreateCallback.createDictCallback(reply, status);
    }

    public void doRemoveReply(FiletransSession.RemoveReply reply, FiletransSession.Status status) {
        if (renameremoveCreateCallback != null)
            renameremoveCreateCallback.removeCallback(reply, status);
    }

    public void doRenameReply(FiletransSession.RenameReply reply, FiletransSession.Status status) {
        if (renameremoveCreateCallback != null)
            renameremoveCreateCallback.renameCallback(reply, status);
    }

    // 发送 新建文件夹 请求
    public void sendCreateDirectoryRequest(String filePath) {
        FiletransSession.Request.Builder request = FiletransSession.Request.newBuilder();
        FiletransSession.CreateDirectoryRequest.Builder createDictRequest = FiletransSession.CreateDirectoryRequest.newBuilder();
        // The path goes on the wire as UTF-8 bytes, not as a protobuf string field.
        createDictRequest.setPath(ByteString.copyFromUtf8(filePath));
        request.setCreatedirReq(createDictRequest);

        FiletransSession.Request filetransRequest = request.build();
        // Uses the same queue arguments (Type_Forward65, 2, true) as the remove, rename and
        // download requests in this package.
        FileTransClientConnection.getInstance().putSendDataToQueue(filetransRequest.toByteArray(),
                ForwardType.Type_Forward65, 2, true);
    }

    // 发送删除请求
    public void sendRemoveRequest(String filePath) {
        FiletransSession.Request.Builder request = FiletransSession.Request.newBuilder();
        FiletransSession.RemoveRequest.Builder removeRequest = FiletransSession.RemoveRequest.newBuilder();
        removeRequest.setPath(ByteString.copyFromUtf8(filePath));
        request.setRemoveReq(removeRequest);
        FiletransSession.Request filetransRequest = request.build();
        FileTransClientConnection.getInstance().putSendDataToQueue(filetransRequest.toByteArray(), ForwardType.Type_Forward65, 2, true);
    }

    // 发送重命名
    public void sendRenameRequest(String newName, String oldName) {
        FiletransSession.Request.Builder request = FiletransSession.Request.newBuilder();
        FiletransSession.RenameRequest.Builder renameRequest = FiletransSession.RenameRequest.newBuilder();
        // The parameters are newName first and oldName second, the reverse of the order they are
        // set here, so callers must pass the new name first.
        renameRequest.setOldName(ByteString.copyFromUtf8(oldName));
        renameRequest.setNewName(ByteString.copyFromUtf8(newName));
        request.setRenameReq(renameRequest);
        FiletransSession.Request filetransRequest = request.build();
        FileTransClientConnection.getInstance().putSendDataToQueue(filetransRequest.toByteArray(), ForwardType.Type_Forward65, 2, true);
    }

    // 设置重命名、删除、新建回调函数
    public void setRenameCreateRemoveCallBack(RenameremoveCreateCallback callback) {
        // Replaces any earlier callback; passing null silences all three reply handlers.
        renameremoveCreateCallback = callback;
    }
}
