/*
 * Shrinks its window to a single pixel at the top-left corner and, once XInstall has been
 * initialised, registers itself with CommonManage. It hosts a GLSurfaceView whose renderer pushes
 * the GL renderer string into GpuInfoTask.QUEUE when the surface is created. It calls countDown on
 * ClipboardUtil whenever the window gains focus.
 */
package com.xinstall;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pelnotec.xinstall.sdk.RealXInstall;
import com.pelnotec.xinstall.sdk.biz.task.GpuInfoTask;
import com.pelnotec.xinstall.sdk.util.ClipboardUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** A 1 px window that reads the GPU name for GpuInfoTask; CommonManage closes it. */
public class OnePXActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // With gravity at top-start, x and y of 0 place the 1 by 1 window in the corner.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // real stays null until XInstall.init has run, so an activity started earlier is not
        // registered.
        RealXInstall real = XInstall.real;
        if (real != null) {
            real.getCommonManage().setGpuActivity(this);
        }
        GLSurfaceView view = new GLSurfaceView(this);
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // This runs on the GL thread, not the main thread. String.valueOf turns a null
                // renderer into "null", so the queue always receives a string.
                GpuInfoTask.QUEUE.offer(String.valueOf(gl.glGetString(GL10.GL_RENDERER)));
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        setContentView(view);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can be gained more than once during this window's life, so countDown may be called
        // repeatedly.
        if (hasFocus) {
            ClipboardUtil.getInstance(this).countDown();
        }
    }
}
