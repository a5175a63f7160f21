/*
 * Creates one offscreen render target: an RGBA colour texture of w x h with no initial pixels,
 * attached as colour attachment 0 of a new framebuffer object. Init needs a current GL context, so
 * it must run on the render thread. It leaves the default framebuffer bound. Callers bind
 * GetFramebufferID to draw into the target and bind GetTextureID to draw its contents.
 */
package utility;

import android.opengl.GLES20;

/**
 * An offscreen framebuffer with one w x h RGBA colour texture, which GLES draws into and Flip
 * shows on the screen.
 */
public class C_FrameBuffer {
	private int m_nFramebufferID;
	private int m_nTextureID;

	public void Init(int w, int h) {
		int ret[] = new int[1];
		GLES20.glGenTextures(1, ret, 0);
		m_nTextureID = ret[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_nTextureID);
		// A null data pointer only allocates storage; the contents stay undefined until something
		// is drawn.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// 2のべき乗でないサイズなので端はクランプ
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glGenFramebuffers(1, ret, 0);
		m_nFramebufferID = ret[0];
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_nFramebufferID);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, m_nTextureID, 0);
		// Rebinds framebuffer 0 so that drawing after Init still goes to the screen.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	public int GetTextureID() {
		return m_nTextureID;
	}

	public int GetFramebufferID() {
		return m_nFramebufferID;
	}
}
