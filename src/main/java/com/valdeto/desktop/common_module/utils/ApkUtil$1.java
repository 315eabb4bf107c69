package com.valdeto.desktop.common_module.utils;

import com.valdeto.desktop.common_module.common.AppModel;

import java.util.Comparator;

public class ApkUtil$1 implements Comparator<AppModel> {
    @Override
    public int compare(AppModel first, AppModel second) {
        // Sorts newest update first; never returns 0, so equal times don't compare as equal.
        return first.getLastUpdateTime() < second.getLastUpdateTime() ? 1 : -1;
    }
}
