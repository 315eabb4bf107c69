package com.valdeto.desktop.myprofile_module.utils

/**
 * Holds no members; the empty companion object lets extensions attach to it.
 */
class ContentTypeParseUtil {

    companion object
}
