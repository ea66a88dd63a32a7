// Stand-in for the screens of outside modules (the AR view, the soundboard): they cannot be had
// here, so the screen only shows the section's title.
package standin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalralor.constants.IntentExtras;

/**
 * Shows the "title" extra it was opened with.
 */
public class SectionScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra(IntentExtras.get("title")));
		setContentView(title);
	}
}
