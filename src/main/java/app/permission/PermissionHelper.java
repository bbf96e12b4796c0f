/*
 * Requests runtime permissions in a way that works on each API level. On API 23 and later it
 * optionally lets the activity check the request code, then hands off to the platform request.
 * Below 23 it posts a task that reports the current install-time grant states to the activity, if
 * the activity implements PermissionResultListener. In both cases results come back through the
 * activity's onRequestPermissionsResult callback.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

public class PermissionHelper
		extends
		ContextCompat {
	public interface PermissionResultListener {
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}

	public interface RequestCodeValidator {
		void validateRequestCode(int requestCode);
	}

	/**
	 * Before API 23 there is no runtime prompt, so no rationale is ever needed.
	 */
	public static boolean shouldShowRationale(Activity activity, String permission) {
		if (Build.VERSION.SDK_INT < 23) {
			return false;
		}
		return activity.shouldShowRequestPermissionRationale(permission);
	}

	public static void requestPermissionsCompat(final Activity activity, final String[] permissions, final int requestCode) {
		// The whole array is checked before anything is requested, so {"a", ""} throws and no
		// request is sent.
		for (String permission : permissions) {
			if (TextUtils.isEmpty(permission)) {
				throw new IllegalArgumentException(
						"Permission request for permissions " + Arrays.toString(permissions) +
								" must not contain null or empty values");
			}
		}


		// On older versions, an activity that is not a PermissionResultListener gets no callback
		// at all.
		if (Build.VERSION.SDK_INT >= 23) {
			// The validator can throw to reject the code before the platform sees it.
			if (activity instanceof RequestCodeValidator) {
				((RequestCodeValidator) activity).validateRequestCode(requestCode);
			}
			activity.requestPermissions(permissions, requestCode);
		} else if (activity instanceof PermissionResultListener) {
			// Before API 23 permissions are granted at install time, so report their current state.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Posting defers this until after requestPermissionsCompat returns, so the
					// callback arrives asynchronously. Each slot holds the PackageManager grant or
					// deny value for the matching permission.
					final int[] grantResults = new int[permissions.length];
					PackageManager packageManager = activity.getPackageManager();
					String packageName = activity.getPackageName();

					final int permissionCount = permissions.length;
					for (int i = 0; i < permissionCount; i++) {
						grantResults[i] = packageManager.checkPermission(
								permissions[i], packageName);
					}

					((PermissionResultListener) activity).onRequestPermissionsResult(
							requestCode, permissions, grantResults);
				}
			});
		}
	}
}
