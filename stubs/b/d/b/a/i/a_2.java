// Stand-in for Play services' security provider installer (ProviderInstaller.installIfNeeded), not served here:
// the JVM's own TLS provider is used as it is, so there is nothing to install.
package b.d.b.a.i;

import android.content.Context;

public class a_2 {
	/**
	 * Installs nothing and never throws here, unlike ProviderInstaller.installIfNeeded, which can
	 * throw when Play services is missing.
	 */
	public static void a(Context context) {
	}
}
