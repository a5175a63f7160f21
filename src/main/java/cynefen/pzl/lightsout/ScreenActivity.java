package cynefen.pzl.lightsout;

import android.app.Activity;
import android.os.Bundle;

/**
 * Start of the canvas game: its content is a Screen, which runs its own frame loop. The Screen
 * takes focus even in touch mode, so keys reach its onKeyDown.
 */
public class ScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Screen screen = new Screen(this);
		screen.setFocusableInTouchMode(true);
		setContentView(screen);
		screen.requestFocus();
	}
}
