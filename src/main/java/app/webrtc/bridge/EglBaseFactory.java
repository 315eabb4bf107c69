/*
 * Builds EGL wrappers for rendering and chooses between the EGL 1.4 and EGL 1.0 implementations.
 * createEglBase decides by the shared context: with none it takes 1.4 when the device supports it
 * and 1.0 otherwise, and with a context the context's own type decides. The per-version creators
 * unwrap a shared context to its raw handle before building the wrapper. getClientVersion reads
 * the OpenGL ES version from a config attribute array.
 */
package app.webrtc.bridge;

import android.opengl.EGL14;

import androidx.annotation.Nullable;

import org.webrtc.EglBase;
import org.webrtc.EglBase10;
import org.webrtc.EglBase10Impl;
import org.webrtc.EglBase14;
import org.webrtc.EglBase14Impl;

public final class EglBaseFactory {

  public static EglBase.ConfigBuilder newConfigBuilder() {
    return new EglBase.ConfigBuilder();
  }

  public static EglBase createDefaultEglBase() {
    return createEglBase(null, EglBase.CONFIG_PLAIN);
  }

  public static EglBase createEglBase(@Nullable EglBase.Context sharedEglContext, final int[] configAttributes) {
    if (sharedEglContext == null) {
      return EglBase14Impl.isEGL14Supported() ? createEgl14WithoutContext(configAttributes) : createEgl10WithoutContext(configAttributes);
    } else if (sharedEglContext instanceof EglBase14.Context)  {
      return createEgl14((EglBase14.Context) sharedEglContext, configAttributes);
    } else if (sharedEglContext instanceof EglBase10.Context) {
      return createEgl10((EglBase10.Context) sharedEglContext, configAttributes);
    }
    // Reached for any non-null context that is neither a 1.4 nor a 1.0 context.
    throw new IllegalArgumentException("Unrecognized Context");
  }

  public static EglBase10 createEgl10(EglBase10.Context sharedContext, final int[] configAttributes) {
    // A null shared context becomes a null raw context, which gives the same result as
    // createEgl10WithoutContext; createEgl14 handles null the same way.
    return new EglBase10Impl(sharedContext == null ? null : sharedContext.getRawContext(), configAttributes);
  }

  public static EglBase10 createEgl10WithoutContext(final int[] configAttributes) {
    return new EglBase10Impl(null, configAttributes);
  }

  public static EglBase14 createEgl14(EglBase14.Context sharedContext, final int[] configAttributes) {
    return new EglBase14Impl(sharedContext == null ? null : sharedContext.getRawContext(), configAttributes);
  }

  public static EglBase14 createEgl14WithoutContext(final int[] configAttributes) {
    return new EglBase14Impl(null, configAttributes);
  }

  public static int getClientVersion(final int[] configAttributes) {
    // Scans the array as key/value pairs, and stopping one short of the end keeps the i + 1 read
    // in bounds. Example: {K, 8, EGL_RENDERABLE_TYPE, 4} finds the key at index 2, reads 4 and
    // returns 2.
    for (int i = 0; i < configAttributes.length - 1; i++) {
      if (configAttributes[i] == EGL14.EGL_RENDERABLE_TYPE) {
        final int clientVersion = configAttributes[i + 1];
        switch (clientVersion) {
          case 4: // EGL_OPENGL_ES2_BIT
            return 2;
          case 64: // EGL_OPENGL_ES3_BIT_KHR
            return 3;
          default:
            return 1;
        }
      }
    }
    // Returned when the key is absent, including for an empty or one-element array; an unknown
    // renderable bit also yields 1.
    return 1;
  }

}
