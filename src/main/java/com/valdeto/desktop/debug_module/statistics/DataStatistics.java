/*
 * Holds the process-wide connection statistics that the debug panel reads: connection state and
 * timing, mode, server address, environment, lost packets, plus one group of figures for the
 * controlling side and one for the controlled side. Most fields are public and written directly;
 * only the environment type and the sides' net speed, byte rate and frame setters go through
 * PropertyChangeSupport, so only those changes notify listeners. The single instance is created
 * lazily on the first getInstance call.
 */
package com.valdeto.desktop.debug_module.statistics;

import android.graphics.Point;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class DataStatistics {

    /**
     * Shared by this class and both inner classes, whose setters fire through it; no event is sent
     * when the old and new values are equal.
     */
    public PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public volatile boolean connected;

    /**
     * 连接成功的时间
     */
    public volatile long connectStartTime;
    /**
     * 连接publicserver成功时
     */
    public volatile long connectEndTime;

    public volatile int disconnectTimes;

    /**
     * 0.初始化 1.控制端 2.被控端
     */
    public volatile int mode = 0;


    /**
     * Inner, non-static classes, so their setters can reach this object's change support and
     * listeners.
     */
    public final Control control = new Control();
    public final Controlled controlled = new Controlled();

    public volatile String serverAddress;
    public volatile int environmentType;
    public volatile int lossPacketCount;

    /**
     * A listener added twice is notified twice, once for each registration.
     */
    public void addListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }


    public void setEnvironmentType(int environmentType) {
        // The event fires before the field is assigned, so a listener that calls
        // getEnvironmentType during the callback still reads the old value.
        propertyChangeSupport.firePropertyChange("EnvironmentType", this.environmentType, environmentType);
        this.environmentType = environmentType;
    }

    public static DataStatistics getInstance() {
        // Double-checked creation; the volatile instance field lets the unlocked first check see
        // only a fully built object.
        if (instance == null) {
            synchronized (DataStatistics.class) {
                if (instance == null) {
                    instance = new DataStatistics();
                }
            }
        }
        return instance;
    }

    public static volatile DataStatistics instance;


    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * 连接publicserver成功的耗时
     */
    public long getConnectConsumeTime() {
        // Zero while neither time is set; negative when the start is set but the end is not yet.
        return connectEndTime - connectStartTime;
    }

    public Control getControl() {
        return control;
    }

    public Controlled getControlled() {
        return controlled;
    }

    public int getMode() {
        return mode;
    }

    public int getDisconnectTimes() {
        return disconnectTimes;
    }

    public int getEnvironmentType() {
        return environmentType;
    }

    public int getLossPacketCount() {
        return lossPacketCount;
    }

    public boolean isConnected() {
        return connected;
    }


    /**
     * Figures for the controlling side. Only netSpeed, rcvByteRate and rcvFrames have notifying
     * setters; the other fields are written directly and show on the panel only at its next
     * rebuild.
     */
    public class Control {
        public int connectType;

        /**
         * These two points stay null until assigned; the panel shows zeros for them then.
         */
        public Point cursorPosition;
        public Point solution;
        public int rcvPackets;
        public int rcvByteRate;
        public int sendPackets;
        public int rcvFrames;
        public String address;
        public int netSpeed;
        public String platform;

        public int transferDisconnectTimes;
        public int upnpDisconnectTimes;
        public int udxDisconnectTimes;


        public String getAddress() {
            return address;
        }

        public void setNetSpeed(int netSpeed) {
            // Fires before assigning, like the environment setter; the net-control rate task calls
            // it once a second.
            propertyChangeSupport.firePropertyChange("Control_NetSpeed", this.netSpeed, netSpeed);
            this.netSpeed = netSpeed;
        }

        public void setRcvByteRate(int rcvByteRate) {
            propertyChangeSupport.firePropertyChange("Control_RcvByteRate", this.rcvByteRate, rcvByteRate);
            this.rcvByteRate = rcvByteRate;
        }

        public void setRcvFrames(int rcvFrames) {
            propertyChangeSupport.firePropertyChange("Control_RcvFrames", this.rcvFrames, rcvFrames);
            this.rcvFrames = rcvFrames;
        }

        public int getConnectType() {
            return connectType;
        }

        public int getTransferDisconnectTimes() {
            return transferDisconnectTimes;
        }

        public int getUdxDisconnectTimes() {
            return udxDisconnectTimes;
        }

        public int getUpnpDisconnectTimes() {
            return upnpDisconnectTimes;
        }

        public String getPlatform() {
            return platform;
        }

        public int getNetSpeed() {
            return netSpeed;
        }

        public int getSendPackets() {
            return sendPackets;
        }

        public Point getCursorPosition() {
            return cursorPosition;
        }

        public int getRcvPackets() {
            return rcvPackets;
        }

        public int getRcvByteRate() {
            return rcvByteRate;
        }

        public int getRcvFrames() {
            return rcvFrames;
        }

        public Point getSolution() {
            return solution;
        }
    }

    /**
     * Figures for the controlled side; only netSpeed notifies listeners, and the controlled-side
     * rate task sets it once a second.
     */
    public class Controlled {
        public Point cursorPosition;
        public int rcvPackets;
        public int sendPackets;
        public String address;
        public int netSpeed;

        public String getAddress() {
            return address;
        }

        public int getNetSpeed() {
            return netSpeed;
        }

        public int getSendPackets() {
            return sendPackets;
        }

        public void setNetSpeed(int netSpeed) {
            propertyChangeSupport.firePropertyChange("Controlled_NetSpeed", this.netSpeed, netSpeed);
            this.netSpeed = netSpeed;
        }

        public int getRcvPackets() {
            return rcvPackets;
        }

        public Point getCursorPosition() {
            return cursorPosition;
        }
    }


}
