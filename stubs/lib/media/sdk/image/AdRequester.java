// Stand-in for the ad SDK's image request holder (the SDK is not served by any registry): the request under way. The stand-in fetches start at once, so none is held here.
package lib.media.sdk.image;

public class AdRequester {
	public Runnable activeRequest;
}
