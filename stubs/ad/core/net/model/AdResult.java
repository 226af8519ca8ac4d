// Stand-in for the ad SDK's SSP/tag result model (the SDK is not served by any registry): an ad response with its
// error code.
package ad.core.net.model;

import adlib.base.util.loader.model.AdResponse;

public class AdResult extends AdResponse {
	public String errorCode;
}
