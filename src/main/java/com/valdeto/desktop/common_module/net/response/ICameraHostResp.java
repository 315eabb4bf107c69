/*
 * Binds IBaseResp to CameraHostRes, so subclasses implement getType and onResp for it.
 */
package com.valdeto.desktop.common_module.net.response;

public abstract class ICameraHostResp implements IBaseResp<CameraHostRes> {
}
