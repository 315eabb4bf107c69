/*
 * Binds IBaseResp to ScreenControlRes, so subclasses implement getType and onResp for it.
 */
package com.valdeto.desktop.common_module.net.response;

public abstract class IScreenControlResp implements IBaseResp<ScreenControlRes> {
}
