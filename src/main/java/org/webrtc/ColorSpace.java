/*
 * Immutable holder for four integer color space identifiers, built and read by native code through
 * the annotated constructor and getters, with toString for logging.
 */
package org.webrtc;

public class ColorSpace {
    private final int primaryId;
    private final int transferId;
    private final int matrixId;
    private final int rangeId;

    @CalledByNative
    public ColorSpace(int primaryId, int transferId, int matrixId, int rangeId) {
        // Values are stored as given with no range checks, so any int, negative included, passes
        // through unchanged.
        this.primaryId = primaryId;
        this.transferId = transferId;
        this.matrixId = matrixId;
        this.rangeId = rangeId;
    }

    @CalledByNative
    public int getMatrixId() {
        return this.matrixId;
    }

    @CalledByNative
    public int getPrimaryId() {
        return this.primaryId;
    }

    @CalledByNative
    public int getRangeId() {
        return this.rangeId;
    }

    @CalledByNative
    public int getTransferId() {
        return this.transferId;
    }

    @Override
    public String toString() {
        return "ColorSpace{primaryId=" + this.primaryId + ", transferId=" + this.transferId + ", matrixId=" + this.matrixId + ", rangeId=" + this.rangeId + '}';
    }
}
