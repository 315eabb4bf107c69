package com.valdeto.desktop.common_module.router.service
