/*
 * Full-screen screen that plays a preset series of drawable frames as a looping animation and lets
 * the user pick a photo to pair with that preset. onCreate measures the reference drawable a1 to
 * choose one sample size for decoding every frame. It then reads the "value" extra, and loadArray
 * turns that key into frames and a cycle time and starts the animator. The camera and gallery
 * buttons start other apps for a result. onActivityResult forwards the chosen image Uri and the
 * same key to CreateGifActivity. onDestroy stops the animator before it drops the frames.
 */
package com.ixtavan.funnygifmaker.main;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixtavan.funnygifmaker.R;
import com.ixtavan.funnygifmaker.util.ImageUtils;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.util.ArrayList;

public class OptionActivity extends Activity {

	ImageView img_drb1;
	ImageButton btn_share;
	float screenWidth, screenHeight;
	BitmapFactory.Options options;
	Activity activity;
	ValueAnimator animator;
	/**
	 * Drawable IDs of the chosen preset; loadArray recycles the array once every frame is decoded.
	 */
	TypedArray arr_draId = null;
	/**
	 * Preset key from the "value" extra, passed on as "key" to CreateGifActivity; stays null when
	 * the intent has no extras.
	 */
	String position;
	ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
	/**
	 * Length of one animation cycle in milliseconds; loadArray overrides it per preset.
	 */
	int time=1000;
	private final static int   SELECT_PICTURE_FROM_GALLERY 	= 9072;
	private final static int   SELECT_PICTURE_FROM_CAMERA 	= 9062;
	/**
	 * The camera app writes its full-size photo here through EXTRA_OUTPUT, and onActivityResult
	 * reads it back from the same path.
	 */
	File cameraFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_option);
		DisplayMetrics dimension = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dimension);
		screenWidth = dimension.widthPixels;
		screenHeight = dimension.heightPixels;
		img_drb1= findViewById(R.id.drable1);

		BitmapFactory.Options bfo = new BitmapFactory.Options();
		// Only the bounds are decoded, so no pixels are allocated; outWidth and outHeight of a1
		// become the reference size for all frames.
		bfo.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(),
				R.drawable.a1, bfo);

		activity = this;

		options = new BitmapFactory.Options();
		// Density scaling is turned off, so the sample size alone decides how far each frame is
		// shrunk.
		options.inScaled = false;
		// The sample size comes from ImageUtils.getClosestResampleSize, given a1's size and the
		// longer screen side.
		options.inSampleSize = ImageUtils.getClosestResampleSize(bfo.outWidth,
				bfo.outHeight, (int) (screenWidth > screenHeight ? screenWidth
				: screenHeight));
		Bundle value = getIntent().getExtras();
		// Frames are loaded and the animation started only when extras exist; with no extras
		// nothing plays.
		if (value != null) {
			String v = value.getString("value");
			position=v;
			arr_draId = null;
			loadArray(v);
		}
		ImageButton camera=findViewById(R.id.btn_camera);
		camera.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                // With EXTRA_OUTPUT set, the photo is stored in cameraFile instead of being
                // returned in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(intent, SELECT_PICTURE_FROM_CAMERA);
            }
        });
		ImageButton gallery=findViewById(R.id.btn_gallery);
		gallery.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), SELECT_PICTURE_FROM_GALLERY);
            }
        });
		ImageButton back=findViewById(R.id.btn_bck);
		back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {onBackPressed();}
        });

		btn_share=findViewById(R.id.btn_share);
		btn_share.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent share=new Intent(OptionActivity.this, ShareActivity.class);
				share.putExtra("path", path);
				startActivity(share);
				// The ad is shown right after ShareActivity is started.
				StartAppAd.showAd(getApplicationContext());
			}
		});

	}
	String path;

	/**
	 * Maps keys "1" to "20" to a typed array of frame IDs and a cycle time, decodes each frame
	 * with the shared options, then starts an endlessly repeating animator over the frame indices;
	 * onCreate calls it once.
	 */
	private void loadArray(String v) {
		if (v.equals("1")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.a_imgs);
		} else if (v.equals("2")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.b_imgs);
		} else if (v.equals("3")) {
			time=1000;
			arr_draId = getResources().obtainTypedArray(R.array.c_imgs);
		} else if (v.equals("4")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.d_imgs);
		} else if (v.equals("5")) {
			time=1000;
			arr_draId = getResources().obtainTypedArray(R.array.e_imgs);
		} else if (v.equals("6")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.f_imgs);
		} else if (v.equals("7")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.g_imgs);
		} else if (v.equals("8")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.h_imgs);
		} else if (v.equals("9")) {
			// Key "9" leaves time untouched, so that preset runs on the 1000 ms field default.
			arr_draId = getResources().obtainTypedArray(R.array.i_imgs);
		} else if (v.equals("10")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.j_imgs);
		} else if (v.equals("11")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.k_imgs);
		} else if (v.equals("12")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.l_imgs);
		} else if (v.equals("13")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.m_imgs);
		} else if (v.equals("14")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.n_imgs);
		} else if (v.equals("15")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.o_imgs);
		} else if (v.equals("16")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.p_imgs);
		} else if (v.equals("17")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.q_imgs);
		} else if (v.equals("18")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.r_imgs);
		} else if (v.equals("19")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.s_imgs);
		} else if (v.equals("20")) {
			time=2000;
			arr_draId = getResources().obtainTypedArray(R.array.t_imgs);
		}

		if (arr_draId.length() != 0) {
			// Clearing first means a repeat call replaces the frames rather than appending to
			// them.
			bitmapArray.clear();
			for (int i = 0; i < arr_draId.length(); i++) {
				// getResourceId returns -1 for an entry that is not a resource reference.
				bitmapArray.add(BitmapFactory.decodeResource(getResources(),
						arr_draId.getResourceId(i, -1),options));
			}
		}
		// The IDs are all read before this; after recycle the typed array must not be used.
		arr_draId.recycle();

		// Loops over the frame indices to play the frames as an animation
		animator = new ValueAnimator();
		// The animated value is used as a list index. It truncates, so the range runs to size to
		// give the last frame its share; size itself, at a cycle's end, shows the last frame.
		// With 10 frames and 2000 ms, each frame shows for about 200 ms.
		animator.setObjectValues(0, bitmapArray.size());
		animator.setDuration(time);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated value is an Integer because the object values are Integers, so the
				// cast holds.
				img_drb1.setImageBitmap(bitmapArray.get(Math.min((Integer) animation.getAnimatedValue(), bitmapArray.size() - 1)));
			}
		});
		animator.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, and the screen stays open.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_PICTURE_FROM_GALLERY) {
				// The gallery result carries a content Uri in data, which becomes the data of the
				// CreateGifActivity intent.
				Uri selectedImageUri = data.getData();
				try {
					Intent intent = new Intent(this,CreateGifActivity.class);
					intent.setData(selectedImageUri);
					intent.putExtra("key",position);
					startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (requestCode == SELECT_PICTURE_FROM_CAMERA) {
	            // The camera result is read from cameraFile, not from data, because EXTRA_OUTPUT
	            // sent the photo there.
	            Uri selectedImageUri = Uri.fromFile(cameraFile);
	            try {
	            	Intent intent = new Intent(this,CreateGifActivity.class);
	    			intent.setData(selectedImageUri);
	    			intent.putExtra("key",position);
	    			startActivity(intent);
	            } catch (Exception ex) {ex.printStackTrace();}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("call ","now");
		// The animator is cancelled before the list is cleared and nulled; otherwise its endless
		// updates would keep reading bitmapArray.
		animator.cancel();
		animator=null;
		bitmapArray.clear();
		bitmapArray=null;
		img_drb1=null;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
