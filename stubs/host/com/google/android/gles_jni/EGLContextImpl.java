// Stand-in for Android's native EGL context, for running under Robolectric: it has no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl() {}
    public EGLContextImpl(long handle) {}

    public GL getGL() { return null; }
}
