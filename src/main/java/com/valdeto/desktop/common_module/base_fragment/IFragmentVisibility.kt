/*
 * Visibility callbacks with empty default bodies, so implementers override only the ones they
 * need.
 */
package com.valdeto.desktop.common_module.base_fragment

interface IFragmentVisibility {
    fun onInvisible() {

    }

    fun onVisible() {

    }

    fun onResumeVisible() {

    }

    fun onFirstVisible() {

    }
}
