/*
 * Keeps one TCP connection to a host, opened on a background thread, and passes received bytes to
 * a TdControlListener. connect starts a SocketThread that opens the socket, publishes it and its
 * streams under this object's monitor, reports status 1, then reads chunks of up to 8 KB and hands
 * a copy of each chunk to onMessageResponse. closeConnection sets stopped, closes the streams and
 * the socket, and interrupts the thread; because stopped is checked under the same lock, a connect
 * that finishes after a close drops its new socket. Outgoing bytes go through sendBuffer, which
 * queues a ProbeSendTask on the IO executor, or through sendBytes, which writes on the caller's
 * thread. The listener must be set before connecting, because the status and data callbacks call
 * it without a null check.
 */
package com.valdeto.desktop.common_module.net;

import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.utils.LogX;

import app.net.probe.ProbeSendTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

public class TdProbeClient {
   public String logTag = TdProbeClient.class.getSimpleName();
   public Socket socket;
   public InputStream inputStream;
   public OutputStream outputStream;

   public SocketThread socketThread;

   /**
    * startConnectThread clears this flag and closeConnection sets it; the read loop reads it
    * without the lock, and the socket is published under the lock.
    */
   public boolean stopped = false;
   public TdControlListener controlListener;
   /**
    * Passed as the second argument of every listener callback; the read buffer is sized separately
    * at 8 KB.
    */
   public int maxPacketSize = 65507;

   /**
    * Writes and flushes on the caller's thread and does nothing while no stream is open. It prints
    * and swallows an IOException and returns null in every case.
    */
   private Object writeData(byte[] data) {
      try {
         if (outputStream != null) {
               outputStream.write(data);
               outputStream.flush();
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Each call builds and starts a fresh SocketThread and overwrites the reference, so a thread
    * started earlier runs until its own loop ends. Clearing stopped first lets a reconnect go
    * ahead after closeConnection.
    */
   public void startConnectThread(String host, int port) {
      stopped = false;
      socketThread = new SocketThread(host, port);
      socketThread.start();
   }


   public void connect(String host, int port) {
      startConnectThread(host,port);
   }

   /**
    * disconnect
    */
   public synchronized void closeConnection() {
      // disconnect
      stopped = true;
      // Closes output, then input, then the socket, setting each to null. If one close throws, the
      // finally block tries again on those still non-null and ignores further errors.
      try {
         if (null != outputStream) {
            outputStream.close();
            outputStream = null;
         }
         if (null != inputStream) {
            inputStream.close();
            inputStream = null;
         }
         if (null != socket) {
            socket.close();
            socket = null;
         }
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            if (null != outputStream) {
               outputStream.close();
               outputStream = null;
            }
         } catch (IOException e) {

         }
         try {
            if (null != inputStream) {
               inputStream.close();
               inputStream = null;
            }

         } catch (IOException e) {

         }
         try {
            if (null != socket) {
               socket.close();
               socket = null;
            }
         } catch (IOException e) {
         }
      }
      // The interrupt only sets the flag the read loop checks; closing the socket above is what
      // makes a blocked read throw.
      if (null != socketThread) {
         socketThread.interrupt();
      }
   }

   public void disconnect() {
      closeConnection();
   }


    /**
     * Every false result also reports status -1 to the listener, so the read loop's own condition
     * sends that notice once the socket is null.
     */
    public boolean isConnected(){
         boolean isConnected =  socket != null && socket.isConnected();
         if (!isConnected){
            controlListener.onClientStatusConnectChanged(-1, maxPacketSize);
         }
        return isConnected;
    }

    /**
     * Copies the remaining bytes, which moves the buffer's position to its limit. The copy and
     * this client go to a ProbeSendTask run by AppExecutor's IO executor, so the caller does not
     * wait on the socket.
     */
    public void sendBuffer(ByteBuffer byteBuffer) {
      int size = byteBuffer.remaining();
      byte[] data = new byte[size];
        byteBuffer.get(data);
        AppExecutor.INSTANCE.runInIO(new ProbeSendTask(this,data));

    }

    /**
     * Connects once to the host and port given at construction, then reads until the connection
     * ends.
     */
    public class SocketThread extends Thread {
      public String host;
      public int port;
      public SocketThread(String host, int port) {
         this.host = host;
         this.port = port;
      }

      @Override
      public void run() {
         LogX.debugWithTag(logTag,"probe_task tcp SocketThread start ");
         // Thread.run does nothing here because the thread was built without a Runnable.
         super.run();
         try {
            // Closes a socket left from an earlier connection before a new one is opened.
            if (null != socket) {
               socket.close();
               socket = null;
            }
            InetAddress serverAddr = InetAddress.getByName(host);
            // The constructor blocks until the socket connects or throws. An IOException ends the
            // thread with a log entry and no status callback.
            Socket newSocket = new Socket(serverAddr, port);
            newSocket.setTcpNoDelay(true);

            newSocket.setSendBufferSize(8 * 1024);
            newSocket.setReceiveBufferSize(8 * 1024);

            // Holds the same monitor as closeConnection, so a close during the blocking connect
            // makes this thread discard the new socket instead of publishing it.
            synchronized (TdProbeClient.this) {
               if (stopped) {
                  newSocket.close();
                  return;
               }
               socket = newSocket;
            }
            // When this check fails, isConnected has already sent status -1.
            if (!isConnected()) {

               LogX.errorWithTag(logTag,"SocketThread connect fail");

               return;
            }
            synchronized (TdProbeClient.this) {
               outputStream = newSocket.getOutputStream();
               inputStream = newSocket.getInputStream();
            }
            // Status 1 is sent only after both streams are set, so a listener that sends at once
            // finds outputStream ready.
            controlListener.onClientStatusConnectChanged(1, maxPacketSize);
         } catch (IOException e) {
            LogX.errorWithTag(logTag,"SocketThread connect io exception = " + e.getMessage());

            e.printStackTrace();
            return;
         }
         LogX.debugWithTag(logTag,"SocketThread connect over ");
         // Reads until disconnect, stop, interrupt, a null stream, end of stream or an
         // IOException.
         int recv_size = -1;
         // Reused for every read; each delivered chunk is copied out of it.
         byte[] recv_bytes = new byte[8 * 1024];
         while (isConnected() && !stopped && !isInterrupted()) {
            try {
               // Reads the field once, so the null check and the read use the same stream even if
               // closeConnection clears the field in between.
               InputStream inputStream = TdProbeClient.this.inputStream;
               if (inputStream != null) {
                  // Blocks until data arrives; -1 means the peer closed its side, which ends the
                  // loop without a status callback.
                  recv_size = inputStream.read(recv_bytes);
                  if (recv_size < 0) {
                     break;
                  }

                  if (recv_size > 0) {
                     ByteBuffer encrypted = ByteBuffer.wrap(recv_bytes, 0, recv_size);
                     // Copies only the bytes received, so the shared buffer can be reused. For
                     // example, a 300-byte read delivers a 300-byte array.
                     byte[] recDataArr = new byte[recv_size];
                     encrypted.get(recDataArr);
                     controlListener.onMessageResponse(recDataArr, maxPacketSize);
                  }
                  LogX.debugWithTag(logTag,"probe_task SocketThread read listening");
               } else {
                  break;
               }
            } catch (IOException e) {
               LogX.errorWithTag(logTag,"probe_task SocketThread read io exception = " + e.getMessage() );
               e.printStackTrace();
               break;
            }
         }

      }
   }

   public void setControlListener(TdControlListener controlListener) {
      this.controlListener = controlListener;
   }



   /**
    * Unlike sendBuffer, this writes on the caller's thread; the return value is always null.
    */
   public Object sendBytes(byte[] bytes) {
      return writeData(bytes);
   }

}
