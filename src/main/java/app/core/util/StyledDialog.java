/*
 * A Dialog built with the app's NewDialog style resource.
 */
package app.core.util;

import android.app.Dialog;
import android.content.Context;

import com.selvoza.couple.R;

public class StyledDialog extends Dialog
{

    public StyledDialog(Context context)
    {
        super(context, R.style.NewDialog);

        getLayoutInflater();
    }

}
