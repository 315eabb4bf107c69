/*
 * Binds IBaseResp to CenterRes, so subclasses implement getType and onResp for it.
 */
package com.valdeto.desktop.common_module.net.response;

public abstract class ICenterResp implements IBaseResp<CenterRes> {
}
