/*
 * Class holding only an empty companion object, so it defines no result values.
 */
package com.valdeto.desktop.todesk_api.constant

class MeetingResult {


    companion object
}
