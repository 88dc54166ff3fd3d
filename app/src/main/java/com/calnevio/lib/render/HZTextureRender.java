/*
 * Draws frames that a producer writes into an input SurfaceTexture onto the surface of an
 * HZTextureView, passing each one through HZTextureMosaicDrawer with the current mosaic radius.
 * The constructor starts a renderer HandlerThread and queues MSG_INIT. initEGL then builds an EGL
 * display, config, window surface on the view's own SurfaceTexture and an ES 2 context, and binds
 * the input SurfaceTexture to a new OES texture. Each onFrameAvailable queues MSG_RENDER, which
 * latches the newest frame and draws it, and destroy queues MSG_DEINIT and stops the thread. All
 * EGL and GL work runs on that one thread, while setMosaicRadius and destroy are called from other
 * threads.
 */
package com.calnevio.lib.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class HZTextureRender implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "hz-txrender";
    //Identity matrix
    private static final float uniforTransformMatrix[] = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };


    private int mInputTextureOESId = -1; //OES texture backing mInputSurfaceTexture
    private SurfaceTexture mInputSurfaceTexture = null;
    private WeakReference<HZTextureView> mWeakRenderView = null;
    private int mShaderProgram = -1;    //Shader program
    private FloatBuffer mDataBuffer;   //Gl vertex coordinate data
    /**
     * Filled from the input SurfaceTexture by each drawFrame and passed to the drawer to map
     * texture coordinates.
     */
    private float[] transformMatrix = new float[16];
    private Context mContext;

    private EGLSurface mEglSurface;

    private EGL10 mEgl = null;
    private EGLDisplay mEGLDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL10.EGL_NO_CONTEXT;
    /**
     * A one-slot array because eglChooseConfig writes its result into an array; config [0] is used
     * for both the window surface and the context.
     */
    private EGLConfig[] mEGLConfig = new EGLConfig[1];
    /**
     * Set true only at the end of initEGL, once every step has succeeded; drawFrame and deinitEGL
     * check it before touching the texture or the drawer.
     */
    private boolean mEGLInited = false;

    //object related to mosaic
    private HZTextureMosaicDrawer mTextureMosaicDrawer;
    /**
     * Read by drawFrame on the renderer thread for every frame, so a new value shows from the next
     * frame drawn.
     */
    private int mosaicRadius = 0;

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private static final int MSG_INIT = 1;
    private static final int MSG_RENDER = 2;
    private static final int MSG_DEINIT = 3;


    // Constructor
    HZTextureRender(WeakReference<HZTextureView> textureView) {

        Log.i(TAG, "HZTextureRender inited");
        // The OES texture is made in initEGL, where the renderer's context is current; the
        // surfaceTexture is attached to it there
        mInputSurfaceTexture = new SurfaceTexture(0);

        //Save texture view
        mWeakRenderView = textureView;

        //Create renderer thread
        mHandlerThread = new HandlerThread("Renderer Thread");
        mHandlerThread.start();
        // Every EGL and GL call is funnelled through this handler so they all run on one thread
        // with its current context. MSG_DEINIT releases what initEGL made.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_INIT:
                        initEGL();
                        break;
                    case MSG_RENDER:
                        drawFrame();
                        break;
                    case MSG_DEINIT:
                        deinitEGL();
                        break;
                    default:
                        break;
                }
            }
        };
        // This is queued before the frame listener is set below, and the looper handles messages
        // in order, so initEGL runs before any MSG_RENDER caused by a frame.
        mHandler.sendEmptyMessage(MSG_INIT);

        mInputSurfaceTexture.setOnFrameAvailableListener(this);
    }

    /**
     * Producers write frames into this SurfaceTexture; deinitEGL releases it after destroy.
     */
    public SurfaceTexture getInputSurfaceTexture() {
        return mInputSurfaceTexture;
    }

    public void setMosaicRadius(int radius) {
        mosaicRadius = radius;
    }

    public int getMosaicRadius() {
        return mosaicRadius;
    }

    public void destroy() {
        // Pending frames are dropped and MSG_DEINIT is the last message handled. Nulling mHandler
        // under the same lock as onFrameAvailable makes it drop later frames instead of posting.
        synchronized (this) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(MSG_DEINIT);
            mHandler = null;
        }
        // quitSafely still handles messages already queued, so the MSG_DEINIT sent above runs
        // before the looper stops.
        mHandlerThread.quitSafely();
        mHandlerThread = null;
        Log.i(TAG, "texture render destroy");
    }

    /**
     * Initialize EGL info for rendering
     */
    private void initEGL() {
        // Returns with mEGLInited false when the view has been collected, its context is gone or
        // any EGL step fails, and drawFrame then skips every frame. Handles made before the
        // failing step stay in their fields for deinitEGL.
        TextureView textureView = mWeakRenderView.get();
        if (textureView == null) {
            mEGLInited = false;
            return;
        }

        mContext = textureView.getContext();
        if (mContext == null) {
            mEGLInited = false;
            return;
        }

        mEgl = (EGL10) EGLContext.getEGL();
        mEGLDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
            Log.e(TAG, "eglGetDisplay failed! " + mEgl.eglGetError());
            mEGLInited = false;
            return;
        }

        int[] version = new int[2];
        if (!mEgl.eglInitialize(mEGLDisplay, version)) {
            Log.e(TAG, "eglInitialize failed! " + mEgl.eglGetError());
            mEGLInited = false;
            return;
        }

        // Asks for an RGBA8888 config that supports ES 2 and window surfaces; only the first match
        // is kept.
        int[] attrib_list = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_BUFFER_SIZE, 32,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                EGL10.EGL_NONE
        };

        int[] num_config = new int[1];
        if (!mEgl.eglChooseConfig(mEGLDisplay, attrib_list, mEGLConfig, 1,
                num_config)) {
            Log.e(TAG, "eglChooseConfig failed! " + mEgl.eglGetError());
            mEGLInited = false;
            return;
        }


        // The window surface wraps the view's own SurfaceTexture, so eglSwapBuffers puts each
        // drawn frame into the view, while mInputSurfaceTexture is the separate input.
        SurfaceTexture surface = textureView.getSurfaceTexture();
        if (surface == null) {
            mEGLInited = false;
            return;
        }

        mEglSurface = mEgl.eglCreateWindowSurface(mEGLDisplay, mEGLConfig[0],
                surface, null);
        if (mEglSurface == EGL10.EGL_NO_SURFACE) {
            mEGLInited = false;
            return;
        }

        int[] CONTEXT_ATTRIBS = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE
        };


        mEGLContext = mEgl.eglCreateContext(mEGLDisplay, mEGLConfig[0],
                EGL10.EGL_NO_CONTEXT, CONTEXT_ATTRIBS);

        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY || mEGLContext == EGL10.EGL_NO_CONTEXT) {
            Log.e(TAG, "eglCreateContext fail failed! " + mEgl.eglGetError());
            mEGLInited = false;
            return;
        }

        // The context must be current before the OES texture is made and the input is attached,
        // since those GL calls act on the current context.
        if (!mEgl.eglMakeCurrent(mEGLDisplay, mEglSurface, mEglSurface, mEGLContext)) {
            Log.e(TAG, "eglMakeCurrent failed! " + mEgl.eglGetError());
            mEGLInited = false;
            return;
        }

        // Attaching the input to this OES id means each updateTexImage in drawFrame writes the
        // latest input frame into the texture the drawer samples.
        mInputTextureOESId = HZGLUtils.createOESTextureObject();
        mInputSurfaceTexture.detachFromGLContext();
        mInputSurfaceTexture.attachToGLContext(mInputTextureOESId);
        mTextureMosaicDrawer = new HZTextureMosaicDrawer(true, mContext);
        mEGLInited = true;
    }

    /**
     * Releases the input texture and SurfaceTexture, the EGL surface and context, on the renderer
     * thread where they were made
     */
    private void deinitEGL() {
        // The texture exists only when initEGL finished, so it is deleted only then; the input
        // SurfaceTexture is released in every case.
        if (mEGLInited) {
            HZGLUtils.deleteTextureObject(mInputTextureOESId);
        }
        mInputSurfaceTexture.release();
        // No EGL objects exist when getting the display failed or initEGL stopped before it, so
        // there is nothing more to free.
        if (mEgl == null || mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
            return;
        }
        // Unbinding first lets the surface and context be destroyed at once instead of being kept
        // alive while current.
        mEgl.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
            mEgl.eglDestroySurface(mEGLDisplay, mEglSurface);
        }
        if (mEGLContext != EGL10.EGL_NO_CONTEXT) {
            mEgl.eglDestroyContext(mEGLDisplay, mEGLContext);
        }
        mEGLContext = EGL10.EGL_NO_CONTEXT;
        mEGLInited = false;
    }


    /**
     * Render logic
     */
    private void drawFrame() {
        // Each guard returns without drawing, so frames that arrive before init, after a failed
        // init or after the view is collected are dropped.
        TextureView textureView = mWeakRenderView.get();
        if (textureView == null) {
            Log.e(TAG, "textureView null! ");
            return;
        }

        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY || mEGLContext == EGL10.EGL_NO_CONTEXT) {
            Log.e(TAG, "no display or context! ");
            return;
        }

        if (!mEGLInited) {
            Log.e(TAG, "no inited! ");
            return;
        }

        //Update texture and draw pictures
        if (mInputSurfaceTexture != null) {
            // Takes the same monitor as onFrameAvailable and destroy. updateTexImage latches only
            // the newest queued frame, so a MSG_RENDER with no new frame just redraws the current
            // image.
            synchronized (this) {
                mInputSurfaceTexture.updateTexImage();
                mInputSurfaceTexture.getTransformMatrix(transformMatrix);
            }
        }

        if (!mEgl.eglMakeCurrent(mEGLDisplay, mEglSurface, mEglSurface, mEGLContext)) {
            Log.e(TAG, "eglMakeCurrent failed! " + mEgl.eglGetError());
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(1.0f, 1.0f, 0.0f, 0.0f);
        // Viewport and drawer size are read from the view on every frame, so a view resize takes
        // effect on the next draw.
        GLES20.glViewport(0, 0, textureView.getWidth(), textureView.getHeight());

        mTextureMosaicDrawer.setMosaicRadius(mosaicRadius);
        mTextureMosaicDrawer.setWH(textureView.getWidth(), textureView.getHeight());
        // transformMatrix comes from the SurfaceTexture and maps texture coordinates for the
        // frame's orientation and crop.
        mTextureMosaicDrawer.drawTexture(mInputTextureOESId, transformMatrix);

        mEgl.eglSwapBuffers(mEGLDisplay, mEglSurface);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Runs on whatever thread the SurfaceTexture delivers frames on and only posts a message,
        // so no GL call happens there.
        synchronized (this) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_RENDER);
            }
        }
    }
}
