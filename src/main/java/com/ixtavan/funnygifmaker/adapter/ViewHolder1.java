package com.ixtavan.funnygifmaker.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one cell's image and caption views as GridImageAdapter's tag.
 */
class ViewHolder1
{
	ImageView imageview;
	TextView txt_view;
}
