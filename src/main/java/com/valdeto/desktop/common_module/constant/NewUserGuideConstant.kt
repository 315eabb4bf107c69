/*
 * Two top-level string keys for the new-user guide's theme and language.
 */
package com.valdeto.desktop.common_module.constant

const val NEW_USER_GUIDE_BLACK_THEME = "NEW_USER_GUIDE_BLACK_THEME"

const val NEW_USER_GUIDE_LANGUAGE = "NEW_USER_GUIDE_LANGUAGE"
