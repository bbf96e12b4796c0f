/*
 * Makes a plain Activity a LifecycleOwner backed by its own LifecycleRegistry and routes key
 * events through the androidx KeyEventDispatcher. The ReportFragment injected in onCreate feeds
 * lifecycle events into the registry, and onSaveInstanceState drops it back to CREATED.
 */
package app.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.KeyEventDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

/**
 * Activity with lifecycle support.
 */
public class LifecycleActivity extends Activity implements LifecycleOwner, KeyEventDispatcher.Component {
	/**
	 * Created in the constructor with this activity as owner, so getLifecycle can return it before
	 * onCreate runs.
	 */
	public LifecycleRegistry lifecycleRegistry;

	public LifecycleActivity() {
		this.lifecycleRegistry = new LifecycleRegistry(this);
	}

	@Override
	public Lifecycle getLifecycle() {
		return lifecycleRegistry;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		View decor = getWindow().getDecorView();
		// Pre-hierarchy key listeners get the event first, and a true result consumes it.
		if (decor != null && KeyEventDispatcher.dispatchBeforeHierarchy(decor, event)) {
			return true;
		}
		// The dispatcher calls back into superDispatchKeyEvent for the normal Activity path.
		return KeyEventDispatcher.dispatchKeyEvent(this, decor, this, event);
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		View decor = getWindow().getDecorView();
		if (decor != null && KeyEventDispatcher.dispatchBeforeHierarchy(decor, event)) {
			return true;
		}
		return super.dispatchKeyShortcutEvent(event);
	}

	@Override
	public boolean superDispatchKeyEvent(KeyEvent event) {
		// Goes straight to Activity's handler, because calling this.dispatchKeyEvent would
		// re-enter the dispatcher and loop.
		return super.dispatchKeyEvent(event);
	}

	@Override
	@SuppressLint("RestrictedApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReportFragment.injectIfNeededIn(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The state is lowered before the save so that observers stop treating the activity as
		// started.
		lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
		super.onSaveInstanceState(outState);
	}
}
