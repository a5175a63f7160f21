package utility;

import android.view.MotionEvent;

/**
 * A button drawn from one cell of a texture on the 480x800 layout, with an optional text texture
 * centred on it. A click is a press that begins and ends on it while it is enabled; a disabled
 * button is neither drawn nor clicked.
 */
public class Button2D {

	public interface OnClickListener {
		public void onClick(Button2D button);
	}

	private OnClickListener m_Listener;
	private Texture m_Texture;
	private Texture m_TextTexture;

	private float m_fX, m_fY;
	private int   m_nWidth, m_nHeight;
	private float m_fU, m_fV;
	private int   m_nUVWidth, m_nUVHeight;

	private boolean m_bEnabled = true;
	private boolean m_bPress;

	public void init(Texture tex, float x, float y, int w, int h) {
		m_Texture = tex;
		m_fX = x;
		m_fY = y;
		m_nWidth = w;
		m_nHeight = h;
	}

	public void setUVRect(float u, float v, int w, int h) {
		m_fU = u;
		m_fV = v;
		m_nUVWidth = w;
		m_nUVHeight = h;
	}

	public void setTextTexture(Texture tex) {
		m_TextTexture = tex;
	}

	public void setEnabled(boolean bEnabled) {
		m_bEnabled = bEnabled;
	}

	public void setOnClickListener(OnClickListener listener) {
		m_Listener = listener;
	}

	public float getX() {
		return m_fX;
	}

	public float getY() {
		return m_fY;
	}

	public void draw(float ox, float oy) {
		if (!m_bEnabled) {
			return;
		}
		int x = (int)(m_fX + ox);
		int y = (int)(m_fY + oy);
		GLES.drawImage(m_Texture, x, y, m_nWidth, m_nHeight, (int)m_fU, (int)m_fV, m_nUVWidth, m_nUVHeight, 1.0f, 1.0f, 1.0f, 1.0f);
		if (m_TextTexture != null) {
			GLES.drawImage(m_TextTexture, x + (m_nWidth - m_TextTexture.getWidth()) / 2, y + (m_nHeight - m_TextTexture.getHeight()) / 2,
					0, 0, m_TextTexture.getWidth(), m_TextTexture.getHeight(), 1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	// 押下開始がボタン上か記録する (offset は描画時と同じ縦のずれ)
	public void onDown(MotionEvent event, float offset) {
		m_bPress = m_bEnabled && contains(event.getX(), event.getY() - offset);
	}

	public void onSingleTapUp(int x, int y) {
		boolean bClick = m_bPress && m_bEnabled && contains(x, y);
		m_bPress = false;
		if (bClick && m_Listener != null) {
			m_Listener.onClick(this);
		}
	}

	private boolean contains(float x, float y) {
		return x >= m_fX && x < m_fX + m_nWidth && y >= m_fY && y < m_fY + m_nHeight;
	}
}
