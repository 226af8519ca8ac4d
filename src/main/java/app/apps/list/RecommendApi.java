/*
 * Retrofit endpoint that GETs reco.json, relative to the client's base URL, as a list of AppInfo.
 */
package app.apps.list;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RecommendApi {
    @GET("reco.json")
    Call<List<AppInfo>> loadRecommendations();
}
