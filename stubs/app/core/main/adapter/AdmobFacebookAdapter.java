// Stand-in for an AdMixer mediation adapter (the ad network's SDK is not served): AdMixer only records its name.
package app.core.main.adapter;

public class AdmobFacebookAdapter {
}
