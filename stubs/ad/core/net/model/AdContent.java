// Stand-in for the ad SDK's cached content model (the SDK is not served by any registry).
package ad.core.net.model;

public class AdContent {
	public String code;
	public String url;
	public String fileName;
}
