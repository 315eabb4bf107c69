/*
 * Shared holder for LocalAB state: concurrent maps of models, groups and string values, all keyed
 * by string, plus a LocalABProcessor and an initialized flag that starts false.
 */
package com.valdeto.module_setting.localab;

import com.valdeto.desktop.module_mmkv.core.LocalABProcessor;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocalABManager {

    public static final LocalABManager instance = new LocalABManager();

    public final Map<String, LocalABModel> models = new ConcurrentHashMap<>();
    public final Map<String, GroupModel>   groups = new ConcurrentHashMap<>();
    public final Map<String, String>        values = new ConcurrentHashMap<String, String>();

    /**
     * Built when the class initializes, so BaseAppUtil must already supply the app context then.
     */
    public final LocalABProcessor    processor = new LocalABProcessor(BaseAppUtil.getAppContext());

    public final AtomicBoolean initialized = new AtomicBoolean(false);
}
