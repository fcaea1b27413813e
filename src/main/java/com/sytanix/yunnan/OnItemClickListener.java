/*
 * Row callbacks for a list: a tap with its view and position, and a delete by position.
 */
package com.sytanix.yunnan;

import android.view.View;

public interface OnItemClickListener {
     void onItemClick(View v, int position);
     void onDeleteClick(int p);
}
