/*
 * Opens the bound app's url with an ACTION_VIEW intent when its row is tapped.
 */
package app.apps.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final AppViewHolder appViewHolder;

    public ItemClickListener(AppViewHolder appViewHolder) {
        this.appViewHolder = appViewHolder;
    }

    @Override
    public void onClick(View view) {
        // Reads holder.item at click time, so a rebound row opens its newest item. If no installed
        // app can handle the URI, startActivity throws ActivityNotFoundException.
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appViewHolder.item.url)));
    }
}
