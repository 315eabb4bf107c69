// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads what the stand-in needs out of an SDP text: ICE credentials, media sections, codecs, tracks, candidates. */
final class SessionDescriptionText {
    static final class Section {
        String kind;       // audio, video, application
        String mid;
        String direction = "sendrecv";
        final List<String> payloadTypes = new ArrayList<>();
        final Map<String, String> codecNames = new LinkedHashMap<>();   // payload type -> codec name
        final Map<String, String> fmtp = new LinkedHashMap<>();         // payload type -> fmtp line
        final List<String[]> msids = new ArrayList<>();                 // {streamId, trackId}
    }

    String iceUfrag;
    String icePwd;
    final List<Section> sections = new ArrayList<>();
    final List<String> candidates = new ArrayList<>();

    static SessionDescriptionText parse(String sdp) {
        SessionDescriptionText result = new SessionDescriptionText();
        Section current = null;
        for (String raw : sdp.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("m=")) {
                current = new Section();
                String[] parts = line.substring(2).split(" ");
                current.kind = parts[0];
                for (int i = 3; i < parts.length; i++) {
                    current.payloadTypes.add(parts[i]);
                }
                result.sections.add(current);
            } else if (line.startsWith("a=ice-ufrag:")) {
                if (result.iceUfrag == null) result.iceUfrag = line.substring("a=ice-ufrag:".length());
            } else if (line.startsWith("a=ice-pwd:")) {
                if (result.icePwd == null) result.icePwd = line.substring("a=ice-pwd:".length());
            } else if (line.startsWith("a=candidate:")) {
                result.candidates.add(line.substring(2));
            } else if (current != null) {
                if (line.startsWith("a=mid:")) {
                    current.mid = line.substring("a=mid:".length());
                } else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly")
                        || line.equals("a=inactive")) {
                    current.direction = line.substring(2);
                } else if (line.startsWith("a=rtpmap:")) {
                    String[] parts = line.substring("a=rtpmap:".length()).split(" ", 2);
                    if (parts.length == 2) current.codecNames.put(parts[0], parts[1].split("/")[0]);
                } else if (line.startsWith("a=fmtp:")) {
                    String[] parts = line.substring("a=fmtp:".length()).split(" ", 2);
                    if (parts.length == 2) current.fmtp.put(parts[0], parts[1]);
                } else if (line.startsWith("a=msid:")) {
                    String[] parts = line.substring("a=msid:".length()).split(" ");
                    if (parts.length == 2) current.msids.add(parts);
                }
            }
        }
        return result;
    }

    /** The ufrag a candidate line names, or null. */
    static String ufragOf(String candidate) {
        String[] parts = candidate.split(" ");
        for (int i = 0; i + 1 < parts.length; i++) {
            if (parts[i].equals("ufrag")) return parts[i + 1];
        }
        return null;
    }

    Section section(String kind) {
        for (Section section : sections) {
            if (section.kind.equals(kind)) return section;
        }
        return null;
    }
}
