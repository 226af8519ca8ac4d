package app.apps.list;

/**
 * One recommended app entry holding link, icon and name, each null until set.
 */
public class AppInfo {

    @b.d.d.b0.b_2("url")
    public String url = null;

    @b.d.d.b0.b_2("icon")
    public String icon = null;

    @b.d.d.b0.b_2("name")
    public String name = null;

}
