/*
 * Row holder for the recommended-app list. It keeps the row's root view, the Glide RequestManager
 * and the AppInfo last bound to it, which ItemClickListener reads.
 */
package app.apps.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

public class AppViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public RequestManager requestManager;
    /**
     * Stays null until the adapter first binds this holder.
     */
    public AppInfo item;

    public AppViewHolder(View rootView, RequestManager requestManager){
        super(rootView);
        this.rootView = rootView;
        this.requestManager = requestManager;
    }
}
