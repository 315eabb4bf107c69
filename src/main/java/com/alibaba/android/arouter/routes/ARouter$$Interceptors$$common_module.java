/*
 * Registers LoginInterceptor in the interceptor map under key 1, its priority. Only the class is
 * stored, so no interceptor instance is created here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.valdeto.desktop.common_module.router.LoginInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$common_module implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(1, LoginInterceptor.class);
  }
}
