package com.valdeto.desktop.common_module.extension
