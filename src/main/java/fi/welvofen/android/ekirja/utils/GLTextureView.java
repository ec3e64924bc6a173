/*
 * Runs an OpenGL ES renderer on a private thread that draws into this view's own SurfaceTexture.
 * The view is its own texture listener: when the texture appears it starts a GLThread, it passes
 * size changes to that thread, and when the texture goes away it tells the thread to exit and
 * joins it before the texture is released. The view and the thread share one lock, which guards
 * the render mode, the render request, the size and the exit flag, and every writer notifies it so
 * a waiting thread wakes. A renderer must be set before the texture becomes available, or no
 * thread is started.
 */
package fi.welvofen.android.ekirja.utils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that renders with OpenGL ES on its own thread, like GLSurfaceView: the renderer
 * draws a frame when asked with requestRender (render mode 0) or all the time (render mode 1).
 * Unlike a SurfaceView it can be translucent and lie over other views.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "GLTextureView";
    private static final int RENDERMODE_CONTINUOUSLY = 1;
    /**
     * Attribute key that carries the client version into eglCreateContext.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * Renderable-type bit requested for the config when client version 2 is set.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        void onSurfaceDestroyed(GL10 gl);
    }

    private final Object mLock = new Object();
    private Renderer mRenderer;
    private int mClientVersion = 1;
    /**
     * Bit sizes in the order setEGLConfigChooser takes them: red, green, blue, alpha, depth,
     * stencil. The default asks for 8-bit color, no alpha, a 16-bit depth buffer and no stencil.
     */
    private int[] mConfigSizes = {8, 8, 8, 0, 16, 0};
    private int mRenderMode = RENDERMODE_CONTINUOUSLY;
    /**
     * Starts true so the first frame is drawn even in on-request mode.
     */
    private boolean mRenderRequested = true;
    private GLThread mThread;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * The GL thread reads this once, when it starts, so a change only applies to the next texture.
     * The config sizes work the same way.
     */
    public void setEGLContextClientVersion(int version) {
        mClientVersion = version;
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        mConfigSizes = new int[]{red, green, blue, alpha, depth, stencil};
    }

    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    public void setRenderMode(int renderMode) {
        synchronized (mLock) {
            mRenderMode = renderMode;
            // Notifying wakes a thread waiting in on-request mode, so a switch to continuous mode
            // starts drawing at once.
            mLock.notifyAll();
        }
    }

    public void requestRender() {
        synchronized (mLock) {
            // The flag is only a boolean, so several requests made before the thread wakes
            // collapse into one frame.
            mRenderRequested = true;
            mLock.notifyAll();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mRenderer != null) {
            mThread = new GLThread(surface, width, height);
            mThread.start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mThread != null) {
            mThread.resize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Joining first means the renderer has finished and the EGL surface is destroyed before
        // the texture goes.
        if (mThread != null) {
            mThread.exitAndWait();
            mThread = null;
        }
        // Returning true lets the view release the SurfaceTexture as soon as this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class GLThread extends Thread {
        private final SurfaceTexture mSurface;
        private int mWidth;
        private int mHeight;
        /**
         * True at start so onSurfaceChanged runs before the first onDrawFrame.
         */
        private boolean mSizeChanged = true;
        private boolean mExit = false;

        GLThread(SurfaceTexture surface, int width, int height) {
            super(TAG);
            mSurface = surface;
            mWidth = width;
            mHeight = height;
        }

        void resize(int width, int height) {
            synchronized (mLock) {
                mWidth = width;
                mHeight = height;
                mSizeChanged = true;
                mLock.notifyAll();
            }
        }

        /**
         * Blocks the caller until the GL thread has cleaned up. If the caller is interrupted, it
         * restores the interrupt flag and returns without waiting further.
         */
        void exitAndWait() {
            synchronized (mLock) {
                mExit = true;
                mLock.notifyAll();
            }
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            // Display, config, context and surface are all created on this thread. The end of run
            // tears them down, whichever path was taken.
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] attributes = {
                    EGL10.EGL_RED_SIZE, mConfigSizes[0], EGL10.EGL_GREEN_SIZE, mConfigSizes[1],
                    EGL10.EGL_BLUE_SIZE, mConfigSizes[2], EGL10.EGL_ALPHA_SIZE, mConfigSizes[3],
                    EGL10.EGL_DEPTH_SIZE, mConfigSizes[4], EGL10.EGL_STENCIL_SIZE, mConfigSizes[5],
                    EGL10.EGL_RENDERABLE_TYPE, mClientVersion == 2 ? EGL_OPENGL_ES2_BIT : 1, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] configCount = new int[1];
            // Only one matching config is asked for. If none matches, the display is released and
            // the renderer is never called.
            if (!egl.eglChooseConfig(display, attributes, configs, 1, configCount) || configCount[0] == 0) {
                Log.e(TAG, "No EGL config");
                egl.eglTerminate(display);
                return;
            }
            EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL_CONTEXT_CLIENT_VERSION, mClientVersion, EGL10.EGL_NONE});
            EGLSurface surface = egl.eglCreateWindowSurface(display, configs[0], mSurface, null);
            // If the surface cannot be created or bound, the renderer is skipped, but the cleanup
            // below still runs.
            if (surface == null || surface == EGL10.EGL_NO_SURFACE || !egl.eglMakeCurrent(display, surface, surface, context)) {
                Log.e(TAG, "Cannot make the EGL surface current: " + egl.eglGetError());
            } else {
                GL10 gl = (GL10) context.getGL();
                mRenderer.onSurfaceCreated(gl, configs[0]);
                renderLoop(egl, display, surface, gl);
                // The context is still current here, so the renderer can free its GL objects
                // before the context is unbound and destroyed.
                mRenderer.onSurfaceDestroyed(gl);
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            }
            if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
                egl.eglDestroySurface(display, surface);
            }
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }

        private void renderLoop(EGL10 egl, EGLDisplay display, EGLSurface surface, GL10 gl) {
            while (true) {
                int width;
                int height;
                boolean sizeChanged;
                synchronized (mLock) {
                    // The thread sleeps only in on-request mode with nothing to do; continuous
                    // mode never waits. An exit, a resize or a request wakes it. For example, in
                    // mode 0 one requestRender draws exactly one frame, then the flag is cleared
                    // and the loop waits again.
                    while (!mExit && !mSizeChanged && !mRenderRequested && mRenderMode != RENDERMODE_CONTINUOUSLY) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt ends rendering the same way an exit does.
                            return;
                        }
                    }
                    if (mExit) {
                        return;
                    }
                    // The size and flags are copied under the lock and the renderer runs outside
                    // it, so resize and requestRender never wait for a frame to finish.
                    width = mWidth;
                    height = mHeight;
                    sizeChanged = mSizeChanged;
                    mSizeChanged = false;
                    mRenderRequested = false;
                }
                if (sizeChanged) {
                    mRenderer.onSurfaceChanged(gl, width, height);
                }
                mRenderer.onDrawFrame(gl);
                // Puts the drawn frame on the texture.
                egl.eglSwapBuffers(display, surface);
            }
        }
    }
}
