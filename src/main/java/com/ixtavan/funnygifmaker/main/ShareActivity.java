/*
 * Reads the "path" extra once in onCreate into a field, which both the Glide load and the share
 * button's listener read later; the back button goes through onBackPressed, which finishes the
 * screen.
 */
package com.ixtavan.funnygifmaker.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixtavan.funnygifmaker.R;

import java.io.File;

/**
 * Full-screen view of the GIF at the "path" extra, playing, with a button that shares the file.
 * With no path it shows nothing and shares nothing.
 */
public class ShareActivity extends Activity {
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls have to stay in
		// this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_share);

		path = getIntent().getStringExtra("path");
		if (path != null) {
			Glide.with(this).load(new File(path)).into((ImageView) findViewById(R.id.img_gif));
		}

		ImageButton btn_share = findViewById(R.id.btn_share);
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (path != null) {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/gif");
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
					startActivity(Intent.createChooser(share, getString(R.string.share)));
				}
			}
		});
		ImageButton btn_bck = findViewById(R.id.btn_bck);
		btn_bck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back, whether from the key or from btn_bck, ends in finish after the default handling.
		super.onBackPressed();
		finish();
	}
}
