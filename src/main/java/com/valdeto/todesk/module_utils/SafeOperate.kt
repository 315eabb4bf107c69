package com.valdeto.todesk.module_utils
