/*
 * Backs a list of bar images: each BarItem's type code picks a drawable by resource name, and the
 * shared Universal Image Loader singleton loads it. The constructor must run first, because it
 * creates the inflater and initializes the loader that getView uses. The items list is assigned
 * from outside and may stay null, which getCount reports as an empty list. getView reuses recycled
 * row views through a ViewHolder kept in each view's tag.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvoza.couple.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import app.core.model.BarItem;

public class BarImageAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	/**
	 * Null until a caller assigns a list; getCount treats null as zero rows, so the adapter can be
	 * attached before data exists.
	 */
	public List<BarItem> items = null;
	/**
	 * Process-wide singleton, initialized in the constructor with a default configuration built
	 * from the passed context.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public Context context;

	public BarImageAdapter(Context context) {
		// getView needs this inflater whenever no recycled row view is offered.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		this.imageLoader.init(config);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.build();
		// Kept for the resource lookups in getView, which resolve drawable names inside this
		// context's package.
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reads as an empty adapter rather than throwing, so getView and getItem are
		// not called while it is null.
		if (this.items == null) {
			return 0;
		}
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Does no null or range check of its own and relies on callers staying below getCount.
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids follow the row and not the BarItem when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the ImageView only for a fresh row; a recycled row reuses the
		// holder stored in its tag, which skips findViewById.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.i_bar, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BarItem data = this.items.get(position);
		// Clears the old picture first, so a recycled row shows nothing while the new image loads,
		// and stays blank for a type with no case below.
		holder.image.setImageDrawable(null);
		switch (data.type) {
			case 0:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 2:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_pink", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 3:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_b", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 4:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_c", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 5:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_c2", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 6:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_c3", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 7:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_c4", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 8:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_couple", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 9:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_sea", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 10:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_sum1", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 11:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_sum2", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 12:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_sum3", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 13:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_sum4", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 14:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_sum5", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 15:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_win1", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 16:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_win2", "drawable", context.getPackageName())).toString(), holder.image);
				break;
			case 17:
				this.imageLoader.displayImage(new StringBuilder("drawable://").append(context.getResources().getIdentifier("n_bar_win3", "drawable", context.getPackageName())).toString(), holder.image);
				break;
		}
		return convertView;
	}

	/**
	 * Caches the row's ImageView so getView finds it once per inflated row instead of on every
	 * bind.
	 */
	public static class ViewHolder {
		public ImageView image;

		public ViewHolder() {
		}
	}
}
