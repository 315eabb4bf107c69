/*
 * Carries the peer and source identifiers of a video track; native code reads them through the two
 * annotated getters.
 */
package org.webrtc;

public class VideoTrackInfo
{
    static private String TAG = VideoTrackInfo.class.getSimpleName();

    private String peer_id;
    private String source_id;

    @CalledByNative
    public String getPeer() { return peer_id;}

    @CalledByNative
    public String getSource() {return source_id;}

    public void setPeer(String id) {peer_id =id;}

    public void setSource(String id) {source_id = id;}
}
