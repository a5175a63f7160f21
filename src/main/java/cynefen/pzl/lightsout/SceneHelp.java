package cynefen.pzl.lightsout;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import utility.ReLayout;

/**
 * The help screen: the rules as text, laid out for the 640x1136 design and scaled once by
 * ReLayout. Back closes it.
 */
public class SceneHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.help, null);
		setContentView(root);
		ReLayout.reLayout(this, root, ReLayout.LayoutType.PORTRAIT);
	}
}
