package app.apps.list;

import java.util.List;

/**
 * Declares a call for reco.json that yields a list of AppInfo.
 */
public interface RecommendApi {
    @f.o0.d_2("reco.json")
    f.d_2<List<AppInfo>> loadRecommendations();
}
