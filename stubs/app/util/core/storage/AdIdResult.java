// Stand-in for the ad SDK's advertising-id result (the SDK is not served by any registry).
package app.util.core.storage;

public class AdIdResult {
	public String adId;
}
