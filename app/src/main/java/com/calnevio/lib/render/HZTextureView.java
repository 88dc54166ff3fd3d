/*
 * Shows frames through HZTextureRender's mosaic drawing while keeping that hidden from the caller:
 * the view installs its own SurfaceTextureListener on itself and holds the caller's listener
 * aside. When the view's surface first becomes available, the internal listener creates the
 * renderer once and hands the caller the renderer's input SurfaceTexture, sized to the view, so
 * the caller's frames are drawn onto the view with the current mosaic radius. Size changes from
 * the view or from surfaceTextureSizeChanged resize that input and are passed on to the caller the
 * same way.
 */
package com.calnevio.lib.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.lang.ref.WeakReference;

public class HZTextureView extends TextureView {

    /**
     * The renderer's input surface, handed to the caller's listener in place of the view's own
     * surface; null until the view's surface first becomes available.
     */
    private SurfaceTexture mInputSurfaceTexture = null;
    /**
     * Buffer size given to the input surface and reported to the caller, set either from the view
     * size or from surfaceTextureSizeChanged.
     */
    private int mInputSurfaceWidth = 0;
    private int mInputSurfaceHeight = 0;
    private HZTextureRender mTextureRender = null;
    private InternalSurfaceTextureLis mInternalSurfaceTextureLis = null;
    private SurfaceTextureListener mSurfaceTextureListener = null;
    /**
     * Kept here so that a radius set before the renderer exists is applied when the renderer is
     * created.
     */
    private int mosaicRadius = 0;

    public HZTextureView(Context context) {
        super(context);
        initView();
    }

    public HZTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HZTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setMosaicRadius(int radius) {
        mosaicRadius = radius;
        if (mTextureRender != null) {
            mTextureRender.setMosaicRadius(mosaicRadius);
        }
    }

    public int getMosaicRadius() {
        return mosaicRadius;
    }

    private void initView() {
        //Create an internal inner class object to override the function of the parent class
        mInternalSurfaceTextureLis = new InternalSurfaceTextureLis(this);
        //Set processing class
        super.setSurfaceTextureListener(mInternalSurfaceTextureLis);
    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        // A listener set after the input surface exists is told about it right away, sized to the
        // view, so late registration still gets the available callback.
        mSurfaceTextureListener = listener;
        if (mSurfaceTextureListener != null && mInputSurfaceTexture != null) {
            mInputSurfaceTexture.setDefaultBufferSize(mInputSurfaceWidth, mInputSurfaceHeight);
            mSurfaceTextureListener.onSurfaceTextureAvailable(mInputSurfaceTexture, mInputSurfaceWidth, mInputSurfaceHeight);
        }
    }

    /**
     * Stops the renderer thread and releases the input surface; does nothing if the view's surface
     * never became available.
     */
    public void destroy() {
        if(mTextureRender != null){
            mTextureRender.destroy();
        }
    }

    /**
     * Lets the caller pick an input resolution apart from the view size; a later size change of
     * the view itself overwrites it through the internal listener.
     */
    public void surfaceTextureSizeChanged(int width, int height) {
        mInputSurfaceWidth = width;
        mInputSurfaceHeight = height;
        //Changing the internal resolution is equivalent to notifying the user that the surface texture has changed
        if (mSurfaceTextureListener != null) {
            if (mInputSurfaceTexture != null) {
                mInputSurfaceTexture.setDefaultBufferSize(width, height);
                mSurfaceTextureListener.onSurfaceTextureSizeChanged(mInputSurfaceTexture, mInputSurfaceWidth, mInputSurfaceHeight);
            }
        }
    }

    //Internal inner class to implement SurfaceTextureListener
    private final class InternalSurfaceTextureLis implements SurfaceTextureListener {

        private WeakReference<HZTextureView> mWeakRenderView;
        /**
         * The view's first surface, kept so it can be set back on the view when the view reports a
         * new one.
         */
        private SurfaceTexture mSurfaceTexture = null;

        public InternalSurfaceTextureLis(HZTextureView view) {
            mWeakRenderView = new WeakReference<HZTextureView>(view);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Only the first available surface creates a renderer, and that renderer's initEGL
            // builds its window surface on this view's surface.
            if (mTextureRender == null) {
                mTextureRender = new HZTextureRender(mWeakRenderView);
                //Set radius
                mTextureRender.setMosaicRadius(mosaicRadius);
                mInputSurfaceTexture = mTextureRender.getInputSurfaceTexture();
            }

            boolean needNotifyOfChange = false;

            if (mSurfaceTexture == null) {
                mSurfaceTexture = surface;
                mInputSurfaceWidth = width;
                mInputSurfaceHeight = height;
                needNotifyOfChange = true;
            } else {
                // On later calls the stored first surface is set back on the view, so the view
                // keeps the surface the renderer was built on and the caller is not told again.
                if (mWeakRenderView.get() != null)
                    mWeakRenderView.get().setSurfaceTexture(mSurfaceTexture);
            }

            if (needNotifyOfChange && mSurfaceTextureListener != null) {
                //Set the buffer size of mInputSurfaceTexture to width height
                mInputSurfaceTexture.setDefaultBufferSize(width, height);
                //Hand mInputSurfaceTexture to the user instead of the internal mSurfaceTexture
                mSurfaceTextureListener.onSurfaceTextureAvailable(mInputSurfaceTexture, mInputSurfaceWidth, mInputSurfaceHeight);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells TextureView not to release the surface itself, which keeps it
            // usable when onSurfaceTextureAvailable sets it back on the view.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            mInputSurfaceWidth = width;
            mInputSurfaceHeight = height;

            if (mSurfaceTextureListener != null) {
                // Resizes the input to the new view size, replacing any size set through
                // surfaceTextureSizeChanged, then tells the caller with the input surface.
                mInputSurfaceTexture.setDefaultBufferSize(width, height);
                mSurfaceTextureListener.onSurfaceTextureSizeChanged(mInputSurfaceTexture, mInputSurfaceWidth, mInputSurfaceHeight);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }
}
