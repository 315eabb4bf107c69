/*
 * Binds IBaseResp to CameraClientRes, so subclasses implement getType and onResp for it.
 */
package com.valdeto.desktop.common_module.net.response;

public abstract class ICameraClientResp implements IBaseResp<CameraClientRes> {
}
