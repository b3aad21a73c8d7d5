// Stand-in for the main screen's fragment container (ThomasActivity's fragment_container): shows the
// fragment named by the "fragment" extra and hands it every activity result, as ThomasActivity does
// for its current tab. The start command's "open" step uses it for a fragment nothing else shows.
package host;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

public class FragmentHost extends FragmentActivity {

	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout box = new FrameLayout(this);
		box.setId(android.R.id.widget_frame);
		setContentView(box);
		try {
			fragment = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		getSupportFragmentManager().beginTransaction().add(box.getId(), fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
