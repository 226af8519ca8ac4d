// Stand-in for the ad SDK's ad item model (the SDK is not served by any registry); it serves both item names the
// bundled code uses (adlib.base.util.loader.model.AdItem and this one).
package app.util.net.model;

public class AdItem {
	public String sspImpUrl;
	public String dspImpUrl;
	public String landingUrl;
	public String dspClickUrl;
	public String sspClickUrl;
	public String chkSspClickUrl;
	public String width;
	public String height;
	public String productAttr;
	public String bgcolor;
	public String mediaType;
	public String text;
	public String video;
	public String imageUrl;
	public String typeCode;
	public String webUrl;
	public String fallbackUrl;
	public String contentUrl;
	public String trackingUrl;
	public String clickUrl;
}
