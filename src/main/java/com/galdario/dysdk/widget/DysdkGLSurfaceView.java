/*
 * Creates an OpenGL surface only to read the GPU renderer and vendor strings when the surface is
 * created, and stores them in static fields shared by every instance. The renderer draws nothing.
 * Both strings stay empty until a view is attached and its GL thread runs onSurfaceCreated, so
 * readers must not count on them right after construction.
 */
package com.galdario.dysdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 描述：   SurfaceView
 */
public class DysdkGLSurfaceView extends GLSurfaceView {

    public DysdkGLSurfaceView(Context context) {
        super(context);
        // Sets an RGB_888 format on the surface holder before setRenderer is called.
        getHolder().setFormat(PixelFormat.RGB_888);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // A failure while reading only prints a stack trace, which leaves the strings
                // empty or half filled.
                try {
                    renderer = gl.glGetString(GL10.GL_RENDERER);
                    vendor = gl.glGetString(GL10.GL_VENDOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {

            }

            @Override
            public void onDrawFrame(GL10 gl) {

            }
        });
    }

    /**
     * Static, so the most recent surface to be created decides the value seen through every
     * instance.
     */
    public static String renderer = "";

    public static String vendor = "";

}
