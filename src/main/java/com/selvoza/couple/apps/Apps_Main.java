/*
 * Shows a grid of recommended apps, four per row, under a banner ad, with a title bar whose left
 * area and right button both close the screen. onCreate first configures the banner, then wires
 * the title bar and attaches an AppRecyclerAdapter that loads icons through Glide. It then builds
 * a Retrofit service and fetches the list asynchronously, so the grid stays empty until the
 * response arrives and fills the adapter's items. onPause and onResume pass the lifecycle on to
 * the banner.
 */
package com.selvoza.couple.apps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.apps.list.AppInfo;
import app.apps.list.AppListAdapter;
import app.apps.list.AppRecyclerAdapter;
import app.apps.list.BannerAdListener;
import app.apps.list.RecommendApi;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;
import com.bumptech.glide.Glide;
import com.selvoza.couple.R;

import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Apps_Main extends Activity{
    public RecyclerView recyclerView;
    public AdView adView; //애드믹서 배너

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_main);

        //애드믹서 배너 시작
        String adUnitId = getString(R.string.admixerAdunitId);
        AdInfo adInfo = new AdInfo(adUnitId);
        adInfo.setMaxRetryCountInSlot(-1);

        String admobSizeKey = "adSize";
        String admobSizeValue = " BANNER";
        // Each setAdapterAdInfo call hands one key/value pair to the adapter named by its first
        // argument, here a banner size for each of three adapters.
        adInfo.setAdapterAdInfo("admob", admobSizeKey, admobSizeValue);

        String caulySizeKey = "bannerHeight"; // Cauly 설정
        String caulySizeValue = "Fixed_50";
        adInfo.setAdapterAdInfo("cauly", caulySizeKey, caulySizeValue);
        String facebookSizeKey = "adSize"; // Facebook 설정
        String facebookSizeValue = "BANNER_HEIGHT_50";
        adInfo.setAdapterAdInfo("facebook", facebookSizeKey, facebookSizeValue);

        // Kept in a field so that onPause and onResume can forward the activity lifecycle to the
        // banner.
        adView = (AdView) findViewById(R.id.ad);
        adView.setAdInfo(adInfo,Apps_Main.this);
        adView.setAdViewListener(new BannerAdListener(Apps_Main.this));
        adView.setAlwaysShowAdView(true);
        //애드믹서 배너 끝

        TextView top_txt = (TextView) findViewById(R.id.top_txt);
        top_txt.setText("실시간 인기 앱");

        ImageView rightIcon = (ImageView) findViewById(R.id.img_right);
        ImageView back_btn = (ImageView) findViewById(R.id.img_left_ic);

        Context context=getApplicationContext();
        new AppListAdapter(context);

        // Only the right icon is hidden; the separate btn_right button below is still wired, and
        // like the left area it just finishes the activity.
        rightIcon.setVisibility(View.GONE);
        back_btn.setImageResource(R.drawable.icon_back_nor);
        LinearLayout backButton = (LinearLayout) findViewById(R.id.btn_left);
        backButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });
        Button go_back_btn = (Button) findViewById(R.id.btn_right);
        go_back_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });

        // Glide.with(this) ties the adapter's image loads to this activity's lifecycle.
        final AppRecyclerAdapter adapter = new AppRecyclerAdapter(Glide.with(this));

        adapter.listener = new AppRecyclerAdapter.OnItemClickListener() {
        };

        recyclerView = (RecyclerView) findViewById(R.id.activity_reco_list_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell is offset 1 px from the top and the left, which leaves a 1 px line
                // between neighbouring cells and along the grid's top and left edges.
                outRect.top = 1;
                outRect.left = 1;
            }
        });

        recyclerView.setAdapter(adapter);

        // The base URL is read from default shared preferences under reco_base_url and falls back
        // to a built-in value when the key is absent; Retrofit's build() throws if the stored
        // value does not end in a slash.
        final RecommendApi service = new Retrofit.Builder()
                .baseUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("reco_base_url", "http://service.example/api/couple_dday/"))
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient())
                .build()
                .create(RecommendApi.class);

        // enqueue runs the request asynchronously, and the callback executor delivers the callbacks
        // on the Android main thread, so the adapter can be updated directly.
        service.loadRecommendations().enqueue(new Callback<List<AppInfo>>() {
            @Override
            public void onResponse(Call<List<AppInfo>> call, Response<List<AppInfo>> response) {
                // The list replaces the adapter's items as a whole, and the entire grid is
                // redrawn. For a non-2xx response Retrofit's body() is null, and that null is what
                // gets assigned.
                adapter.items = response.body();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<AppInfo>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onPause() {
        // The pause and resume calls reach the banner before the superclass call, and adView is
        // null only if onCreate did not assign it.
        if(adView != null) adView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if(adView != null) adView.onResume();
        super.onResume();
    }
}
