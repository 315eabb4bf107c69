// Stand-in for the file side of the far device, which can't be had here: the relay that a center
// file-connect answer (ConnectFileResult) names, and the device's file service behind it, serving
// the folder given to it. The app's file link connects here in plain TCP with the app's framing,
// [int length][type byte][body]. The relay part takes the certificate hand-over (Forward, type 1:
// the cer of the answer) and answers ForwardFd (6) and ForwardConnect (2); the keep-alive (7) is
// not answered. The device part opens the auth request (type 0x66, a FiletransSession.Request sealed
// by the app's MySodiumUtil with password + ID, or with the ID) and answers a Reply with the
// AuthResult: SUCCESS sealed with password + ID, PASSWORD_ERR in the clear. Then the file requests
// (type 0x65, sealed with the same key; each answered with a Reply sealed with it): a file list of
// a path ("" or "/": the folder itself; with a drive set, "" lists the drive, and the paths are
// Windows paths under it), upload chunks (written into the folder at their position; state 2 makes
// a folder), download chunks (read from the folder, CHUNK bytes at a time) and renames (old path to
// new path, refused when the old one is missing or the new one is taken).
package apiserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.UUID;

import belvitec.android.todesk.proto.FiletransSession;
import belvitec.android.todesk.proto.ForwardOuterClass;
import belvitec.android.todesk.proto.Session;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;

public class FarFiles {
    static final byte AUTH = 0x66, FILE_REQUEST = 0x65;
    /** Bytes of a file that one download answer carries. */
    public static final int CHUNK = 16 * 1024;

    private final ApiState state;
    /** The folder the far device serves (a temporary one until a test gives one). */
    public volatile File folder;
    /** Upload and download chunks from this position on go unanswered (a test holds a transfer part-way). */
    public volatile long holdFrom = Long.MAX_VALUE;
    /** The drive (say "C:") under which the far device shows its folder, as a Windows device does: the list of "" holds the
     * drive (path "C:\"), and paths read "C:\docs\a.txt"; null: the folder's own paths. */
    public volatile String drive;
    /** The fd number the relay last handed out (ForwardFd), and the one the last auth request carried. */
    public volatile int handedFdnum, authFdnum;
    private EventLoopGroup group;
    private Channel serverChannel;

    public FarFiles(ApiState state) {
        this.state = state;
    }

    /** Listens on 127.0.0.1 at a free port; returns it (the port of file-connect answers). */
    public int start() throws Exception {
        if (folder == null) folder = java.nio.file.Files.createTempDirectory("far-files").toFile();
        group = new NioEventLoopGroup(1);
        serverChannel = FarDevice.listen(group, Link::new);
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    public void stop() {
        if (serverChannel != null) serverChannel.close().syncUninterruptibly();
        if (group != null) group.shutdownGracefully();
    }

    /** One app's file link: the device it reached and, after the auth, the key of its requests. */
    class Link extends SimpleChannelInboundHandler<ByteBuf> {
        String deviceId;
        String key;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) throws InvalidProtocolBufferException {
            byte type = frame.readByte();
            byte[] body = new byte[frame.readableBytes()];
            frame.readBytes(body);
            if (type == FarDevice.FORWARD) {
                deviceId = state.links.get(ForwardOuterClass.Forward.parseFrom(body).getCer());
                if (deviceId == null) {
                    ctx.close();
                    return;
                }
                int fdnum = handedFdnum = state.nextFdnum();
                FarDevice.send(ctx.channel(), FarDevice.FORWARD_FD, ForwardOuterClass.ForwardFd.newBuilder().setFdnum(fdnum).build().toByteArray());
                FarDevice.send(ctx.channel(), FarDevice.FORWARD_CONNECT, ForwardOuterClass.ForwardConnect.newBuilder().setFdnum(fdnum).build().toByteArray());
            } else if (deviceId == null) {
                ctx.close();
            } else if (type == AUTH) {
                auth(ctx.channel(), body);
            } else if (type == FILE_REQUEST && key != null) {
                byte[] plain = FarDevice.open(body, key);
                if (plain == null) return;
                FiletransSession.Reply reply = answer(FiletransSession.Request.parseFrom(plain));
                if (reply != null) FarDevice.send(ctx.channel(), FILE_REQUEST, MySodiumUtil.encryptWithKey(reply.toByteArray(), key));
            }
        }

        void auth(Channel ch, byte[] body) throws InvalidProtocolBufferException {
            String password = state.farDevices.get(deviceId);
            String sealedWith = password + deviceId;
            byte[] plain = FarDevice.open(body, sealedWith);
            if (plain == null) plain = FarDevice.open(body, sealedWith = deviceId);
            if (plain != null) authFdnum = FiletransSession.Request.parseFrom(plain).getAuthRequest().getFdnum();
            boolean right = plain != null && FiletransSession.Request.parseFrom(plain).getAuthRequest()
                    .getPassword().toStringUtf8().equals(password);
            Session.AuthResult.Builder result = Session.AuthResult.newBuilder();
            if (right) {
                key = sealedWith;
                result.setStatus(Session.AuthResult.Status.SUCCESS).setDevtype(Session.DevType.Dev_Win)
                        .setHostName(ByteString.copyFromUtf8("far-" + deviceId)).setVersion(ByteString.copyFromUtf8("1.0"))
                        .setSessionEncryptkey(ByteString.copyFromUtf8(UUID.randomUUID().toString()));
            } else {
                result.setStatus(Session.AuthResult.Status.PASSWORD_ERR);
            }
            byte[] answer = FiletransSession.Reply.newBuilder().setAuthResult(result).build().toByteArray();
            FarDevice.send(ch, AUTH, right ? MySodiumUtil.encryptWithKey(answer, password + deviceId) : answer);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            cause.printStackTrace();
            ctx.close();
        }
    }

    /** A path of the app's requests as a file of the folder: the far device's own paths, or relative to the folder. */
    File file(String path) {
        if (drive != null && path.startsWith(drive)) return new File(folder, path.substring(drive.length()).replace('\\', '/'));
        File f = new File(path);
        return f.getAbsolutePath().startsWith(folder.getAbsolutePath()) ? f : new File(folder, path);
    }

    FiletransSession.Reply answer(FiletransSession.Request req) {
        long pos = req.hasUploadReq() && req.getUploadReq().getState() != 2 ? req.getUploadReq().getFilepos()
                : req.hasDownloadReq() ? req.getDownloadReq().getFilepos() : -1;
        if (pos >= holdFrom) return null;
        FiletransSession.Reply.Builder reply = FiletransSession.Reply.newBuilder();
        if (req.hasFilelistReq()) {
            FiletransSession.FileListRequest list = req.getFilelistReq();
            File dir = file(list.getPath().toStringUtf8());
            File[] entries = drive != null && list.getPath().isEmpty() ? new File[]{folder} : dir.listFiles();
            FiletransSession.FileList.Builder rep = reply.getFilelistRepBuilder().setPath(list.getPath()).setType(list.getType());
            if (entries == null) return reply.setStatus(FiletransSession.Status.STATUS_FILELIST_INVALIDPATH).build();
            Arrays.sort(entries);
            for (File f : entries) {
                boolean isDrive = drive != null && f.equals(folder);
                String path = drive == null ? f.getPath() : drive + "\\" + folder.toPath().relativize(f.toPath()).toString().replace('/', '\\');
                rep.addItem1(FiletransSession.Item.newBuilder().setPath(ByteString.copyFromUtf8(path))
                        .setDisplayname(ByteString.copyFromUtf8(isDrive ? drive : f.getName())).setPathtype(isDrive ? 3 : f.isDirectory() ? 9 : 1)
                        .setType(ByteString.copyFromUtf8(f.isDirectory() ? "dir" : "file"))
                        .setSize(f.isDirectory() ? 0 : f.length()).setModificationTime(f.lastModified() / 1000));
            }
            rep.setItemCount4(entries.length);
            return reply.setStatus(FiletransSession.Status.STATUS_FILELIST_SUCCESS).build();
        } else if (req.hasUploadReq()) {
            FiletransSession.UploadRequest up = req.getUploadReq();
            File f = file(up.getPath().toStringUtf8());
            FiletransSession.UploadReply.Builder rep = reply.getUploadRepBuilder().setPath(up.getPath());
            if (up.getState() == 2) {
                boolean made = f.isDirectory() || f.mkdirs();
                return reply.setStatus(made ? FiletransSession.Status.STATUS_UPLOAD_CREATREDIR_OK
                        : FiletransSession.Status.STATUS_UPLOAD_CREATREDIR_FAIL).build();
            }
            try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
                if (up.getState() == 1) out.setLength(0);
                out.seek(up.getFilepos());
                out.write(up.getData().toByteArray());
            } catch (IOException e) {
                return reply.setStatus(FiletransSession.Status.STATUS_UPLOAD_WRITEERR).build();
            }
            rep.setFilepos(up.getFilepos() + up.getData().size()).setFilesize(up.getFilesize()).setFiletime(f.lastModified() / 1000);
            return reply.setStatus(FiletransSession.Status.STATUS_UPLOAD_SUCCESS).build();
        } else if (req.hasDownloadReq()) {
            FiletransSession.DownloadRequest down = req.getDownloadReq();
            FiletransSession.DownloadReply.Builder rep = reply.getDownloadRepBuilder().setPath(down.getPath()).setFilepos(down.getFilepos());
            try (RandomAccessFile in = new RandomAccessFile(file(down.getPath().toStringUtf8()), "r")) {
                byte[] data = new byte[(int) Math.max(0, Math.min(CHUNK, in.length() - down.getFilepos()))];
                in.seek(down.getFilepos());
                in.readFully(data);
                rep.setData(ByteString.copyFrom(data));
            } catch (IOException e) {
                return reply.setStatus(FiletransSession.Status.STATUS_DOWNLOAD_READERR).build();
            }
            return reply.setStatus(FiletransSession.Status.STATUS_DOWNLOAD_SUCCESS).build();
        } else if (req.hasRenameReq()) {
            FiletransSession.RenameRequest rename = req.getRenameReq();
            File from = file(rename.getOldName().toStringUtf8()), to = file(rename.getNewName().toStringUtf8());
            boolean renamed = from.exists() && !to.exists() && from.renameTo(to);
            reply.getRenameRepBuilder().setNewName(ByteString.copyFromUtf8(to.getName()));
            return reply.setStatus(renamed ? FiletransSession.Status.STATUS_RENAME_SUCCESS
                    : FiletransSession.Status.STATUS_RENAME_FAIL).build();
        }
        return null;
    }
}
