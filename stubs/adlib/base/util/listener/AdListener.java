// Stand-in for the ad SDK's listener type (the SDK is not served by any registry).
package adlib.base.util.listener;

public interface AdListener {
}
