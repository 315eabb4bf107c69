package com.valdeto.desktop.common_module.base_view.picker;

import com.google.gson.reflect.TypeToken;
import com.valdeto.desktop.common_module.common.RegionModel;

import java.util.List;

/**
 * Gson type token for a RegionModel list.
 */
public class ProvinceCityPicker$3 extends TypeToken<List<RegionModel>> {
}
