// Stand-in for com.bun.miitmdid.supplier.IdSupplier (MSA OAID SDK, a vendor download; not served by
// any registry here): gives the device's advertising ids.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    /** The OAID, or null when there is none. */
    String getOAID();

    /** Releases the supplier. */
    void shutDown();
}
