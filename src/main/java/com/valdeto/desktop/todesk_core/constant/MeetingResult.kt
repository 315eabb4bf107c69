/*
 * Declares MeetingResult with no members beyond an empty companion object.
 */
package com.valdeto.desktop.todesk_core.constant

class MeetingResult {
    companion object
}
