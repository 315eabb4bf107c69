package com.valdeto.desktop.product_module

import com.google.gson.reflect.TypeToken
import com.valdeto.desktop.product_module.model.MouseFrequency

/**
 * Same type as ProductHelperMouseFreqTypeToken1, kept as a separate class.
 */
class ProductHelperMouseFreqTypeToken2 : TypeToken<MouseFrequency>() {}
