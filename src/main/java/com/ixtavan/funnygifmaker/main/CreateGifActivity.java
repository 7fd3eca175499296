/*
 * Lets the user cut a face region out of a picture and paste it onto each frame of a chosen frame
 * set, then encodes those frames into an animated GIF on external storage. onCreate decodes the
 * picture from the intent data into original and decodes the frame drawables picked by the "key"
 * extra into bitmapArray. The user then picks a mode: template mode, where a draggable face-shape
 * image sits over the picture, or path mode, where the outline drawn on myDrawView is used.
 * cropString records which mode is active. The crop button calls cropFaceSetOnImage, which builds
 * btmAsync and starts LongOperation; LongOperation fills finalbtmpArray, calls createGIF to write
 * the file, and opens ShareActivity. The shape choice is kept as "1" to "5" under "tempValue" in
 * the "MY_PREFS_NAME" preferences, and onGetPoints supplies the size and offset that template
 * masking uses.
 */
package com.ixtavan.funnygifmaker.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.ixtavan.funnygifmaker.R;
import com.ixtavan.funnygifmaker.touchlistiner.MultiTouchListener;
import com.startapp.android.publish.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is its own click listener for the five shape buttons, through onClick. It is also
 * the GetRectPointListener whose onGetPoints stores the rectangle size and offset that
 * onCropImageButton passes to the mask step.
 */
public class CreateGifActivity extends Activity implements GetRectPointListener, View.OnClickListener {
    /**
     * onActivityResult uses these request codes to tell a camera result from a gallery result; it
     * also handles a third request code, 2, which carries a shape position.
     */
    private static final int SELECT_PICTURE_FROM_CAMERA = 9062;
    private static final int SELECT_PICTURE_FROM_GALLERY = 9072;

    int screenWidth, screenHeight;
    /**
     * Static, so the snapshot of lay_hide taken after the first layout pass in init is shared by
     * every instance of this activity.
     */
    static Bitmap photoSnapshot;
    Bitmap original;
    TextView headertext;
    RelativeLayout lout_template;
    RelativeLayout lay_add,lay_drowpath,lay_camera,lay_gallery;
    /**
     * x0 and y0 hold the rounded left and top values from onGetPoints and are passed to the mask
     * step in onCropImageButton.
     */
    private static int mTemplateHeight, mTemplateWidth, x0, y0;
    ImageView mImg, img_setbackImg,btn_clear ;
    RelativeLayout imag_layout;
    LinearLayout lay_template;
    RelativeLayout screen;
    RelativeLayout lay_hide;
    SharedPreferences.Editor editor;
    /**
     * The camera click recreates this file at the same path, and onActivityResult reads the
     * captured photo back from it.
     */
    File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
    DrawerView myDrawView;
    /**
     * Shape choice, one of "1" to "5", matching the five shape buttons; it is loaded from
     * preferences in init and reread in onCropImageButton.
     */
    private String tempValue;
    String[] mTestArray;
    TypedArray arr_draId;
    /**
     * The defaults 215 by 296 match the template ImageView size set in addFrame, and onGetPoints
     * falls back to them when it is given a zero size.
     */
    private static int finalWidth0 = 215;
    private static int finalHeight0 = 296;
    /**
     * bitmapArray holds the source frames in GIF order; finalbtmpArray holds the composed frames
     * that generateGIF encodes.
     */
    ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
    ArrayList<Bitmap> finalbtmpArray = new ArrayList<Bitmap>();
    /**
     * layArr holds the four toolbar tabs highlighted by setSelected; shapArr holds the five shape
     * buttons highlighted by setShapSelected.
     */
    private View layArr[] = new View[4];
    private View shapArr[] = new View[5];


    /**
     * btmAsync is the raw cut-out built by cropFaceSetOnImage, and btmStkr is that cut-out after
     * GifConstant.CropBitmapTransparency. A null btmAsync means no background work is started.
     */
    Bitmap btmStkr = null;
    Bitmap btmAsync = null;
    /**
     * number keeps the "key" extra so that doInBackground picks the coordinate array that belongs
     * to the same frame set as the frames decoded in onCreate.
     */
    String number, filename;

    /**
     * True while no template frame is on screen; addTemplate adds a frame only in that state, and
     * onDrawPath sets the flag back to true after removing the frame.
     */
    boolean frameflag = true;
    /**
     * Holds "template", "path", or the initial string "null". In the initial state the crop button
     * only shows the choose-option toast.
     */
    String cropString = "null";
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creategif);

        // The drawing surface stays hidden until path mode is chosen.
        myDrawView = findViewById(R.id.draw);
        myDrawView.setVisibility(View.GONE);
        // The screen size bounds the picture decode, sizes the template container, and is checked
        // against 320 by 480 when a shape is scaled.
        DisplayMetrics dimension = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dimension);
        screenWidth = dimension.widthPixels;
        screenHeight = dimension.heightPixels;

        mImg = findViewById(R.id.cp_img);
        // The picture from the intent data is decoded before init runs and after the screen size
        // is read, because the decode uses screenWidth and screenHeight.
        setImageOriginalBitmap(getIntent().getData());
        // init must run before the listeners below, because it looks up btn_clear, lay_template
        // and lout_template, which those listeners and the final setup lines use.
        init();
       
        // With inScaled off, frames keep their stored pixel size with no density scaling. This is
        // the coordinate space that doInBackground draws the cut-out rectangles in.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bundle value = getIntent().getExtras();
        if (value != null) {
            // The key "1" to "20" selects one of twenty drawable arrays, and doInBackground uses
            // the same key to select the matching coordinate array.
            String key = value.getString("key");
            number = key;
            if (key.equals("1"))
                arr_draId = getResources().obtainTypedArray(R.array.a_imgs);
            else if (key.equals("2"))
                arr_draId = getResources().obtainTypedArray(R.array.b_imgs);
            else if (key.equals("3"))
                arr_draId = getResources().obtainTypedArray(R.array.c_imgs);
            else if (key.equals("4"))
                arr_draId = getResources().obtainTypedArray(R.array.d_imgs);
            else if (key.equals("5"))
                arr_draId = getResources().obtainTypedArray(R.array.e_imgs);
            else if (key.equals("6"))
                arr_draId = getResources().obtainTypedArray(R.array.f_imgs);
            else if (key.equals("7"))
                arr_draId = getResources().obtainTypedArray(R.array.g_imgs);
            else if (key.equals("8"))
                arr_draId = getResources().obtainTypedArray(R.array.h_imgs);
            else if (key.equals("9"))
                arr_draId = getResources().obtainTypedArray(R.array.i_imgs);
            else if (key.equals("10"))
                arr_draId = getResources().obtainTypedArray(R.array.j_imgs);
            else if (key.equals("11"))
                arr_draId = getResources().obtainTypedArray(R.array.k_imgs);
            else if (key.equals("12"))
                arr_draId = getResources().obtainTypedArray(R.array.l_imgs);
            else if (key.equals("13"))
                arr_draId = getResources().obtainTypedArray(R.array.m_imgs);
            else if (key.equals("14"))
                arr_draId = getResources().obtainTypedArray(R.array.n_imgs);
            else if (key.equals("15"))
                arr_draId = getResources().obtainTypedArray(R.array.o_imgs);
            else if (key.equals("16"))
                arr_draId = getResources().obtainTypedArray(R.array.p_imgs);
            else if (key.equals("17"))
                arr_draId = getResources().obtainTypedArray(R.array.q_imgs);
            else if (key.equals("18"))
                arr_draId = getResources().obtainTypedArray(R.array.r_imgs);
            else if (key.equals("19"))
                arr_draId = getResources().obtainTypedArray(R.array.s_imgs);
            else if (key.equals("20"))
                arr_draId = getResources().obtainTypedArray(R.array.t_imgs);

            // The frames are decoded in array order, and that index order becomes the frame order
            // of the GIF and the index into the coordinate strings.
            if (arr_draId.length() != 0) {
                for (int i = 0; i < arr_draId.length(); i++) {
                    Log.e("iiiiiii", "" + arr_draId.getResourceId(i, -1));
                    bitmapArray.add(BitmapFactory.decodeResource(getResources(), arr_draId.getResourceId(i, -1), options));
                }
            }
            // A TypedArray must be recycled once it has been read so that it can be reused.
            arr_draId.recycle();
        }
        headertext = findViewById(R.id.headertext);
        RelativeLayout img_crop = findViewById(R.id.img_crop);

        // In template mode the crop runs at once. In path mode it runs only once
        // myDrawView.cropClick is true, and otherwise a draw-path toast is shown. Any other mode
        // shows the choose-option toast.
        img_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cropString.equals("template")) {
                    cropFaceSetOnImage();
                }

                else if (cropString.equals("path")) {

                    if (myDrawView.cropClick) {
                        cropFaceSetOnImage();
                    }
                    else {
                        Toast.makeText(CreateGifActivity.this, R.string.draw_path, Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(CreateGifActivity.this, R.string.choose_optn, Toast.LENGTH_SHORT).show();
                }
            }
        });

        lay_add = findViewById(R.id.lay_add);
        lay_drowpath = findViewById(R.id.lay_drowpath);
        lay_camera = findViewById(R.id.lay_camera);
        lay_gallery = findViewById(R.id.lay_gallery);

        layArr[0] = findViewById(R.id.lay_add);
        layArr[1] = findViewById(R.id.lay_drowpath);
        layArr[2] = findViewById(R.id.lay_camera);
        layArr[3] = findViewById(R.id.lay_gallery);

        shapArr[0] = findViewById(R.id.lay_shap1);
        shapArr[1] = findViewById(R.id.lay_shap2);
        shapArr[2] = findViewById(R.id.lay_shap3);
        shapArr[3] = findViewById(R.id.lay_shap4);
        shapArr[4] = findViewById(R.id.lay_shap5);

        // Hides the template panel and asks the camera app to write the full-size photo to f
        // through EXTRA_OUTPUT. onActivityResult then decodes it from that same file.
        lay_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_template.setVisibility(View.GONE);
                setSelected(R.id.lay_camera);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                startActivityForResult(intent, SELECT_PICTURE_FROM_CAMERA);

            }
        });


        // Opens a chooser for any image type; the chosen Uri comes back in onActivityResult under
        // SELECT_PICTURE_FROM_GALLERY.
        lay_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_template.setVisibility(View.GONE);
                setSelected(R.id.lay_gallery);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), SELECT_PICTURE_FROM_GALLERY);

            }
        });

        // Switches back to template mode and hides the clear button. addTemplate adds a frame only
        // when none is already present.
        lay_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_clear.setVisibility(View.GONE);
                btn_clear.setImageResource(R.drawable.refreshl);
                lay_template.setVisibility(View.VISIBLE);
                setSelected(R.id.lay_add);
                addTemplate();

            }

        });

        // Switches to path mode and shows the clear button; onDrawPath removes any template frame
        // and resets the drawn path.
        lay_drowpath.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_clear.setVisibility(View.VISIBLE);
                lay_template.setVisibility(View.GONE);
                setSelected(R.id.lay_drowpath);
                onDrawPath();

            }

        });
        // Clearing reuses onDrawPath, which empties the recorded points and paths and keeps path
        // mode active.
        btn_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	btn_clear.setImageResource(R.drawable.refreshd);
                onDrawPath();
            }
        });
        ImageButton btn_bck=findViewById(R.id.btn_bck);
        btn_bck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // All five shape buttons are routed to onClick, which tells them apart by view id.
        RelativeLayout lay_shap1 = findViewById(R.id.lay_shap1);
        lay_shap1.setOnClickListener(this);

        RelativeLayout lay_shap2 = findViewById(R.id.lay_shap2);
        lay_shap2.setOnClickListener(this);

        RelativeLayout lay_shap3 = findViewById(R.id.lay_shap3);
        lay_shap3.setOnClickListener(this);

        RelativeLayout lay_shap4 = findViewById(R.id.lay_shap4);
        lay_shap4.setOnClickListener(this);

        RelativeLayout lay_shap5 = findViewById(R.id.lay_shap5);
        lay_shap5.setOnClickListener(this);

        // The screen opens in template mode with the shape panel visible and the default or saved
        // shape placed.
        setSelected(R.id.lay_add);
        addTemplate();
        lay_template.setVisibility(View.VISIBLE);
    }

    /**
     * Decodes the Uri through GifConstant.getBitmapFromUri, bounded by the screen size, and shows
     * the result. On an IOException the trace is logged, and original and the image view keep
     * their previous contents.
     */
    private void setImageOriginalBitmap(Uri selectedImageUri) {
        try {
            original = GifConstant.getBitmapFromUri(this, screenWidth, screenHeight, selectedImageUri);
            mImg.setImageBitmap(original);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved shape choice; on first run it stores "1" and reads it back, so tempValue
     * always starts as a value from preferences.
     */
    private void init() {

        editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        // commit writes synchronously, so the read that follows already sees the "1" just stored.
        if (prefs.getString("tempValue", null) != null) {
            tempValue = prefs.getString("tempValue", "No name defined");
        } else {
            editor.putString("tempValue", "1");
            editor.commit();
            tempValue = prefs.getString("tempValue", "No name defined");
        }

        btn_clear = findViewById(R.id.btn_clear);
        lay_template = findViewById(R.id.lay_template);
        lout_template = findViewById(R.id.lout_template);
        imag_layout = findViewById(R.id.imag_layout);
        img_setbackImg = findViewById(R.id.img_setbackImg);
        screen = findViewById(R.id.screen);
        lay_hide = findViewById(R.id.lay_hide);

        // post delays the snapshot until the view has been laid out, so the drawing cache has a
        // real size. The copy made by createBitmap is kept in the static photoSnapshot after
        // caching is switched off.
        myDrawView.post(new Runnable() {

            @Override
            public void run() {

                lay_hide.setDrawingCacheEnabled(true);
                photoSnapshot = Bitmap.createBitmap(lay_hide.getDrawingCache());
                lay_hide.setDrawingCacheEnabled(false);
            }
        });

    }

    /**
     * Gives the tab whose id matches the darkTheme color and makes every other tab transparent; an
     * id not in layArr leaves all four transparent.
     */
    public void setSelected(int layid) {
        for (int i = 0; i < layArr.length; i++) {
                if (layArr[i].getId() == layid) {
                    layArr[i].setBackgroundColor(getResources().getColor(R.color.darkTheme));
                } else {
                    layArr[i].setBackgroundColor(Color.TRANSPARENT);
                }
        }
    }

    /**
     * Works the same way for the five shape buttons, using the darekGray color for the match.
     */
    public void setShapSelected(int layid) {
        for (int i = 0; i < shapArr.length; i++) {
            if (shapArr[i].getId() == layid) {
                shapArr[i].setBackgroundColor(getResources().getColor(R.color.darekGray));
            } else {
                shapArr[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Hides lay_hide, shows screen with the original picture behind it, then builds the cut-out
     * for the current mode. LongOperation starts only when that cut-out is not null.
     */
    private void cropFaceSetOnImage() {
        lay_hide.setVisibility(View.INVISIBLE);
        screen.setVisibility(View.VISIBLE);
        img_setbackImg.setImageBitmap(original);
        if (cropString.equals("template")) {
            btmAsync = onCropImageButton();
            if (btmAsync != null) {
                new LongOperation().execute("");
            }
        }

        else if (cropString.equals("path"))

        {
            // Takes a snapshot of imag_layout, which holds the picture under the drawn outline,
            // and keeps only the pixels inside myDrawView.outline through crop. The cache is
            // copied into its own bitmap before caching is switched off.
            imag_layout.setDrawingCacheEnabled(true);
            btmAsync = crop(Bitmap.createBitmap(imag_layout.getDrawingCache()), myDrawView.outline);
            imag_layout.setDrawingCacheEnabled(false);
            // The drawing surface is hidden only after the snapshot has been taken.
            myDrawView.setVisibility(View.GONE);
            if (btmAsync != null) {
                new LongOperation().execute("");
            }
        }

    }

    /**
     * Runs from doInBackground. It writes the encoded GIF into a "Gif Animated Maker" folder under
     * external storage and adds it to the MediaStore, leaving filename as the saved path or null.
     */
    public void createGIF() {
        // Find the dir to save the GIF in
        File sdDir = Environment.getExternalStorageDirectory();
        File pictureFileDir = new File(sdDir, "/Gif Animated Maker");
        Log.i("path is2", "" + pictureFileDir);
        // The exists check comes first, so mkdirs runs only for a missing folder; the error branch
        // is taken only when the folder is missing and mkdirs returns false.
        if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
            Log.d("", "Can't create directory to save image.");
            // createGIF runs on the background thread, and a toast needs the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // The file name is built from the current milliseconds, so a time of 12345 gives
            // "GIF_12345.gif".
            String photoFile = "GIF_" + System.currentTimeMillis() + ".gif";
            filename = pictureFileDir.getPath() + File.separator + photoFile;
            // Save the GIF

            try (FileOutputStream outStream = new FileOutputStream(filename)) {
                outStream.write(generateGIF());
                addImageGallery(new File(filename));

            } catch (Exception e) {
                e.printStackTrace();
                // No GIF was saved, so onPostExecute has nothing to report or share.
                filename = null;
            }
        }
    }


    /**
     * Shows a modal progress dialog on the UI thread, composes and saves the frames on a
     * background thread, then opens the share screen back on the UI thread.
     */
    private class LongOperation extends AsyncTask<String, Void, Bitmap> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(CreateGifActivity.this);
            pd.setMessage(getResources().getString(R.string.plzwait));
            pd.setCancelable(false);
            pd.show();
            // Clearing the old composed frames and filename lets a repeated run start empty, and
            // lets onPostExecute tell whether this run saved anything.
            finalbtmpArray.clear();
            filename = null;

        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // The cut-out is passed through GifConstant.CropBitmapTransparency before it is pasted
            // onto the frames.
            btmStkr = GifConstant.CropBitmapTransparency(btmAsync);
            int x = 0, y = 0, w = 0, h = 0;

            // number picks the coordinate array that belongs to the frame set loaded in onCreate.
            // Each entry holds four integers separated by "-".
            if (number.equals("1")) {
                mTestArray = getResources().getStringArray(R.array.a_strArr);
            }

            else if (number.equals("2")) {
                mTestArray = getResources().getStringArray(R.array.b_strArr);
            } else if (number.equals("3")) {
                mTestArray = getResources().getStringArray(R.array.c_strArr);
            } else if (number.equals("4")) {
                mTestArray = getResources().getStringArray(R.array.d_strArr);
            } else if (number.equals("5")) {
                mTestArray = getResources().getStringArray(R.array.e_strArr);
            } else if (number.equals("6")) {
                mTestArray = getResources().getStringArray(R.array.f_strArr);
            } else if (number.equals("7")) {
                mTestArray = getResources().getStringArray(R.array.g_strArr);
            } else if (number.equals("8")) {
                mTestArray = getResources().getStringArray(R.array.h_strArr);
            } else if (number.equals("9")) {
                mTestArray = getResources().getStringArray(R.array.i_strArr);
            } else if (number.equals("10")) {
                mTestArray = getResources().getStringArray(R.array.j_strArr);
            } else if (number.equals("11")) {
                mTestArray = getResources().getStringArray(R.array.k_strArr);
            } else if (number.equals("12")) {
                mTestArray = getResources().getStringArray(R.array.l_strArr);

            }

            else if (number.equals("13")) {
                mTestArray = getResources().getStringArray(R.array.m_strArr);
            }

            else if (number.equals("14")) {
                mTestArray = getResources().getStringArray(R.array.n_strArr);
            }

            else if (number.equals("15")) {
                mTestArray = getResources().getStringArray(R.array.o_strArr);
            } else if (number.equals("16")) {
                mTestArray = getResources().getStringArray(R.array.p_strArr);
            } else if (number.equals("17")) {
                mTestArray = getResources().getStringArray(R.array.q_strArr);
            } else if (number.equals("18")) {
                mTestArray = getResources().getStringArray(R.array.r_strArr);
            } else if (number.equals("19")) {
                mTestArray = getResources().getStringArray(R.array.s_strArr);
            } else if (number.equals("20")) {
                mTestArray = getResources().getStringArray(R.array.t_strArr);
            }

            // Each frame is copied into a new ARGB_8888 bitmap of the same size. For frame indexes
            // 0 to 21 the cut-out is drawn into the rectangle given by the entry at the same
            // index, so the array needs an entry for each of those frames. Frames past index 21
            // are added without a cut-out.
            for (int i = 0; i < bitmapArray.size(); i++) {

                Bitmap result = Bitmap.createBitmap(bitmapArray.get(i).getWidth(), bitmapArray.get(i).getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(result);
                c.drawBitmap(bitmapArray.get(i), null, new Rect(0, 0, bitmapArray.get(i).getWidth(), bitmapArray.get(i).getHeight()), null);

                if (i == 0) {
                    // The four parts are used as Rect left, top, right and bottom, not as a width
                    // and height. For example, "10-20-110-140" scales the cut-out into a 100 by
                    // 120 area whose corner is at 10,20.
                    String S = mTestArray[0];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 1) {
                    String S = mTestArray[1];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 2) {
                    String S = mTestArray[2];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 3) {
                    String S = mTestArray[3];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 4) {
                    String S = mTestArray[4];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 5) {
                    String S = mTestArray[5];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 6) {
                    String S = mTestArray[6];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 7) {
                    String S = mTestArray[7];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 8) {
                    String S = mTestArray[8];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 9) {
                    String S = mTestArray[9];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 10) {
                    String S = mTestArray[10];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 11) {
                    String S = mTestArray[11];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 12) {
                    String S = mTestArray[12];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 13) {
                    String S = mTestArray[13];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 14) {
                    String S = mTestArray[14];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 15) {
                    String S = mTestArray[15];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 16) {
                    String S = mTestArray[16];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 17) {
                    String S = mTestArray[17];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 18) {
                    String S = mTestArray[18];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 19) {
                    String S = mTestArray[19];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 20) {
                    String S = mTestArray[20];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                } else if (i == 21) {
                    String S = mTestArray[21];
                    String[] parts = S.split("-");
                    x = Integer.parseInt(parts[0]);
                    y = Integer.parseInt(parts[1]);
                    w = Integer.parseInt(parts[2]);
                    h = Integer.parseInt(parts[3]);
                    c.drawBitmap(btmStkr, null, new Rect(x, y, w, h), null);
                }

                // Every frame is added whether or not a cut-out was drawn on it, so the GIF has as
                // many frames as bitmapArray.
                finalbtmpArray.add(result);
            }
            // With a null cut-out no file is written, filename stays null, and onPostExecute
            // returns without sharing.
            if (btmStkr != null) {
                createGIF();
            }
            return btmStkr;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The dialog is dismissed before the early return, so a failed run does not leave the
            // non-cancelable dialog on screen.
            pd.dismiss();
            // filename stays null when no GIF was written.
            if (filename == null) {
                return;
            }
            Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
            // Passes the saved file's absolute path to ShareActivity under the "path" extra, then
            // shows an ad.
            Intent share = new Intent(CreateGifActivity.this, ShareActivity.class);
            share.putExtra("path", new File(filename).getAbsolutePath());
            startActivity(share);
            StartAppAd.showAd(getApplicationContext());

        }

    }


    /**
     * Clears any earlier cut-out and hides the drawing surface; a frame is added and template mode
     * entered only when frameflag shows that no frame is present.
     */
    public void addTemplate() {
        btmAsync = null;
        myDrawView.setVisibility(View.GONE);
        if (frameflag) {
            addFrame();
            cropString = "template";
            frameflag = false;
        }
    }

    /**
     * The loop runs once and builds one screen-sized container holding a 215 by 296 ImageView,
     * tagged "imageCropFace0", with the selected shape stretched by FIT_XY. The image can be moved
     * through MultiTouchListener. When tempValue is not "1" to "5" the image view stays empty.
     */
    private void addFrame() {

        for (int x = 0; x < 1; x++) {
            RelativeLayout rel_layout = new RelativeLayout(this);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            rel_layout.setLayoutParams(param);
            rel_layout.setGravity(Gravity.CENTER);
            rel_layout.setBackgroundColor(Color.TRANSPARENT);
            ImageView mTemplateImg = new ImageView(this);
            if (tempValue.equals("1")) {
            	setShapSelected(R.id.lay_shap1);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.face_oval);
                mTemplateImg.setImageBitmap(icon);
            } else if (tempValue.equals("2")) {
            	setShapSelected(R.id.lay_shap2);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.face_oblong);
                mTemplateImg.setImageBitmap(icon);
            } else if (tempValue.equals("3")) {
            	setShapSelected(R.id.lay_shap3);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.face_round);
                mTemplateImg.setImageBitmap(icon);
            } else if (tempValue.equals("4")) {
            	setShapSelected(R.id.lay_shap4);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.face_square);
                mTemplateImg.setImageBitmap(icon);
            } else if (tempValue.equals("5")) {
            	setShapSelected(R.id.lay_shap5);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.face_triangular);
                mTemplateImg.setImageBitmap(icon);
            }
           
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(215, 296);
            params.gravity = Gravity.CENTER;
            mTemplateImg.setLayoutParams(params);
            mTemplateImg.setAdjustViewBounds(true);
            mTemplateImg.setScaleType(ImageView.ScaleType.FIT_XY);
            rel_layout.addView(mTemplateImg);
            lout_template.addView(rel_layout);

            mTemplateWidth = mTemplateImg.getWidth();
            mTemplateHeight = mTemplateImg.getHeight();
            mTemplateImg.setTag("imageCropFace" + x);

            mTemplateImg.setOnTouchListener(new MultiTouchListener());
        }

    }

    /**
     * For each template container it swaps the shape image for its mask variant and takes a
     * snapshot of the container. It passes the original picture, that snapshot, the finalWidth0 by
     * finalHeight0 size and the x0,y0 offset to GifConstant.makeMaskImage. Only the last
     * container's result is returned, and it returns null when lout_template has no children.
     */
    public Bitmap onCropImageButton() {

        Bitmap btmap = null;
        int childCount = lout_template.getChildCount();

        for (int i = 0; i < childCount; i++) {
            RelativeLayout layout = (RelativeLayout) lout_template.getChildAt(i);
            ImageView mTemplateImg = (ImageView) layout.getChildAt(0);
            mTemplateImg.setVisibility(View.VISIBLE);
            // The field is reread from preferences because onClick and onActivityResult store a
            // new shape choice in preferences without updating tempValue.
            if (prefs.getString("tempValue", null) != null) {
                tempValue = prefs.getString("tempValue", "No name defined");
            }
            if (tempValue.equals("1")) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.face_oval_mask);
                mTemplateImg.setImageBitmap(icon);
            } else if (tempValue.equals("2")) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.face_oblong_mask);
                mTemplateImg.setImageBitmap(icon);
            } else if (tempValue.equals("3")) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.face_round_mask);
                mTemplateImg.setImageBitmap(icon);
            } else if (tempValue.equals("4")) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.face_square_mask);
                mTemplateImg.setImageBitmap(icon);
            } else if (tempValue.equals("5")) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.face_triangular_mask);
                mTemplateImg.setImageBitmap(icon);
            }
            layout.setDrawingCacheEnabled(true);
            Bitmap maskSnapshot = Bitmap.createBitmap(layout.getDrawingCache());
            layout.setDrawingCacheEnabled(false);

            btmap = GifConstant.makeMaskImage(original, maskSnapshot, finalWidth0, finalHeight0, x0, y0);
        }

        return btmap;
    }

    /**
     * Removes the template frame and sets frameflag so that addTemplate can rebuild it later, then
     * enters path mode. When myDrawView.ln is true it clears the recorded point lists and both
     * paths, calls setFlag with this activity, and redraws.
     */
    public void onDrawPath() {
        btmAsync = null;
        lout_template.removeAllViews();
        frameflag = true;
        cropString = "path";
        myDrawView.setVisibility(View.VISIBLE);
        if (myDrawView.ln == true) {
            myDrawView.pre_arX.clear();
            myDrawView.pre_arY.clear();
            myDrawView.pre_path.reset();
            myDrawView.path.reset();
            myDrawView.setFlag(this);
            myDrawView.invalidate();
        }

    }

    /**
     * Only RESULT_OK results are handled. A gallery result decodes the returned Uri, and a camera
     * result decodes the file f that the camera wrote to. Request code 2 carries a "POSITION"
     * extra from 0 to 4.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE_FROM_GALLERY) {
                Uri selectedImageUri = data.getData();

                try {
                    setImageOriginalBitmap(selectedImageUri);

                } catch (Exception e) {

                    e.printStackTrace();

                }

            } else if (requestCode == SELECT_PICTURE_FROM_CAMERA) {

                Uri selectedImageUri = Uri.fromFile(f);
                try {

                    setImageOriginalBitmap(selectedImageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if (requestCode == 2) {
                // The position is stored as tempValue one higher than itself, so position 2
                // becomes "3" and loads the round face shape. This is the same mapping that
                // onClick uses for the shape buttons.
                int pos = data.getExtras().getInt("POSITION");
                Bitmap templateImg = null;
                switch (pos) {
                    case 0:
                        editor.putString("tempValue", "1");
                        editor.commit();
                        templateImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_oval);
                        break;

                    case 1:
                        editor.putString("tempValue", "2");
                        editor.commit();

                        templateImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_oblong);
                        break;

                    case 2:
                        editor.putString("tempValue", "3");
                        editor.commit();
                        templateImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_round);
                        break;

                    case 3:
                        editor.putString("tempValue", "4");
                        editor.commit();
                        templateImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_square);
                        break;

                    case 4:
                        editor.putString("tempValue", "5");
                        editor.commit();
                        templateImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_triangular);
                        break;
                }

                mTemplateWidth = templateImg.getWidth();
                mTemplateHeight = templateImg.getHeight();
               
                // Only on a 320 by 480 screen is the shape rescaled to 218 by 300; every other
                // screen keeps the decoded size.
                if (screenWidth == 320 && screenHeight == 480) {

                    mTemplateWidth = 218;
                    mTemplateHeight = 300;
                    templateImg = Bitmap.createScaledBitmap(templateImg, mTemplateWidth, mTemplateHeight, true);
                }

                int childCount = lout_template.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    RelativeLayout layout = (RelativeLayout) lout_template.getChildAt(i);
                    ImageView mTemplateImg = (ImageView) layout.getChildAt(0);
                    mTemplateImg.setImageBitmap(templateImg);
                }

            }

        }

    }

    /**
     * Multiplies dp by the system display density and truncates the result. For example, 10 dp at
     * density 2.0 gives 20 px, and at density 1.33 gives 13 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * A zero width or height falls back to the 215 by 296 default. Left and top are rounded with
     * Math.round, so 12.5 becomes 13 and 12.4 becomes 12.
     */
    @Override
    public void onGetPoints(int w, int h, float left, float top) {

        if (w == 0) {
            finalWidth0 = 215;
        } else {
            finalWidth0 = w;

        }

        if (h == 0) {
            finalHeight0 = 296;
        } else {
            finalHeight0 = h;
        }

        x0 = Math.round(left);
        y0 = Math.round(top);

    }

    //for generate gif image
    public byte[] generateGIF() {
        // Encodes finalbtmpArray in list order with a 200 ms delay per frame, which is five frames
        // per second, so ten frames play for two seconds. The whole GIF is held in memory before
        // createGIF writes it out.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.setDelay(200);
        encoder.start(bos);
        for (Bitmap bitmap : finalbtmpArray) {
            encoder.addFrame(bitmap);
        }

        encoder.finish();

        return bos.toByteArray();
    }

    //for image comes in gallery
    private void addImageGallery(File file) {

        // Stores the file path and the image/gif MIME type in a new external images row, so
        // gallery apps can list the saved GIF.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Fills the path with the default fill paint on a transparent bitmap of the same size, then
     * draws the source with SRC_IN. Source pixels are kept only where the path was painted, and
     * everything outside the path stays transparent. The path must be drawn first because it acts
     * as the destination mask.
     */
    Bitmap crop(Bitmap bitmap, Path p1) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        paint.setAntiAlias(true);

        canvas.drawPath(p1, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }

    /**
     * Highlights the tapped shape, stores its number in preferences, and sets the matching shape
     * image on every template image view. The tempValue field is not changed here;
     * onCropImageButton reads the new value from preferences.
     */
    @Override
    public void onClick(View view) {
        Bitmap templateImg = null;
        switch (view.getId()){
            case R.id.lay_shap1:
            	setShapSelected(R.id.lay_shap1);
                editor.putString("tempValue", "1");
                editor.commit();
                templateImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_oval);
                break;
            case R.id.lay_shap2:
            	setShapSelected(R.id.lay_shap2);
                editor.putString("tempValue", "2");
                editor.commit();
                templateImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_oblong);
                break;
            case R.id.lay_shap3:
            	setShapSelected(R.id.lay_shap3);
                editor.putString("tempValue", "3");
                editor.commit();
                templateImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_round);
                break;
            case R.id.lay_shap4:
            	setShapSelected(R.id.lay_shap4);
                editor.putString("tempValue", "4");
                editor.commit();
                templateImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_square);
                break;
            case R.id.lay_shap5:
            	setShapSelected(R.id.lay_shap5);
                editor.putString("tempValue", "5");
                editor.commit();
                templateImg = BitmapFactory.decodeResource(getResources(), R.drawable.face_triangular);
                break;

        }

        mTemplateWidth = templateImg.getWidth();
        mTemplateHeight = templateImg.getHeight();
       
        // As in onActivityResult, only a 320 by 480 screen gets the shape rescaled to 218 by 300.
        if (screenWidth == 320 && screenHeight == 480) {

            mTemplateWidth = 218;
            mTemplateHeight = 300;
            templateImg = Bitmap.createScaledBitmap(templateImg, mTemplateWidth, mTemplateHeight, true);
        }

        int childCount = lout_template.getChildCount();

        for (int i = 0; i < childCount; i++) {
            RelativeLayout layout = (RelativeLayout) lout_template.getChildAt(i);
            ImageView mTemplateImg = (ImageView) layout.getChildAt(0);
            mTemplateImg.setImageBitmap(templateImg);

        }
    }

    /**
     * A back press first closes the shape panel if it is open. Otherwise the activity goes back,
     * the source frames are cleared, and finish is called.
     */
    @Override
    public void onBackPressed() {

        if (lay_template.getVisibility() == View.VISIBLE) {
            lay_template.setVisibility(View.GONE);
        }

        else {
            super.onBackPressed();
            bitmapArray.clear();
            CreateGifActivity.this.finish();
        }
    }


}
