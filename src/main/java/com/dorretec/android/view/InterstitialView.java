/*
 * Shows a full-screen ad in an activity whose content and tracking URLs all come from launch
 * intent extras, rendering HTML in a WebView for media types 0 and 2 or a fetched image for type
 * 1. onCreate reads the extras, stacks a dim layer and a content layer in rootLayout, builds the
 * chosen renderer, and in dialog mode 1 sizes the content to the ad's aspect ratio. For image ads,
 * displayHandler, when dispatched, sends impressions, shows adBitmap and wires the click flow
 * through sendSspClick and sendImpression. The host learns about the ad through FINISH, ADERROR,
 * CHARGEABLE and ADCLICK broadcasts, and onDestroy releases the close button bitmap, pending
 * runnables and the WebView.
 */
package com.dorretec.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import b.d.b.a.g.a.ch1;
import ad.interstitial.internal.BitmapLoader;
import ad.interstitial.internal.CloseButtonLayoutListener;
import ad.interstitial.internal.HtmlLoadTask;
import ad.interstitial.internal.ImageLoadHandler;
import ad.interstitial.internal.InterstitialWebViewClient;
import ad.interstitial.internal.UrlOpener;
import ads.tracking.AdManager;
import app.util.ThrottledExecutor;
import app.util.WebUtils;
import lib.media.sdk.image.AdRequester;
import lib.media.sdk.image.BitmapFetchTask;
import lib.media.sdk.image.ImageFetchTask;
import lib.media.sdk.task.AdLoader;
import lib.media.sdk.task.request.AdRequestTask;
import lib.media.sdk.task.request.AdResult;
import lib.media.sdk.task.request.ResponseListener;

import java.util.concurrent.Callable;

public class InterstitialView extends Activity {
	public ImageView adImage;
	public WebView webView;
	public RelativeLayout rootLayout;
	/**
	 * Image that displayHandler shows; it stays null until something assigns it, and
	 * displayHandler wraps whatever value it holds in a BitmapDrawable.
	 */
	public Bitmap adBitmap = null;
	/**
	 * Taken from the mediatype extra: 0 and 2 build a WebView, 1 builds an ImageView, and any
	 * other value adds no content view at all.
	 */
	public int mediaType = 0;
	/**
	 * Default black, replaced by the bgcolor extra only when that extra is non-null.
	 */
	public String bgColor = "#000000";
	public String sspImpUrl;   //ssp 노출
	public String dspImpUrl;   //Dsp 노출
	public String landingUrl;  //Landing
	public String dspClickUrl; //Dsp 클릭
	public String sspClickUrl; //Ssp 클릭
	/**
	 * When this equals "1", sendSspClick sends no SSP click request.
	 */
	public String chkSspClickUrl;
	public String productAttr;
	/**
	 * HTML for media types 0 and 2; getStringExtra can leave it null, and a null or empty value
	 * makes onCreate finish the activity instead of loading.
	 */
	public String viewInfo = "";
	/**
	 * Set by the image click flow so that onDestroy does not cancel adTask while click requests
	 * are still running; onResume and onDestroy reset it to false.
	 */
	public boolean clicked = false;
	public int logoPosition = 1;
	/**
	 * Static, so it is shared by every instance; it holds the i_request_key of the last SSP click
	 * that got NETWORK_SUCCESS.
	 */
	public static String lastRequestKey = "";
	public Runnable hideRunnable;
	public AdRequester adRequester;
	public int responseTime = 3000;
	/**
	 * Latest AdLoader only: each sendImpression or sendSspClick call replaces it, so onDestroy can
	 * cancel just the most recent request.
	 */
	public AdLoader adTask;
	public RelativeLayout dimLayout;
	public RelativeLayout contentLayout;
	/**
	 * The default 1 applies the dim color and aspect-ratio sizing; any other value leaves
	 * contentLayout at its own full-size params.
	 */
	public int dialogMode = 1;
	public int screenWidth;
	public int screenHeight;
	public int width;
	public int height;
	/**
	 * Read from the extra key "closePostion", spelled exactly as the launcher must send it.
	 */
	public int closePosition = 3;
	public ImageView closeButton;
	/**
	 * No-op callbacks attached to each AdLoader this class creates.
	 */
	public AdLoader.AdLoaderCallback adListener = new AdLoader.AdLoaderCallback() {
		@Override
		public void prepare() {
		}
		@Override
		public void show() {
		}
	};

	/**
	 * Broadcasts FINISH with adfinish_value 0, the same value a back press sends; onDestroy later
	 * sends 1.
	 */
	public static void sendFinishBroadcast(InterstitialView interstitialView) {
		Intent intent = new Intent("com.dorretec.android.action.FINISH");
		intent.putExtra("adfinish_value", 0);
		interstitialView.sendBroadcast(intent);
	}

	/**
	 * Back first steps through WebView history; only when there is none does it broadcast
	 * FINISH(0) and close, after which onDestroy also sends FINISH(1).
	 */
	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) webView.goBack();
		else {
			Intent intent = new Intent("com.dorretec.android.action.FINISH");
			intent.putExtra("adfinish_value", 0);
			sendBroadcast(intent);
			super.onBackPressed();
		}
	}

	/**
	 * Removed from handler and set to null by showCloseButton and onDestroy.
	 */
	public Runnable closeButtonRunnable = null;
	public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();

        // Clears any hide runnable still posted on timerHandler before setup; timerHandler is a
        // field initializer, so it already exists here.
        cancelHideTask();

        dialogMode = intent.getIntExtra("isdialog", 1);
        // requestWindowFeature must run before setContentView, which comes after all views are
        // built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the screen behind show around the content and
        // through the dim layer.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mediaType = intent.getIntExtra("mediatype", 0);
        responseTime = intent.getIntExtra("response_time", 3000);
        viewInfo = intent.getStringExtra("viewinfo");
        width = intent.getIntExtra("width", 0);
        height = intent.getIntExtra("height", 0);
        closePosition = intent.getIntExtra("closePostion", 3);


        adRequester = new AdRequester();
        // Clearing the static key lets this ad's first SSP click go out even if an earlier ad used
        // the same key.
        lastRequestKey = "";
        // Each extra below is copied only when non-null, so a missing extra keeps the field's
        // default.
        if (intent.getStringExtra("sspimp") != null )
        {
            sspImpUrl = intent.getStringExtra("sspimp");
        }
        if (intent.getStringExtra("dspimp") != null )
        {
            dspImpUrl = intent.getStringExtra("dspimp");
        }
        if (intent.getStringExtra("landingurl") != null )
        {
            landingUrl = intent.getStringExtra("landingurl");
        }
        if (intent.getStringExtra("dspclick") != null )
        {
            dspClickUrl = intent.getStringExtra("dspclick");
        }
        if (intent.getStringExtra("sspclick") != null )
        {
            sspClickUrl = intent.getStringExtra("sspclick");
        }
        if (intent.getStringExtra("chksspclick") != null )
        {
            chkSspClickUrl = intent.getStringExtra("chksspclick");
        }
        if (intent.getStringExtra("product_attr") != null )
        {
            productAttr = intent.getStringExtra("product_attr");
        }
        if (intent.getStringExtra("bgcolor") != null )
        {
            bgColor = intent.getStringExtra("bgcolor");
        }
        if (intent.getStringExtra("logoposition") != null) {
            String logoPositionExtra = intent.getStringExtra("logoposition");
            // A blank or whitespace-only value keeps logoPosition at 1; otherwise the trimmed text
            // is parsed as an integer.
            if (logoPositionExtra.trim().length() > 0) {
                logoPosition = Integer.valueOf(logoPositionExtra.trim());
            }
        }

        // The order of addView decides stacking: dimLayout is added first and contentLayout
        // second, so the content draws above the dim layer.
        rootLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rootLayout.setLayoutParams(relativeParams);

        dimLayout = new RelativeLayout(this);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        dimLayout.setLayoutParams(relativeParams);
        // Transparent unless dialog mode 1 sets the dim color below; the try swallows any parse
        // error and leaves it transparent.
        dimLayout.setBackgroundColor(0x00000000);

        if(dialogMode == 1) {
            if (dimLayout != null) {
                try {
                    dimLayout.setBackgroundColor("#88000000".trim().length() > 0 ? Color.parseColor(WebUtils.ensureHashPrefix("#88000000".trim()) ) : 0x00000000);
                } catch (Exception e) {
                }
            }
        }
        rootLayout.addView(dimLayout);

        contentLayout = new RelativeLayout(this);
        rootLayout.addView(contentLayout);

        // Hidden in every mode here, so the dim color stays unseen until its visibility changes.
        dimLayout.setVisibility(RelativeLayout.GONE);

        switch (mediaType) {
	        case 0:
	        case 2:
	            // The WebView fills contentLayout, so its on-screen size is whatever onCreate
	            // later gives contentLayout.
	            webView = new WebView(getApplicationContext());
	            webView.setBackgroundColor(Color.TRANSPARENT);
		        webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

	            contentLayout.addView(webView);

	            // Settings, clients and loading happen only when HTML is present; without it the
	            // activity finishes, but onCreate still completes its layout work.
	            if (viewInfo != null && viewInfo.length() > 0) {
	                webView.getSettings().setJavaScriptEnabled(true);
	                webView.setVerticalScrollbarOverlay(true);
	                webView.getSettings().setGeolocationEnabled(true);
	                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	                webView.getSettings().setLoadsImagesAutomatically(true);
		            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	                webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

	                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

	                webView.setWebViewClient(new InterstitialWebViewClient(InterstitialView.this));
	                // HTML ads send the SSP impression as soon as the WebView is set up; image ads
	                // send it from displayHandler once the bitmap is shown.
	                if (sspImpUrl != null && !"".equals(sspImpUrl)) {
	                    Message message = new Message();
	                    message.obj = "Ssp_imp";
	                    sendImpression(sspImpUrl, message);
	                }
	                // HtmlLoadTask is posted 100 ms later on a new Handler, after both the WebView
	                // client and the chrome client are attached.
	                webView.setWebChromeClient(new AdChromeClient());
	                (new Handler()).postDelayed(new HtmlLoadTask(this, viewInfo), 100);
	            }else{
	            	super.finish();
	            }
	            break;

	        case 1:
	            // FIT_XY stretches the image to fill the content area, so the aspect ratio depends
	            // on how contentLayout is sized.
	            adImage = new ImageView(getApplicationContext());
	            adImage.setScaleType(ScaleType.FIT_XY);
	            adImage.setBackgroundColor(Color.TRANSPARENT);
	            adImage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	            contentLayout.addView(adImage);
	            logoView = new ImageView(getApplicationContext());
	            ImageLoadHandler imageLoadHandler = new ImageLoadHandler(this, contentLayout);
	            // The image fetch thread starts only when adRequester has no active request; the
	            // BitmapLoader thread starts in either case.
	            if (adRequester.activeRequest == null) {
	                new Thread(new ImageFetchTask(adRequester, "http://img.adserver.example/sdk/Image/android/inter/", imageLoadHandler)).start();
	            }
	            (new Thread(new BitmapLoader(this))).start();
	            // Only image ads get a close button; HTML ads rely on back navigation or the page
	            // itself.
	            showCloseButton(rootLayout);
	            break;
        }

        setContentView(rootLayout);

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        float contentWidth = 0;
        float contentHeight = 0;

        // Default params: full screen, centered.
        LayoutParams params = centeredParams(screenWidth, screenHeight);

	    // Outside dialog mode 1, contentLayout keeps its own params. A zero width or height keeps
	    // the full-screen size. Float math, for example: a 320x480 ad with contentWidth of 960 gives
	    // contentHeight = round(960 / 320 * 480) = 1440.
	    if(dialogMode == 1) {
            // Portrait takes the width from AdManager.largestMultiple with 160 and the screen
            // width, then scales the height by height/width; landscape does the same on the height
            // with 240. Example: a 480x320 ad with contentHeight 720 gives contentWidth =
            // round(720 / 320 * 480) = 1080.
            if (screenWidth < screenHeight) {
	            if (width > 0 && height > 0) {
                    contentWidth = AdManager.getInstance().largestMultiple(160, screenWidth);
                    contentHeight = Math.round((contentWidth / width) * height);
                    params = centeredParams(Math.round(contentWidth), Math.round(contentHeight));
                }
            } else {
                if (width > 0 && height > 0) {
                    contentHeight = AdManager.getInstance().largestMultiple(240, screenHeight);
                    contentWidth = Math.round((contentHeight / height) * width);
                    params = centeredParams(Math.round(contentWidth), Math.round(contentHeight));
                }
            }
            ch1.a(getApplicationContext(), contentWidth);
            ch1.a(getApplicationContext(), contentHeight);
            // Only dialog mode 1 replaces contentLayout's params.
            contentLayout.setLayoutParams(params);
	    }
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Recycles the close button bitmap and clears the drawable callback so the drawable no
		// longer points at the view.
		if(closeButton!=null) {
			Drawable d = closeButton.getDrawable();
			if(d!=null) {
				if(d instanceof BitmapDrawable) {
					Bitmap b = ((BitmapDrawable)d).getBitmap();
					if(b!=null) b.recycle();
				}
				d.setCallback(null);
			}
			closeButton.setBackgroundDrawable(null);
		}

		if (closeButtonRunnable != null) {
			handler.removeCallbacks(closeButtonRunnable);
			closeButtonRunnable = null;
		}

		// clearCache(true) also removes the disk cache; the WebView is detached from contentLayout
		// before destroy.
		if(webView!=null) {
			webView.clearCache(true);
			contentLayout.removeView(webView);
			webView.destroy();
		}

		// Pending requests are cancelled unless a click is being reported, so click tracking is
		// left to finish after the activity closes.
		if (!clicked && adTask != null) adTask.cancel(true);

		clicked = false;

		cancelHideTask();
		// FINISH with adfinish_value 1 is sent on every destroy, after any 0 sent by back or
		// close.
		Intent intent = new Intent("com.dorretec.android.action.FINISH");
		intent.putExtra("adfinish_value", 1);
		sendBroadcast(intent);
	}

	/**
	 * displayHandler calls this with type 0 right after showing the image.
	 */
	public static void sendErrorBroadcast(InterstitialView interstitialView, int type) {

		Intent intent = new Intent("com.dorretec.android.action.ADERROR");
		intent.putExtra("aderror_type", type);

		interstitialView.sendBroadcast(intent);
	}

	// Display the close button(X).
	@SuppressLint("HandlerLeak")
	public final void showCloseButton(final RelativeLayout container) {

		// Drops any pending close-button runnable before a new close button is built.
		if (closeButtonRunnable != null) {
			handler.removeCallbacks(closeButtonRunnable);
			closeButtonRunnable = null;
		}

		// A null container does nothing; otherwise the button starts out INVISIBLE.
		if (container != null) {
			closeButton = new ImageView(this);
			closeButton.setVisibility(RelativeLayout.INVISIBLE);

			// Expects a Bitmap in msg.obj and reads the closeButton field at dispatch time, so it
			// uses whatever button is current then.
			Handler closeButtonHandler = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					Bitmap closeBitmap = (Bitmap) msg.obj;
                    final ImageView closeButton = InterstitialView.this.closeButton;
					Drawable closeDrawable = new BitmapDrawable(closeBitmap);

					if (closeButton != null) {
						closeButton.setImageDrawable(closeDrawable);

						ViewTreeObserver vto = closeButton.getViewTreeObserver();
						// The layout listener is registered before addView so it sees the button's
						// first layout in the container.
						vto.addOnGlobalLayoutListener(new CloseButtonLayoutListener(InterstitialView.this, closeButton, container));
						container.addView(closeButton);
					}


					// Close broadcasts FINISH(0) and finishes; onDestroy then adds FINISH(1).
					InterstitialView.this.closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							InterstitialView.sendFinishBroadcast(InterstitialView.this);
							InterstitialView.this.finish();
						}
					});

					super.dispatchMessage(msg);
				}
			};
			// The close image is fetched only when adRequester has no active request; otherwise no
			// button is added.
			if (adRequester.activeRequest == null) {
				new Thread(new BitmapFetchTask(adRequester, this, closeButtonHandler)).start();
			}
		}
	}

	/**
	 * Sends an SSP click at most once per i_request_key. Example: the first click with key k1 sees
	 * lastRequestKey "" and sends; once that request succeeds, the key becomes k1 and later k1
	 * clicks are skipped. A URL without the parameter gives null, which never equals
	 * lastRequestKey, so it is sent on every click.
	 */
	public final void sendSspClick(){
		if(sspClickUrl != null && !"".equals(sspClickUrl) && !"1".equals(chkSspClickUrl)){
			final String requestKey = Uri.parse(sspClickUrl).getQueryParameter("i_request_key");
			if(!lastRequestKey.equals(requestKey)){
				adTask = new AdLoader(this, new Handler(), false, false);
				adTask.callback = adListener;
				AdResult requestTask = new AdRequestTask(this, sspClickUrl, null);
				requestTask.responseListener = new ResponseListener(){
					@Override
					public void onResponse(Context context, AdResult.NETWORK_STATUS status, AdResult adResult, Message message) {
						if(AdResult.NETWORK_STATUS.NETWORK_SUCCESS == status){
							// The key is stored only on success, so a failed click can be sent
							// again.
							lastRequestKey = requestKey;
						}
					}
					@Override
					public void onError(Context context, AdResult adResult, Message message) {
					}
				};

				adTask.execute(requestTask);
			}
		}
	}

	//ssp노출&클릭&dsp노출
	public void sendImpression(String url, Message message) {
		String type = (String) message.obj;

		// Each call creates a new AdLoader and overwrites adTask; the response listener below
		// ignores the result.
		adTask = new AdLoader(this, new Handler(), false, false);
		adTask.callback = adListener;
		AdResult requestTask = new AdRequestTask(this, url, message);
		requestTask.responseListener = new ResponseListener(){
			@Override
			public void onResponse(Context context, AdResult.NETWORK_STATUS status, AdResult adResult, Message message) {
				if(AdResult.NETWORK_STATUS.NETWORK_SUCCESS == status){
				}
			}
			@Override
			public void onError(Context context, AdResult adResult, Message message) {
			}
		};

		adTask.execute(requestTask);
	}

	/**
	 * Completes image display when dispatched: impressions, image, success broadcasts and the
	 * click handler, in that order.
	 */
	@SuppressLint("HandlerLeak")
	public Handler displayHandler = new Handler()
	{

		@Override
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public void dispatchMessage(Message msg)
		{
			// 노출값을 전달한다.
			Message impMessage = new Message();
			if (sspImpUrl != null && !"".equals(sspImpUrl)) {
				impMessage.obj = "Ssp_imp";
				sendImpression(sspImpUrl, impMessage);
			}

			if (dspImpUrl != null && !"".equals(dspImpUrl)) {
				impMessage.obj = "Dsp_imp";
				sendImpression(dspImpUrl, impMessage);
			}
			// Uses the Resources-aware BitmapDrawable so the bitmap is scaled for the screen
			// density.
			adImage.setImageDrawable(new BitmapDrawable(getResources(), adBitmap));
			InterstitialView.sendErrorBroadcast(InterstitialView.this, 0);
			// CHARGEABLE is sent together with ADERROR type 0 each time this handler runs.
			InterstitialView.this.sendBroadcast(new Intent("com.dorretec.android.action.CHARGEABLE"));

			adImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The click work runs as a Callable through ThrottledExecutor.runThrottled.
					ThrottledExecutor.runThrottled(new Callable<Boolean>() {
						@Override
						public Boolean call() {
							InterstitialView.this.clicked = true;



							// ADCLICK is broadcast for every click that reaches here, even without
							// a landing URL.
							InterstitialView.this.sendBroadcast(new Intent("com.dorretec.android.action.ADCLICK"));

							// With a landing URL, the SSP click, the DSP click and UrlOpener all
							// start before finish; clicked being true keeps onDestroy from
							// cancelling adTask.
							if (landingUrl != null && !"".equals(landingUrl)) {
								InterstitialView.this.clicked = true;

								Message porMessage = new Message();
								sendSspClick(); // 종량제 클릭을 서버로 전달한다...(중복값은 처리하지 않는다....)

								if (dspClickUrl != null && !"".equals(dspClickUrl)) {
									porMessage.obj = "Dsp_click";
									sendImpression(dspClickUrl, porMessage);
								}

								new Thread(new UrlOpener(InterstitialView.this)).start();

							}
							// The activity finishes after every click, with or without a landing
							// URL.
							InterstitialView.this.finish();
							return true;
						}
					});
				}
			});

		}

	};

	public boolean active = true;

	@Override
	public void onPause() {

		// WebView pause and resume are forwarded only below Android M.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (webView != null) webView.onPause();
		}

		// Passing 0, 0 turns off the activity transition animation.
		overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
	public void onResume() {
		// A resumed activity starts again with no click in progress.
		clicked = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (webView != null) webView.onResume();
		}

		overridePendingTransition(0, 0);
		super.onResume();
	}


	/**
	 * Shows page JavaScript alert and confirm calls as native dialogs.
	 */
	public class AdChromeClient extends WebChromeClient
	{
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage)
		{
			StringBuilder builder = new StringBuilder();
			builder.append(consoleMessage.message()).append('\n').append(consoleMessage.messageLevel()).append('\n').append(consoleMessage.sourceId());
			return super.onConsoleMessage(consoleMessage);
		}

		/**
		 * Returning true tells the WebView the dialog is handled here, so the result must be
		 * confirmed or cancelled; cancelling the dialog calls result.cancel() so the page script
		 * is not left waiting.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			new AlertDialog.Builder(view.getContext()).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    result.confirm();
                }
            }).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    result.cancel();
                }
            }).create().show();
			return true;
		}

		/**
		 * OK confirms, so the page's confirm() returns true; Cancel or dismissing the dialog
		 * returns false.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
		{
			new AlertDialog.Builder(view.getContext()).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    result.confirm();
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    result.cancel();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    result.cancel();
                }
            }).create().show();
			return true;
		}
	}

	/**
	 * Removes hideRunnable from timerHandler, the handler it must have been posted on, then drops
	 * the reference.
	 */
	public void cancelHideTask() {
		if (hideRunnable != null) {
			timerHandler.removeCallbacks(hideRunnable);
			hideRunnable = null;
		}
	}

	public Handler timerHandler = new Handler();
	public String pendingUrl = "";
	public ImageView logoView;

	/**
	 * Exact pixel size, centered in the parent; onCreate calls it with the screen size and with
	 * the scaled ad size.
	 */
	public final LayoutParams centeredParams(int width, int height) {
		LayoutParams params = new LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}

	/**
	 * Wrap-content params with two RelativeLayout rules and the given margins.
	 */
	public final LayoutParams ruledParams(int rule1, int rule2, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(rule1);
		params.addRule(rule2);
		params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		return params;
	}

	/**
	 * Same as ruledParams but with an explicit width and height.
	 */
	public final LayoutParams sizedRuledParams(int rule1, int rule2, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height) {
		LayoutParams params = new LayoutParams(width, height);
		params.addRule(rule1);
		params.addRule(rule2);
		params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		return params;
	}

	@Override
	public void finish() {
		super.finish();
	}
}
