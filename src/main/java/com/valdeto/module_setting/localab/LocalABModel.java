/*
 * Base for models identified by key(): equals and hashCode use only the key, so any two models
 * with equal keys are equal, even across subclasses.
 */
package com.valdeto.module_setting.localab;

import androidx.annotation.NonNull;

public abstract class LocalABModel {

    /**
     * 采用关键词作为ID.
     */
    @NonNull
    public abstract String key();

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LocalABModel) {
            // key() must not return null, or equals and hashCode throw NullPointerException.
            return key().equals(((LocalABModel)obj).key());
        }
        return  false;
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
