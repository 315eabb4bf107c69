/*
 * Plain holder for an acknowledgment: a boolean flag together with the erizoId and connectionId it
 * belongs to, set by the constructor and changeable through setters or the public fields.
 */
package com.valdeto.zulerengine.model;

public class AckInfo {
    public boolean flag;
    public String erizoId;
    public String connectionId;
    public AckInfo(boolean flag, String erizoId, String connectionId) {
        this.flag = flag;
        this.erizoId = erizoId;
        this.connectionId = connectionId;
    }
    public String getConnectionId() {
        return connectionId;
    }
    public String getErizoId() {
        return erizoId;
    }
    public boolean isFlag() {
        return flag;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }
    public void setErizoId(String erizoId) {
        this.erizoId = erizoId;
    }
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    @Override
    public String toString() {
        // Both ids are quoted, so a null id prints as 'null'.
        return "AckInfo{" +
                "flag=" + flag +
                ", erizoId='" + erizoId + '\'' +
                ", connectionId='" + connectionId + '\'' +
                '}';
    }
}
