/*
 * Gets the device's OAID through MdidSdkHelper. startIdentification calls InitSdk with this object
 * as the IIdentifierListener. When the SDK calls OnSupport, the OAID is read, the supplier is shut
 * down, and the support flag and OAID are passed to AppIdsUpdater. Results arrive only through
 * OnSupport, and startIdentification only logs the init return code.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    public AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            // A null supplier ends the call without notifying appIdsUpdater, so the caller gets no
            // callback in that case.
            return;
        }

        String oaid = _supplier.getOAID();
        // The OAID is read before shutDown, so the supplier is released only after use; the OAID
        // may be null or empty, hence @Nullable on the updater.
        _supplier.shutDown();
        if (null != appIdsUpdater) {
            appIdsUpdater.onIdsAvailable(isSupport, oaid);
        }
    }

    public final int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    public void startIdentification(Context context) {
        long curTime = System.currentTimeMillis();
        int errCode = initSdk(context);
        long measureTime = System.currentTimeMillis() - curTime;
        // Logs the InitSdk return code under this class's simple name.
        Log.d(this.getClass().getSimpleName(), "return value: " + errCode);
    }

    public interface AppIdsUpdater {
        public void onIdsAvailable(boolean isSupport, @Nullable String oaid);
    }
}
