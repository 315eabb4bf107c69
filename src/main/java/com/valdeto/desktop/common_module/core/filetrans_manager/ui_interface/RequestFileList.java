/*
 * Builds outgoing file-list requests and routes the replies. sendFileListRequestWithPath wraps a
 * path and type in a FiletransSession Request and queues its bytes on FileTransClientConnection.
 * doFileListReply branches on the reply's type. Type 1 rebuilds listRemotePath_ as PathInfo
 * entries and passes that list and the current path to each registered callback. Type 3 goes to
 * FileTransferDownloadManager, and type 2 and any other type are ignored.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection;
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransferDownloadManager;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.PathInfo;
import com.valdeto.desktop.common_module.utils.LogX;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import belvitec.android.todesk.proto.FiletransSession;

public class RequestFileList {

    private final String TAG = "RequestFileListTAG";

    public static RequestFileList getInstance() {
        return RequestFileList.InstanceHolder.instance;
    }

    /**
     * A LinkedHashSet drops duplicate registrations of the same callback and notifies callbacks in
     * the order they were added.
     */
    private final Set<UpDownload.RequestFileListResCallBack> callBackSet = new LinkedHashSet<>();

    /**
     * One list object is reused: each type-1 reply clears and refills it, so a callback that keeps
     * the reference sees its contents replaced by the next reply.
     */
    private List<PathInfo> listRemotePath_ = new ArrayList<>();

    public RequestFileList() {
    }

    /**
     * Only the callbacks are removed; the last listing in listRemotePath_ is kept.
     */
    public void clear() {
        callBackSet.clear();
    }

    public void addRequestFileListResCallBack(UpDownload.RequestFileListResCallBack callback) {
        callBackSet.add(callback);
    }

    public void remove(UpDownload.RequestFileListResCallBack callback) {
        callBackSet.remove(callback);
    }

    public void doFileListReply(FiletransSession.Status status, FiletransSession.FileList fileListRep) {
        if (fileListRep.getType() == 1) {
            // 浏览本地文件夹
            if (status == FiletransSession.Status.STATUS_FILELIST_INVALIDPATH) {
                LogX.infoWithTag(TAG, "STATUS_FILELIST_INVALIDPATH");
                // Returning here skips both clearing the list and notifying callbacks, so the
                // previous listing stays in place.
                return;
            }

            String curPath = fileListRep.getPath().toStringUtf8();

            // One trailing separator is stripped so children can be joined with a single
            // separator, e.g. "C:\Users\" becomes "C:\Users" and "/" becomes "", which then takes
            // the empty-path branch below.
            if(curPath != null && curPath.length() >=1 && (curPath.charAt(curPath.length()-1) == '\\' || curPath.charAt(curPath.length()-1) == '/')){
                curPath = curPath.substring(0, curPath.length() -1);
            }

            listRemotePath_.clear();

            LogX.infoWithTag(TAG,"getItem1Count " + fileListRep.getItem1Count());

            for (int i = 0; i < fileListRep.getItem1Count(); i++) {
                PathInfo info = new PathInfo();
                FiletransSession.Item item1 = fileListRep.getItem1(i);
                info.displayName_ = item1.getDisplayname().toStringUtf8();
                if(TextUtils.isEmpty(curPath)){
                    info.path_ = item1.getPath().toStringUtf8();
                }else{
                    // A colon marks a Windows-style path joined with a backslash, otherwise a
                    // forward slash is used, e.g. "C:\Users" + "a" gives "C:\Users\a" and
                    // "/sdcard" + "a" gives "/sdcard/a"; with an empty current path the item's own
                    // path is used instead.
                    info.path_ = curPath + (curPath.contains(":") ? "\\" + info.displayName_:"/" + info.displayName_);
                }

                if(TextUtils.isEmpty(info.path_) && item1.getPathtype() == 9){//android默认目录
                    info.path_ = "/" + info.displayName_;
                }
                info.type_ = item1.getType().toStringUtf8();
                info.pathtype_ = item1.getPathtype();
                info.size_ = item1.getSize();
                info.time_ = item1.getModificationTime();
                listRemotePath_.add(info);
                LogX.infoWithTag(TAG,"FilelistRep index " + i + " path: " + info.path_ +" type: " + info.type_ + " pathtype_: " + info.pathtype_ + " size: " + info.size_ + " time_:" + info.time_);
            }

            LogX.infoWithTag(TAG,"requestFileCallBack.size = " + callBackSet.size());

            // The set's iterator is fail-fast, so a callback must not add or remove callbacks
            // while it is being notified.
            if(!callBackSet.isEmpty()) {
                Iterator<UpDownload.RequestFileListResCallBack> iterator = callBackSet.iterator();
                while (iterator.hasNext()) {
                    UpDownload.RequestFileListResCallBack requestFileCallBack = iterator.next();
                    requestFileCallBack.requestFileListResCallBack(listRemotePath_, curPath);
                }
            }
        } else if (fileListRep.getType() == 2) {
            // 传递文件
        } else if (fileListRep.getType() == 3) {
            // 下载
            FileTransferDownloadManager.getInstance().doFileListReply(status, fileListRep);
        }
    }

    /**
     * The path is encoded as UTF-8, and the request goes out with ForwardType.Type_Forward65,
     * useNet 2 and encode true.
     */
    public void sendFileListRequestWithPath(String path, int type) {
        LogX.info("sendFileListRequestWithPath path " + path);
        FiletransSession.Request.Builder request = FiletransSession.Request.newBuilder();
        FiletransSession.FileListRequest.Builder fileRequest = FiletransSession.FileListRequest.newBuilder();
        fileRequest.setPath(ByteString.copyFromUtf8(path));

        fileRequest.setType(type); // 0 浏览   2 传递文件   3 下载   1 浏览本地文件夹
        request.setFilelistReq(fileRequest.build());

        FiletransSession.Request request1 = request.build();

        FileTransClientConnection.getInstance().putSendDataToQueue(request1.toByteArray(), ForwardType.Type_Forward65, 2, true);
    }

    public static final class InstanceHolder {
        public static final RequestFileList instance = new RequestFileList();

        private InstanceHolder() {
        }
    }
}
