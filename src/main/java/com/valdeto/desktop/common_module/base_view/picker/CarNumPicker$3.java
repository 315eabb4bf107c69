package com.valdeto.desktop.common_module.base_view.picker;

import com.google.gson.reflect.TypeToken;
import com.valdeto.desktop.common_module.common.CarNumModel;

import java.util.List;

/**
 * Gson type token for parsing a list of CarNumModel.
 */
public class CarNumPicker$3 extends TypeToken<List<CarNumModel>> {
}
