/*
 * Binds IBaseResp to ControlRes, so subclasses implement getType and onResp for it.
 */
package com.valdeto.desktop.common_module.net.response;

public abstract class IControlResp implements IBaseResp<ControlRes> {
}
