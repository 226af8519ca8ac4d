/*
 * One recommended app as Gson reads it from JSON: its link, icon address and display name.
 */
package app.apps.list;

import com.google.gson.annotations.SerializedName;

public class AppInfo {

    @SerializedName("url")
    public String url = null;

    @SerializedName("icon")
    public String icon = null;

    @SerializedName("name")
    public String name = null;

}
