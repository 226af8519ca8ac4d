package app.apps.list;

import androidx.recyclerview.widget.RecyclerView;

import b.b.a.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts with an empty list. getItemCount still counts a null list as zero items.
 */
public class AppRecyclerAdapter extends RecyclerView.Adapter<AppViewHolder>{

    public List<AppInfo> items;
    public j requestManager;
    public OnItemClickListener listener = null;

    public AppRecyclerAdapter(j requestManager){
        this.requestManager = requestManager;
        items = new ArrayList<>();
    }

    public interface OnItemClickListener {
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
