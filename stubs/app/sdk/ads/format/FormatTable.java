// Stand-in for the ad SDK's response-format table (the SDK is not served by any registry).
package app.sdk.ads.format;

public class FormatTable {
	public String[] formats = {"json"};
}
