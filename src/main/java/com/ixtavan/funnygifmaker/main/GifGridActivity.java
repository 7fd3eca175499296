/*
 * Shows a full-screen grid of 20 animated templates with captions and opens OptionActivity for the
 * tapped one. onCreate sets up the grid and back button and starts LoadImgAsync. That task shows a
 * progress dialog and builds index-aligned lists of drawable ids and captions off the UI thread.
 * It then attaches them through a GridImageAdapter and dismisses the dialog. A tap passes its
 * one-based position as the string extra "value".
 */
package com.ixtavan.funnygifmaker.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.ixtavan.funnygifmaker.R;
import com.ixtavan.funnygifmaker.adapter.GridImageAdapter;

import java.util.ArrayList;

public class GifGridActivity extends Activity {
	GridView grid_gif;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_grid);

		grid_gif=findViewById(R.id.gridView);
		// The grid has no items until onPostExecute sets the adapter, so no cell can be tapped
		// before loading ends.
		new LoadImgAsync().execute();

		grid_gif.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(GifGridActivity.this, OptionActivity.class);

				// Tapping the first cell, position 0, sends "1" and the last sends "20", matching
				// the drawable and caption numbering.
				intent.putExtra("value", ""+(position+1));
				startActivity(intent);
			}
		});

		ImageButton btn_bck=findViewById(R.id.btn_bck);
		btn_bck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The on-screen back button goes through onBackPressed, so both ways of leaving
				// close the screen in the same way.
				onBackPressed();
			}
		});

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	private class LoadImgAsync extends AsyncTask<String, Void, String> {
		/**
		 * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * writes visible on the UI thread.
		 */
		ArrayList<Integer> intArray = new ArrayList<>();
		ArrayList<String> strArray = new ArrayList<>();
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {

			// onPreExecute runs on the UI thread before the background work, so the dialog is
			// showing while the lists are built.
			pd = new ProgressDialog(GifGridActivity.this);
			pd.setMessage(getResources().getString(R.string.plzwait));
			pd.show();
		}
		@Override
		protected String doInBackground(String... params) {
			// Each of the 20 passes adds exactly one id and one caption, so entry i holds drawable
			// i+1 and caption dnc i+1, and both lists end at size 20.
			for (int i = 0; i < 20; i++) {

				if (i == 0) {
					intArray.add(R.drawable.drawable1);
					strArray.add(getString(R.string.dnc1));
				}else if (i == 1) {
					intArray.add(R.drawable.drawable2);
					strArray.add(getString(R.string.dnc2));
				}else if (i == 2) {
					intArray.add(R.drawable.drawable3);
					strArray.add(getString(R.string.dnc3));

				}else if (i == 3) {
					intArray.add(R.drawable.drawable4);
					strArray.add(getString(R.string.dnc4));
				}else if (i == 4) {
					intArray.add(R.drawable.drawable5);
					strArray.add(getString(R.string.dnc5));
				}else if (i == 5) {
					intArray.add(R.drawable.drawable6);
					strArray.add(getString(R.string.dnc6));
				}else if (i == 6) {
					intArray.add(R.drawable.drawable7);
					strArray.add(getString(R.string.dnc7));
				}else if (i == 7) {
					intArray.add(R.drawable.drawable8);
					strArray.add(getString(R.string.dnc8));
				}else if (i == 8) {
					intArray.add(R.drawable.drawable9);
					strArray.add(getString(R.string.dnc9));
				}else if (i == 9) {
					intArray.add(R.drawable.drawable10);
					strArray.add(getString(R.string.dnc10));
				}else if (i == 10) {
					intArray.add(R.drawable.drawable11);
					strArray.add(getString(R.string.dnc11));
				}else if (i == 11) {
					intArray.add(R.drawable.drawable12);
					strArray.add(getString(R.string.dnc12));
				}else if (i == 12) {
					intArray.add(R.drawable.drawable13);
					strArray.add(getString(R.string.dnc13));
				}else if (i == 13) {
					intArray.add(R.drawable.drawable14);
					strArray.add(getString(R.string.dnc14));
				}else if (i == 14) {
					intArray.add(R.drawable.drawable15);
					strArray.add(getString(R.string.dnc15));
				}else if (i == 15) {
					intArray.add(R.drawable.drawable16);
					strArray.add(getString(R.string.dnc16));
				}else if (i == 16) {
					intArray.add(R.drawable.drawable17);
					strArray.add(getString(R.string.dnc17));
				}
				else if (i == 17) {
					intArray.add(R.drawable.drawable18);
					strArray.add(getString(R.string.dnc18));
				}
				else if (i == 18) {
					intArray.add(R.drawable.drawable19);
					strArray.add(getString(R.string.dnc19));
				}
				else if (i == 19) {
					intArray.add(R.drawable.drawable20);
					strArray.add(getString(R.string.dnc20));
				}
			}

			return "ok";
		}

		@Override
		protected void onPostExecute(String result1) {
			// An OutOfMemoryError while building or attaching the adapter is caught and leaves the
			// grid empty; the dialog is still dismissed afterward.
			try {
				GridImageAdapter adapter = new GridImageAdapter(GifGridActivity.this, intArray,strArray);
				grid_gif.setAdapter(adapter);
			} catch (OutOfMemoryError e) {
			}
			pd.dismiss();

		}
	}


}
