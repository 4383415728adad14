/*
 * Holds the single button of a footer row that the list adapters use for their expand/collapse and
 * more-items buttons.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.widget.Button;

import com.velrotor.reader.R;

public class ListButtonViewHolder extends ViewHolder {

    final Button button;

    public ListButtonViewHolder(View itemView) {
        super(itemView);

        button = itemView.findViewById(R.id.button);
    }
}
