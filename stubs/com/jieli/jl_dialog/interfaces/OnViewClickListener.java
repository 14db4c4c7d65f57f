// Stand-in for the maker's dialog library: a click on one of the dialog's buttons.
package com.jieli.jl_dialog.interfaces;

import android.support.v4.app.DialogFragment;
import android.view.View;

public interface OnViewClickListener {
    /** @param dialog the dialog whose button was clicked */
    void onClick(View v, DialogFragment dialog);
}
