/*
 * Base activity that asks for external-storage write access during creation, then hands control to
 * the subclass through onPermissionGranted. If access is already held, the hook runs immediately.
 * Otherwise it runs once the permission result arrives.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
					.WRITE_EXTERNAL_STORAGE}, 2);
		} else {
			onPermissionGranted();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// Only request code 2, the one sent from onCreate, is handled; results for any other code
		// are ignored.
		switch (requestCode) {
			case 2: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					boolean isEditPermissionGranted = ContextCompat.checkSelfPermission(this,
							Manifest.permission
									.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

					if (isEditPermissionGranted) {
						onPermissionGranted();
					}
				} else {
					// A denial, or an empty result such as an interrupted request, shows a notice
					// and still runs the hook, so subclasses cannot assume write access is held.
					Toast.makeText(this, "원활한 기능 사용을 위한 권한 동의가 필요합니다",
							Toast.LENGTH_SHORT).show();
					onPermissionGranted();
				}
			}
		}
	}

	public abstract void onPermissionGranted();
}
