// Stand-in for the ad SDK's ad response model (the SDK is not served by any registry): the response codes and its
// media, plus the fields of an item the response carries inline.
package adlib.base.util.loader.model;

import java.util.ArrayList;
import java.util.List;

import app.util.net.model.AdItem;

public class AdResponse extends AdItem {
	public String result;
	public String ssp_flag;
	public String ad_type;
	public String close_position;
	public String response_time;
	public String product_attr;
	public List<AdMedia> mediaList = new ArrayList<>();
}
