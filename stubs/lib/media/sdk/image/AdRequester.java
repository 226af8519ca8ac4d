// Stand-in for the ad SDK's image request holder (the SDK is not served by any registry): the fetch under way.
package lib.media.sdk.image;

public class AdRequester {
	public Runnable activeRequest;
}
