// Stand-in for com.bun.miitmdid.core.IIdentifierListener (MSA OAID SDK, a vendor download; not served
// by any registry here): receives the id supplier once the SDK knows whether ids are supported.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
