// Stand-in for the ad SDK's media entry model (the SDK is not served by any registry).
package adlib.base.util.loader.model;

public class AdMedia {
	public String viewInfo;
	public String width;
	public String height;
	public String bgcolor;
	public String endTime;
}
