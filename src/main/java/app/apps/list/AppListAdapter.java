/*
 * Fills a classic ListView from a list of AppSetters, one item_app row per entry. getView inflates
 * a row only when no recycled row is passed in, and keeps its five child views in a ViewHolder
 * stored as the row's tag. Each bind clears all five views and then fills them. The icon loads
 * through the shared Universal Image Loader with memory and disk caching. Ranks "1" to "3" show a
 * rank drawable in the ribbon slot; any other rank shows as text, and its ribbon letter picks a
 * ribbon drawable.
 */
package app.apps.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.couple.R;
import com.selvoza.couple.apps.AppSetters;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    /**
     * Assigned from outside the adapter; while it is null, getCount reports zero rows, so getView
     * is never asked for one.
     */
    public List<AppSetters> items = null;

    public LayoutInflater inflater;
    /**
     * The loader is a process-wide singleton; the constructor configures it before any
     * displayImage call made here.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions displayOptions;

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView detailView;
        public TextView rankView;
        public ImageView imageView;
        public ImageView ribbonView;
    }

    public AppListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Sets up the shared loader with the default configuration for this context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // resetViewBeforeLoading clears the target ImageView while a load runs, so a recycled row
        // does not keep showing the previous item's icon.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Called only for positions below getCount, so items is non-null whenever this runs.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the item if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        ViewHolder holder;
        // A null convertView means there is no row to recycle: inflate one and attach a fresh
        // holder through setTag. Otherwise the holder comes back from the tag.
        if (convertView == null) {
            // With a null parent, the layout params declared on the XML root are not applied.
            view = inflater.inflate(R.layout.item_app, null);

            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.text);
            holder.detailView = (TextView) view.findViewById(R.id.detail);
            holder.rankView = (TextView) view.findViewById(R.id.rank);
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            holder.ribbonView = (ImageView) view.findViewById(R.id.ribbon);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        AppSetters item = (AppSetters) getItem(position);

        // The branches below set only some of these views, so clearing all of them first keeps a
        // reused row from showing text or images left over from its last item.
        holder.titleView.setText(null);
        holder.detailView.setText(null);
        holder.rankView.setText(null);
        holder.imageView.setImageDrawable(null);
        holder.ribbonView.setImageDrawable(null);

        holder.titleView.setText(item.title);
        holder.detailView.setText(item.detail);
        // Selecting the detail view lets marquee scrolling run if the layout asks for it.
        holder.detailView.setSelected(true);
        imageLoader.displayImage(item.imageUrl, holder.imageView, displayOptions);

        // Ranks 1 to 3 show a rank image, all others show the rank as text plus a ribbon
        if (!"1".equals(item.rank) && !"2".equals(item.rank) && !"3".equals(item.rank)){
            // For example, rank "10" shows as "10" followed by a fixed suffix. The ribbon letter
            // then picks one drawable.
            holder.rankView.setText(item.rank + "\uc704");

            // ribbon must be non-null here, because equals is called on it. An unknown letter
            // leaves the ribbon slot empty, since it was cleared above.
            if (item.ribbon.equals("B"))
                holder.ribbonView.setImageResource(R.drawable.ribbon_best);

            if (item.ribbon.equals("N"))
                holder.ribbonView.setImageResource(R.drawable.ribbon_new);

            if (item.ribbon.equals("G"))
                holder.ribbonView.setImageResource(R.drawable.ribbon_girl);

            if (item.ribbon.equals("H"))
                holder.ribbonView.setImageResource(R.drawable.ribbon_hot);

            if (item.ribbon.equals("T"))
                holder.ribbonView.setImageResource(R.drawable.ribbon_health);

            if (item.ribbon.equals(""))
                holder.ribbonView.setImageDrawable(null);

        }else{
            holder.rankView.setText(null);
            // Only ranks "1", "2" or "3" reach this branch. The rank image goes into the ribbon
            // view and the rank text stays empty.
            if (item.rank.equals("1"))
                holder.ribbonView.setImageResource(R.drawable.rank_1);
            else if (item.rank.equals("2"))
                holder.ribbonView.setImageResource(R.drawable.rank_2);
            else if (item.rank.equals("3"))
                holder.ribbonView.setImageResource(R.drawable.rank_3);
            else{
                return view;
            }
        }


        return view;
    }
}
