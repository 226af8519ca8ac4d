package app.apps.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import b.b.a.j;

/**
 * Row holder that keeps the root view and the object passed in beside it.
 */
public class AppViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public j requestManager;

    public AppViewHolder(View rootView, j requestManager){
        super(rootView);
        this.rootView = rootView;
        this.requestManager = requestManager;
    }
}
