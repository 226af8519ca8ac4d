/*
 * Feeds a RecyclerView from a list of AppInfo. Each row is an item_reco layout showing the app
 * name and an icon loaded through the Glide RequestManager passed in. Every bind stores the item
 * on its AppViewHolder and attaches a fresh ItemClickListener, which reads that item when the row
 * is tapped.
 */
package app.apps.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoza.couple.R;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class AppRecyclerAdapter extends RecyclerView.Adapter<AppViewHolder>{

    /**
     * Starts as an empty list. If it is replaced with null, getItemCount reports zero rows.
     */
    public List<AppInfo> items;
    public RequestManager requestManager;
    public OnItemClickListener listener = null;

    public AppRecyclerAdapter(RequestManager requestManager){
        this.requestManager = requestManager;
        items = new ArrayList<>();
    }

    public interface OnItemClickListener {
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the parent's layout params apply,
        // while RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reco, parent, false);
        return new AppViewHolder(view, requestManager);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // The item is kept on the holder so the click listener opens whatever item the row shows
        // at tap time.
        holder.item = items.get(position);
        ((TextView) holder.rootView.findViewById(R.id.reco_name)).setText(holder.item.name);
        requestManager.load(holder.item.icon).into((ImageView) holder.rootView.findViewById(R.id.reco_icon));
        holder.rootView.setOnClickListener(new ItemClickListener(holder));
    }
}
