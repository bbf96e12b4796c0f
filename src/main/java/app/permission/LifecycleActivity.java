package app.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.i_2;
import androidx.lifecycle.n_2;
import androidx.lifecycle.o_2;
import androidx.lifecycle.x_2;

/**
 * Activity with lifecycle support.
 */
public class LifecycleActivity extends Activity implements n_2, m0.f_2.a_2 {
	public o_2 lifecycleRegistry;

	public LifecycleActivity() {
		this.lifecycleRegistry = new o_2(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		View decor = getWindow().getDecorView();
		// The decor view gets the key first; a true result ends dispatch.
		if (decor != null && m0.f_2.a(decor, event)) {
			return true;
		}
		return m0.f_2.b(this, decor, this, event);
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		View decor = getWindow().getDecorView();
		if (decor != null && m0.f_2.a(decor, event)) {
			return true;
		}
		return super.dispatchKeyShortcutEvent(event);
	}

	@Override
	public boolean r(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	@SuppressLint("RestrictedApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x_2.c(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Moves the lifecycle to CREATED before the state is saved, while super has not run yet.
		lifecycleRegistry.c("markState");
		lifecycleRegistry.c("setCurrentState");
		lifecycleRegistry.f(i_2.c_2.CREATED);
		super.onSaveInstanceState(outState);
	}
}
