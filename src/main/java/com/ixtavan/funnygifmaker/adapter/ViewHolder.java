package com.ixtavan.funnygifmaker.adapter;

import android.widget.ImageView;

/**
 * Holds one ImageView reference for a recycled cell.
 */
class ViewHolder
{
	ImageView imageview;
}
