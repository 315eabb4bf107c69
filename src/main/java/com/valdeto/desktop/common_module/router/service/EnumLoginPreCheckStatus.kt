package com.valdeto.desktop.common_module.router.service

/**
 * What [ILoginService.doLoginDeskIn] finds before it sends a sign-in: PASS when the request went
 * out (its outcome comes later through the callback), otherwise why it was not sent.
 */
enum class EnumLoginPreCheckStatus {
    PASS,
    PARAMS_INVALID,
    CENTER_DISCONNECTED
}
