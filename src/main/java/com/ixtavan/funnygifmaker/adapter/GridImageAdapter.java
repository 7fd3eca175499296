/*
 * Fills a grid with cells that each show an animated drawable and the caption at the same index.
 * getView inflates item_grid2 only when no recycled view is passed in, and caches the image and
 * text views in a ViewHolder1 stored as the view's tag. It then loads the drawable id through
 * Glide, using the same drawable, started as an AnimationDrawable, as both placeholder and error
 * image. getItem and getItemId both return the position itself.
 */
package com.ixtavan.funnygifmaker.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtavan.funnygifmaker.R;

import java.util.ArrayList;

/**
 * Grid adapter pairing each drawable id in arrayList with the caption at the same index in captions.
 * Both lists must be index-aligned.
 */
public class GridImageAdapter extends BaseAdapter {
	ArrayList<Integer> arrayList = new ArrayList<>();
	ArrayList<String> captions = new ArrayList<>();
	private LayoutInflater mInflater;
	Context context;

	public GridImageAdapter(Context context, ArrayList<Integer> arrayList, ArrayList<String> captions) {

		this.context = context;
		this.arrayList = arrayList;
		this.captions = captions;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// The count comes from the id list only, so a shorter caption list makes captions.get throw.
		return arrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder1 holder;
		// Recycled views already carry their holder, so findViewById runs only once per inflated
		// cell.
		if (v == null) {
			holder = new ViewHolder1();
			v = mInflater.inflate(R.layout.item_grid2, null);
			holder.imageview = v.findViewById(R.id.gif);
			holder.txt_view=v.findViewById(R.id.txt_view);
			v.setTag(holder);
		} else {
			holder = (ViewHolder1) v.getTag();
		}
		// The cast requires every id in arrayList to be an animation-list drawable; any other
		// drawable type throws ClassCastException here.
		AnimationDrawable animation = (AnimationDrawable)ResourcesCompat.getDrawable(context.getResources(), arrayList.get(position), null);
		animation.start();
		// thumbnail(.1f) first shows a tenth-size load, and dontAnimate turns off Glide's
		// crossfade when the image arrives.
		Glide.with(context).load(arrayList.get(position)).
				thumbnail(.1f).dontAnimate().centerCrop()
				.placeholder(animation)
				.error(animation).into(holder.imageview);
		holder.txt_view.setText(captions.get(position));
		return v;
	}

}
