/*
 * Provides two independent string helpers. unescapeJava turns backslash escapes back into
 * characters, and formatJson re-indents JSON with tabs by scanning it character by character,
 * without parsing. Neither helper keeps state between calls.
 */
package com.valdeto.todesk.module_utils

object JsonUtilKt {

    private fun appendIndent(sb: StringBuilder, indent: Int) {
        for (i in 0 until indent) {
            sb.append('\t')
        }
    }

    @Throws(IllegalArgumentException::class)
    fun unescapeJava(theString: String): String {
        val len = theString.length
        val out = StringBuffer(len)
        var i = 0
        while (i < len) {
            val next = theString[i]
            i++
            if (next == '\\') {
                val esc = theString.getOrNull(i) ?: throw IllegalArgumentException("Malformed escape sequence.")
                i++
                if (esc == 'u') {
                    // 处理 Unicode 转义
                    var value = 0
                    // Each hex digit is shifted in from the right, so for 0041 the value goes 0,
                    // 0, 4, 65.
                    for (k in 0 until 4) {
                        val c = theString.getOrNull(i) ?: throw IllegalArgumentException("Malformed   \\uxxxx   encoding.")
                        i++
                        when (c) {
                            in '0'..'9' -> value = (value shl 4) + c.code - '0'.code
                            in 'a'..'f' -> value = (value shl 4) + 10 + c.code - 'a'.code
                            in 'A'..'F' -> value = (value shl 4) + 10 + c.code - 'A'.code
                            else -> throw IllegalArgumentException("Malformed   \\uxxxx   encoding.")
                        }
                    }
                    out.append(value.toChar())
                } else {
                    var charToAppend = esc
                    when (esc) {
                        't' -> charToAppend = '\t'
                        'r' -> charToAppend = '\r'
                        'n' -> charToAppend = '\n'
                        'f' -> charToAppend = '\u000C'
                    }
                    out.append(charToAppend)
                }
                continue
            }
            out.append(next)
        }
        return out.toString()
    }

    /**
     * Quotes are not tracked, so braces and commas inside string values also break lines; only a
     * comma directly after a backslash is left unbroken. Existing whitespace is kept. Extra
     * closers drive indent negative, which appendIndent treats as no indent. For example,
     * {"a":1,"b":[2]} becomes the lines {, tab "a":1, tab "b":[, two tabs 2, tab ], and }.
     */
    fun formatJson(json: String?): String {
        if (json.isNullOrEmpty()) return ""
        val sb = StringBuilder()
        var indent = 0
        var prevChar = '\u0000'

        for (c in json) {
            when (c) {
                '{', '[' -> {
                    sb.append(c).append('\n')
                    indent++
                    appendIndent(sb, indent)
                }
                '}', ']' -> {
                    sb.append('\n')
                    indent--
                    appendIndent(sb, indent)
                    sb.append(c)
                }
                ',' -> {
                    sb.append(c)
                    if (prevChar != '\\') {
                        sb.append('\n')
                        appendIndent(sb, indent)
                    }
                }
                else -> {
                    sb.append(c)
                }
            }
            prevChar = c
        }
        return sb.toString()
    }
}
