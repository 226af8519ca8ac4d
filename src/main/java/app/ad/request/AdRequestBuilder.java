/*
 * Builds the encrypted query string for ad requests. The banner, interstitial and native builders
 * each start a parameter buffer with the advertising ID and their size fields, then pass it to
 * buildRequestUrl. buildRequestUrl fills any blank fields of the DeviceInfo held by the AdManager
 * singleton, adds user, location, group and placement parameters, and hands the whole string to
 * encryptParam. Most device fields are filled only while blank, so values from the first request
 * are reused by later ones. GPS flag, orientation and network fields are recomputed on every call.
 */
package app.ad.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import ads.tracking.AdManager;
import ads.tracking.AdRepository;
import app.ad.device.DeviceInfo;
import app.util.LocationTracker;
import app.util.WebUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AdRequestBuilder {

	public Context mContext;

	public AdRequestBuilder(Context context) {
		mContext = context;

	}

	/**
	 * encryptParam pads or cuts these UTF-8 bytes to 32 and 16 bytes, so the cipher always runs as
	 * AES-256 with a 16-byte IV.
	 */
	private static String encryptKey = "YOUR_AES_KEY_HERE";
	private static String ivKey = "YOUR_AES_IV_HERE";

	// 실제 광고 요청 URL
	public final String buildRequestUrl(StringBuilder AD_PARAM, String u_age, String m2_ml_email, String u_ml_id,
			String u_gender, String publisherId, String mediaId, String a_section, String i_adType, String i_rich_flag,
			int i_debugMode, String i_app_storeurl, String ageLevel, String i_app_keyword, String a_addParam) {

		AdRepository repository = new AdRepository();

		// When the "pkg_flag" boolean is false, the stored group for this placement is reset to an
		// empty string. Only a true flag lets a stored group be sent.
		SharedPreferences sp = mContext.getSharedPreferences("pkg_flag", Context.MODE_PRIVATE);
		String group_params = "";
		String strStatus = "0";
		String storeUrl = "";
		boolean i_pkg_ag_flag = sp.getBoolean("pkg_flag", false);

		// The preference key joins publisherId, mediaId and a_section with no separator. For
		// example, "12"+"3" and "1"+"23" give the same key.
		if (!i_pkg_ag_flag)
			repository.setPref(mContext, "ad_group_no" + publisherId + mediaId + a_section, "");

		repository.getPref(mContext, "ad_group_no" + publisherId + mediaId + a_section);

		if (i_pkg_ag_flag)
			group_params = repository.getPref(mContext, "ad_group_no" + publisherId + mediaId + a_section);

		// The status becomes "1" only when the flag is on and a non-empty group is stored;
		// otherwise "0" is sent.
		if (i_pkg_ag_flag)
			if (group_params.length() > 0) {
				strStatus = "1";
			}

		// 디바이스 & APP 정보 설정
		AdManager manager = AdManager.getInstance();
		// The DeviceInfo is shared through the AdManager singleton and is created on first use.
		// Values written here persist for later requests.
		if (manager.deviceInfo == null)
			manager.deviceInfo = new DeviceInfo();
		DeviceInfo info = manager.deviceInfo;

		if (WebUtils.isBlank(info.appName)) {
			String label = "";
			try {
				// If the package lookup fails, the label stays "" and the app name is stored as an
				// empty string. The label is URL-encoded in UTF-8 before it is stored.
				label = (String) mContext.getPackageManager().getApplicationLabel(
						mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES));
			} catch (PackageManager.NameNotFoundException e) {
			}
			String appName = label.trim();
			String encodedName = "";
			try {
				encodedName = URLEncoder.encode(appName.trim(), "UTF-8").trim();
			} catch (UnsupportedEncodingException e) {
			}
			info.appName = encodedName.trim();
		}
		if (WebUtils.isBlank(info.appVersion))
			info.appVersion = info.getAppInfo(mContext, 0);
		if (WebUtils.isBlank(info.appId))
			info.appId = info.getAppInfo(mContext, 1);
		if (WebUtils.isBlank(info.appExtraInfo))
			info.appExtraInfo = "";
		if (WebUtils.isBlank(info.mediaType)) {
			// Ad type "4" maps to media type "2" and any other type to "1". It is only set while
			// blank, so the first request's type decides it.
			if ("4".equals(i_adType))
				info.mediaType = "2";
			else
				info.mediaType = "1";
		}
		if (WebUtils.isBlank(info.adType))
			info.adType = i_adType;
		if (WebUtils.isBlank(info.adFormat))
			info.adFormat = info.adFormats[0];
		if (WebUtils.isBlank(info.adExtraInfo))
			info.adExtraInfo = "";
		if (WebUtils.isBlank(info.adSubInfo))
			info.adSubInfo = "";
		if (WebUtils.isBlank(info.adMemo))
			info.adMemo = "";
		// The display size is read only when a video dimension is blank. The device width and
		// height are filled in the same step.
		if (WebUtils.isBlank(info.videoWidth) || WebUtils.isBlank(info.videoHeight)) {
			Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (display != null) {
				int width = display.getWidth();
				int height = display.getHeight();
				info.videoWidth = Integer.toString(width);
				info.videoHeight = Integer.toString(height);
				info.deviceWidth = Integer.toString(width);
				info.deviceHeight = Integer.toString(height);
			}
		}
		if (WebUtils.isBlank(info.videoExtraInfo))
			info.videoExtraInfo = "";
		if (WebUtils.isBlank(info.videoSubInfo))
			info.videoSubInfo = "";
		if (WebUtils.isBlank(info.videoMemo))
			info.videoMemo = "";

		// 위치 정보 사용 동의 시에만 위치 값 설정
		if ("1".equals(AdManager.getInstance().getLocationFlag(mContext))) {
			if (WebUtils.isBlank(info.gpsInfo))
				info.gpsInfo = LocationTracker.postalCode;
			if (WebUtils.isBlank(info.gpsLatitude))
				info.gpsLatitude = LocationTracker.latitude;
			if (WebUtils.isBlank(info.gpsLongitude))
				info.gpsLongitude = LocationTracker.longitude;
			info.gpsFlag = "1";
		} else {
			info.gpsFlag = "0";
		}
		if (WebUtils.isBlank(info.screen))
			info.screen = "1";
		if (WebUtils.isBlank(info.maker))
			info.maker = Build.MANUFACTURER.replaceAll(" ", "");
		if (WebUtils.isBlank(info.model))
			info.model = Build.MODEL.replaceAll(" ", "");

		// 네트워크 정보
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The Wi-Fi check sets index "2". A connected mobile network is checked afterwards and
		// overwrites the index with the TelephonyManager network type number. A "-" network name
		// is replaced by the connection's type or subtype name.
		if (connectivity != null) {
			info.network = info.getTelephonyInfo(mContext, 2);
			NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
			if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
				info.networkIndex = "2";
				if ("-".equals(info.network))
					info.network = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getTypeName();
			}
			try {
				NetworkInfo.State mobileState = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
						.getState();
				if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
					String networkClass;
					try {
						networkClass = String.valueOf(
								((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
										.getNetworkType());
					} catch (Exception e) {
						networkClass = "0";
					}
					info.networkIndex = networkClass;
					if ("-".equals(info.network))
						info.network = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtypeName();
				}
			} catch (Exception e) {
			}
		}

		// The operator name is sent uppercase with spaces removed. An empty string is sent when
		// there is no telephony service or it fails.
		if (WebUtils.isBlank(info.carrier)) {
			String carrier;
			try {
				TelephonyManager telephony = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephony != null) {
					String operatorName = telephony.getNetworkOperatorName();
					if (operatorName != null && operatorName.length() > 0)
						carrier = operatorName.replaceAll(" ", "").toUpperCase(Locale.getDefault());
					else
						carrier = "";
				} else {
					carrier = "";
				}
			} catch (Exception e) {
				carrier = "";
			}
			info.carrier = carrier;
		}
		if (WebUtils.isBlank(info.language))
			info.language = mContext.getResources().getConfiguration().locale.getLanguage();
		if (WebUtils.isBlank(info.osVersion))
			info.osVersion = Build.VERSION.RELEASE;
		if (WebUtils.isBlank(info.mcc))
			info.mcc = info.getTelephonyInfo(mContext, 0);
		if (WebUtils.isBlank(info.mnc))
			info.mnc = info.getTelephonyInfo(mContext, 1);
		if (info.density == 0)
			info.density = mContext.getResources().getDisplayMetrics().densityDpi;
		int orientation = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getOrientation();
		// Rotation 90 or 270 gives "2" (landscape), and anything else gives "1". For example,
		// ROTATION_0 becomes "1".
		info.orientation = orientation != Surface.ROTATION_90 && orientation != Surface.ROTATION_270 ? "1" : "2";

		StringBuffer useInfo = new StringBuffer();
		useInfo.append("&d_app_name=");
		useInfo.append(info.appName);
		useInfo.append("&d_app_id=");
		useInfo.append(info.appId);
		useInfo.append("&d_app_ver=");
		useInfo.append(info.appVersion);
		// Video size parameters are sent only for ad type "4".
		if ("4".equals(i_adType)) {
			useInfo.append("&i_video_w=");
			useInfo.append(info.videoWidth);
			useInfo.append("&i_video_h=");
			useInfo.append(info.videoHeight);
		}
		String deviceParams = useInfo.append("&d_screen=").append(info.screen).append("&d_maker=").append(info.maker)
				.append("&d_model=").append(info.model).append("&d_network_index=").append(info.networkIndex)
				.append("&d_network=").append(info.network).append("&d_carrier=").append(info.carrier)
				.append("&d_os=").append(info.os).append("&d_osv=").append(info.osVersion).append("&d_w=")
				.append(info.deviceWidth).append("&d_h=").append(info.deviceHeight).append("&d_densty=")
				.append(info.density).append("&d_orientation=").append(info.orientation).append("&d_language=")
				.append(info.language).append("&d_mcc=").append(info.mcc).append("&d_mnc=").append(info.mnc)
				.append("&d_sdk_v=").append("105").append("&d_used_type=and_sdk").append("&u_gps_flag=")
				.append(info.gpsFlag).toString().trim();

		// 파라미터 등록
		AD_PARAM.append("&d_os_index=3");
		// User values are appended exactly as given with no URL encoding, so callers must pass
		// values that are already query-safe.
		AD_PARAM.append("&u_age=" + u_age);
		AD_PARAM.append("&m2_ml_email=" + m2_ml_email);
		AD_PARAM.append("&u_ml_id=" + u_ml_id);
		AD_PARAM.append("&u_gender=" + u_gender);
		AD_PARAM.append("&u_age_level=" + ageLevel);
		// Coordinates come straight from LocationTracker, not from the cached gpsLatitude and
		// gpsLongitude fields.
		if ("1".equals(info.gpsFlag)) {
			AD_PARAM.append("&d_geo_lat=" + LocationTracker.latitude);
			AD_PARAM.append("&d_geo_lon=" + LocationTracker.longitude);
		}

		// 요청 고유키
		AD_PARAM.append("&i_request_id=" + UUID.randomUUID().toString());
		
		// 패키지 광고 그룹 여부
		AD_PARAM.append("&i_pkg_ag_flag=" + strStatus);
		// The device parameter block follows the group list directly, so its "&d_app_name=..."
		// pairs become separate parameters after i_pkg_ag_list.
		AD_PARAM.append("&i_pkg_ag_list=" + group_params + deviceParams);
		// i_rich_flag must not be null; an empty string leaves the parameter out.
		if (!i_rich_flag.equals("")) {
			AD_PARAM.append("&i_rich_flag=" + i_rich_flag);
		}

		// 응답 형식
		AD_PARAM.append("&" + AdManager.getInstance().getResponseFormat(i_debugMode));
		AD_PARAM.append("&a_publisher=" + publisherId);
		AD_PARAM.append("&a_media=" + mediaId);
		AD_PARAM.append("&a_section=" + a_section);
		if (!"".equals(i_app_storeurl)) {
			try {
				// The store URL is encoded as EUC-KR. If encoding throws, an empty value is still
				// appended.
				storeUrl = URLEncoder.encode(i_app_storeurl, "EUC-KR");
			} catch (Exception e) {

			}
			AD_PARAM.append("&i_app_storeurl=" + storeUrl);
		}

		// a_addParam is appended verbatim after "&", so it must already be in key=value form.
		if (!WebUtils.isBlank(a_addParam))
			AD_PARAM.append("&" + a_addParam);

		if (!WebUtils.isBlank(i_app_keyword))
			AD_PARAM.append("&keyword=" + i_app_keyword);

		// The whole buffer is encrypted as one value and sent under m_i, with e_version=2 left in
		// plain text.
		return "/?m_i=" + encryptParam(AD_PARAM.toString()) + "&e_version=2";
	}

	// 광고 ID 파라미터 생성
	public final String buildAdIdParam() {
		// Every builder starts its buffer with this pair, so d_adid is always the first parameter.
		return "d_adid=" + AdManager.getInstance().loadAdId(mContext);
	}

	/**
	 * Appends "&end=" and then encrypts the text with AES/CBC/PKCS5Padding. The cipher text is
	 * Base64-encoded with line breaks removed and then URL-encoded in UTF-8. The later block
	 * decodes and decrypts the result with the same key and IV. The returned string stays the
	 * URL-encoded cipher text.
	 */
	public String encryptParam(String param) {

		String m_i = param;
		m_i = m_i + "&end=";

		byte[] encrypted = null;
		try {
			byte[] keyData = encryptKey.getBytes("UTF-8");
			// Arrays.copyOf adds zero bytes or truncates. For example, a 20-byte key gains 12 zero
			// bytes, and a 40-byte key loses its last 8.
			keyData = Arrays.copyOf(keyData, 32);
			byte[] encryptParam = m_i.getBytes("UTF-8");

			byte[] encryptIv = ivKey.getBytes("UTF-8");
			encryptIv = Arrays.copyOf(encryptIv, 16);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivSpec = new IvParameterSpec(encryptIv);
			SecretKeySpec key = new SecretKeySpec(keyData, "AES");

			c.init(Cipher.ENCRYPT_MODE, key, ivSpec);
			encrypted = c.doFinal(encryptParam);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Base64.DEFAULT breaks lines every 76 characters; removing "\n" keeps the value to one
		// token. URL encoding then turns '+', '/' and '=' into %2B, %2F and %3D.
		String returnParam = Base64.encodeToString(encrypted, Base64.DEFAULT).replace("\n", "");
		try {
			returnParam = URLEncoder.encode(returnParam, "UTF-8");
			String enc_v = returnParam;
			enc_v = URLDecoder.decode(enc_v, "UTF-8");
			byte[] encryptedParam = Base64.decode(enc_v, Base64.DEFAULT);

			// 암호화한 값을 다시 복호화
			byte[] decrypted = null;
			try {

				byte[] keyData = encryptKey.getBytes("UTF-8");
				keyData = Arrays.copyOf(keyData, 32);
				byte[] encryptIv = ivKey.getBytes("UTF-8");
				encryptIv = Arrays.copyOf(encryptIv, 16);
				System.out.println(encryptIv.length);

				Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
				IvParameterSpec ivSpec = new IvParameterSpec(encryptIv);
				SecretKeySpec key = new SecretKeySpec(keyData, "AES");
				c.init(Cipher.DECRYPT_MODE, key, ivSpec);

				decrypted = c.doFinal(encryptedParam);

			} catch (Exception e) {
				e.printStackTrace();
			}
			String tmp_decript_p = new String(decrypted, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available in Java, so this wrap only turns a checked exception into
			// an unchecked one.
			throw new RuntimeException(e);
		}

		return returnParam;
	}

	// Public 광고 요청 URL ([publisher] 광고를 위한 고유 키, [media] 미디어를 위한 고유 키)
	public String buildPublisherUrl(String publisherId, String mediaId) {

		// The publisher request sends only the ad ID, the OS index, the response format for debug
		// mode 0, and the publisher and media IDs. No device block is sent.
		StringBuilder AD_PARAM = new StringBuilder(buildAdIdParam());
		AD_PARAM.append("&d_os_index=3");
		// 응답 형식
		AD_PARAM.append("&" + AdManager.getInstance().getResponseFormat(0));
		AD_PARAM.append("&a_publisher=" + publisherId);
		AD_PARAM.append("&a_media=" + mediaId);

		return "/?m_i=" + encryptParam(AD_PARAM.toString()) + "&e_version=2";
	}

	// 배너 광고 요청 URL
	public String buildBannerUrl(String u_age, String m2_ml_email, String u_ml_id, String u_gender, String publisherId,
			String mediaId, String a_section, String i_rich_flag, String i_debugFlag, String bannerWidth,
			String bannerHeight, String i_app_storeurl, String ageLevel, String i_app_keyword, String a_addParam) {

		StringBuilder AD_PARAM = new StringBuilder(buildAdIdParam());

		// The debug mode passed on is always 0, whatever i_debugFlag holds.
		int i_debugMode = 0;

		String adType = "1"; // 일반 배너

		AD_PARAM.append("&i_banner_w=" + bannerWidth);
		AD_PARAM.append("&i_banner_h=" + bannerHeight);

		return buildRequestUrl(AD_PARAM, u_age, m2_ml_email, u_ml_id, u_gender, publisherId, mediaId, a_section, adType,
				i_rich_flag, i_debugMode, i_app_storeurl, ageLevel, i_app_keyword, a_addParam);
	}

	// 전면 배너 광고 요청 URL
	public String buildInterstitialUrl(String u_age, String m2_ml_email, String u_ml_id, String u_gender,
			String publisherId, String mediaId, String a_section, String i_debugFlag, String bannerWidth,
			String bannerHeight, boolean isMulti, String i_app_storeurl, String ageLevel, String i_app_keyword,
			String a_addParam) {
		StringBuilder AD_PARAM = new StringBuilder(buildAdIdParam());

		int i_debugMode = 0;

		// Interstitials send ad type "2" and rich flag "0", and mark whether several ads are
		// wanted with i_inter_multi Y or N.
		String adType = "2"; // 전면(전화면) 광고

		String i_rich_flag = "0";

		AD_PARAM.append("&i_banner_w=" + bannerWidth);
		AD_PARAM.append("&i_banner_h=" + bannerHeight);

		if (isMulti)
			AD_PARAM.append("&i_inter_multi=Y");
		else
			AD_PARAM.append("&i_inter_multi=N");

		return buildRequestUrl(AD_PARAM, u_age, m2_ml_email, u_ml_id, u_gender, publisherId, mediaId, a_section, adType,
				i_rich_flag, i_debugMode, i_app_storeurl, ageLevel, i_app_keyword, a_addParam);
	}

	// 네이티브 광고 요청 URL
	public String buildNativeBannerUrl(String u_age, String m2_ml_email, String u_ml_id, String u_gender,
			String publisherId, String mediaId, String a_section, String i_rich_flag, String i_debugFlag,
			String bannerWidth, String bannerHeight, String i_app_storeurl, String ageLevel, String i_app_keyword,
			String a_addParam) {
		StringBuilder AD_PARAM = new StringBuilder(buildAdIdParam());

		int i_debugMode = 0;

		// Native requests use ad type "6" and the same size parameters as banners.
		String adType = "6"; // 네이티브

		AD_PARAM.append("&i_banner_w=" + bannerWidth);
		AD_PARAM.append("&i_banner_h=" + bannerHeight);

		return buildRequestUrl(AD_PARAM, u_age, m2_ml_email, u_ml_id, u_gender, publisherId, mediaId, a_section, adType,
				i_rich_flag, i_debugMode, i_app_storeurl, ageLevel, i_app_keyword, a_addParam);
	}

}
