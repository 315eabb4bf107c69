package com.valdeto.desktop.product_module

import com.google.gson.reflect.TypeToken
import com.valdeto.desktop.product_module.model.MouseFrequency

/**
 * Carries the full MouseFrequency type for Gson deserialization.
 */
class ProductHelperMouseFreqTypeToken1 : TypeToken<MouseFrequency>() {}
