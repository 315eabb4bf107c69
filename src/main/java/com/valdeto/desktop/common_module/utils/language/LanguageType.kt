/*
 * Declares an empty singleton object that has no members.
 */
package com.valdeto.desktop.common_module.utils.language

object LanguageType
