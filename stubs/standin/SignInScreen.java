// Stand-in for the sign-in screens of the social services (Facebook, Foursquare, Weibo, Renren,
// the app's own accounts): no sign-in service can be had here, so every sign-in succeeds at once.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalralor.constants.IntentExtras;

/**
 * Answers RESULT_OK with the "accountType" extra it was given, and finishes.
 */
public class SignInScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String key = IntentExtras.get("accountType");
		setResult(RESULT_OK, new Intent().putExtra(key, getIntent().getStringExtra(key)));
		finish();
	}
}
