/*
 * Keeps two process-wide sets of integer request ids: reqIds is read-only, while mutableReqIds can
 * be changed at runtime.
 */
package com.valdeto.desktop.common_module.constant

object CommonReqConstants {
    val reqIds =
        setOf(
            10090,
            30005,
            500004,
            500001,
            500002,
            10107,
            10108,
            10109,
            10120,
            11020,
            12201,
            12202,
            10063,
            10045,
            30007,
            30037,
            30022
        )

    /**
     * All three starting ids here also appear in reqIds.
     */
    val mutableReqIds =
        mutableSetOf(
            500002,
            500001,
            500004
        )
}
