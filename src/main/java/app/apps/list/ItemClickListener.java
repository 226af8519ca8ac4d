package app.apps.list;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public ItemClickListener(AppViewHolder appViewHolder) {
    }

    @Override
    public void onClick(View view) {
    }
}
