/*
 * Runs a mosaic editor screen: the first path in Const.horizontalList is shown as a
 * half-transparent main image over a 1000x1000 background tiled from thumbnails of every path. The
 * user can change that image's opacity and the tile size, pick a new main image, add asset
 * stickers and text stickers, then save. onCreate wires the views and, after a 2.5 s delay, runs
 * loadThumbnails and then buildBackground. Later size changes rerun that pair through
 * LoadImagesTask, sharing thumbnails, tilesPerRow, tileStep and progress. Image stickers are
 * StickerView children of imageLayout, tracked through mCurrentView, while text stickers live in
 * the MosicStickerView and are added by FontReceiver on a "sendfont" broadcast. Saving snapshots
 * imageLayout to a temporary file and hands its path to FinalImageSaveActivity.
 */
package com.mivovik.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.model.sticker_text.StickerView;
import com.dranoza.funnycollage.srkmirror.FinalImageSaveActivity;
import com.dranoza.funnycollage.util.CompressImage;
import com.app.mylib.util.LibConst;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mivovik.fragments.MosicStickerView;
import com.mivovik.fragments.MosicTextDraw;
import com.mivovik.fragments.mosicstiker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements OnClickListener so that one switch in onClick serves every toolbar button, plus the
 * main image and the two background layouts registered in initViews.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView opacityButton, pickButton, sizeButton, stickerButton, textButton, mainImage, saveButton;

    String picturePath;

    /**
     * Static, so it outlives any one instance of the activity. It holds the image sticker whose
     * edit border setCurrentView and onEdit manage, and it is null until the first sticker is
     * placed, which is why each click branch checks it before use.
     */
    public static StickerView mCurrentView;
    LinearLayout opacityLayout, sizeLayout;
    RelativeLayout stickerOpacityLayout, stickerLayout, imageFitLayout, imageLayout, textSeekbarLayout, parentLayout;
    SeekBar opacitySeekBar, sizeSeekBar;
    /**
     * Holds the shifted size value, 5..55, once the size bar has moved. It stays 0 until then, and
     * cropCenter treats 0 like any value outside its bands, using half the thumbnail's shorter
     * side.
     */
    int progress = 0;
    /**
     * Opacity of the main image, from 0 to 1. It starts at 0.5 and is applied again whenever the
     * size panel is toggled.
     */
    float alpha = 0.5f;
    Animation slideDownAnim, slideUpAnim;
    RecyclerView stickerRecyclerView, categoryRecycler;
    String[] symbolFolders, imagePaths;
    CategoryAdapter categoryAdapter;
    /**
     * Parallel to selectedIconIds: category position i shows iconIds[i] normally and
     * selectedIconIds[i] when selected. Their length of 7 is the category count, and each position
     * is paired by index with a folder name under assets/symbol.
     */
    private static int[] iconIds = {R.drawable.ic_sticker, R.drawable.ic_couple, R.drawable.ic_dot, R.drawable.ic_extra, R.drawable.ic_feathers, R.drawable.ic_heart, R.drawable.ic_stroke};
    private static int[] selectedIconIds = {R.drawable.ic_sticker_selected, R.drawable.ic_couple_selected, R.drawable.ic_dot_selected, R.drawable.ic_extra_selected, R.drawable.ic_feathers_selected, R.drawable.ic_heart_selected, R.drawable.ic_stroke_selected};
    /**
     * Holds one 200x200 thumbnail per path, appended by loadThumbnails in imagePaths order.
     * buildBackground picks tiles only from its first imagePaths.length entries.
     */
    ArrayList<Bitmap> thumbnails;
    /**
     * tilesPerRow is the grid count and tileStep the pixel pitch on the 1000px mosaic, with
     * tileStep = 1000 / tilesPerRow. onCreate starts them at 10 and 100, and the size bar's
     * release recomputes both.
     */
    public int tilesPerRow, tileStep;

    DisplayMetrics displayMetrics;
    /**
     * Set once in onCreate from the default display. Because they are static, other classes can
     * read them without an instance.
     */
    public static int screenHeight, screenWidth;
    ImageView backButton;

    /**
     * Holds the text stickers only. Image stickers are separate StickerView children added to
     * imageLayout.
     */
    MosicStickerView stickerView;
    /**
     * Registered in every onResume. It is unregistered and set to null in onDestroy, so it stays
     * registered while the text editor covers this screen.
     */
    BroadcastReceiver fontReceiver = new FontReceiver();
    /**
     * Static list of text drawables. Each text sticker's id is its index here, because
     * FontReceiver passes textDraws.size() as the id just before appending.
     */
    static ArrayList<MosicTextDraw> textDraws = new ArrayList<>();

    /**
     * Turns Const.textstring into a new text sticker when the "sendfont" broadcast arrives with
     * Const.fromtext set. With the flag clear, the broadcast is ignored.
     */
    class FontReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Const.fromtext) {
                stickerView.removeCurrentSticker();
                MosicTextDraw textDrawable = new MosicTextDraw();
                textDrawable.setText(Const.textstring);
                // The id is textDraws.size() read before the add on the next line, so it equals
                // this drawable's index in textDraws, and Ontap relies on that match. For example,
                // with two texts already present, the new one gets id 2 and lands at index 2.
                stickerView.setDrawable(textDrawable, Const.textstring, textDraws.size());
                textDraws.add(textDrawable);
                // A new listener is set after each text is added. It routes taps to the text
                // opacity panel and double-taps to the text editor.
                stickerView.setOnStickerOperationListener(new StickerListener());
                // Clears the four shared style flags once the text is placed, so they don't carry
                // over into the next text entry.
                Const.bold = false;
                Const.italic = false;
                Const.underline = false;
                Const.shadow = false;
            }

        }

        /**
         * Only the delete, tap and double-tap callbacks do any work; the other callbacks are
         * empty.
         */
        class StickerListener implements MosicStickerView.OnStickerOperationListener {
            @Override
            public void onStickerZoomFinished(mosicstiker sticker) {

            }

            @Override
            public void onStickerFlipped(mosicstiker sticker) {

            }

            @Override
            public void onStickerDragFinished(mosicstiker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(mosicstiker sticker) {

            }

            @Override
            public void onStickerDeleted(mosicstiker sticker) {
                // Hides the text opacity panel that Ontap may have opened, so it doesn't stay on
                // screen for a sticker that is gone.
                if (textSeekbarLayout.getVisibility() == View.VISIBLE) {
                    textSeekbarLayout.setVisibility(View.INVISIBLE);
                }

            }

            /**
             * Rebuilds the text opacity panel from scratch on every tap: it removes the old
             * children, then adds and shows a vertical layout holding a label and a 0..255
             * SeekBar. The bar is bound to the tapped sticker through its id, which is used as an
             * index into textDraws.
             */
            @Override
            public void Ontap(final mosicstiker sticker) {

                textSeekbarLayout.removeAllViews();
                textSeekbarLayout.invalidate();

                LinearLayout layout = new LinearLayout(getApplicationContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layout.setLayoutParams(layoutParams);
                layout.setGravity(Gravity.CENTER);

                TextView textView = new TextView(getApplicationContext());
                LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setGravity(Gravity.CENTER);
                textView.setText(R.string.opacity);
                textView.setTextColor(Color.WHITE);
                textViewParam.leftMargin = Const.dpToPx(10);
                textView.setLayoutParams(textViewParam);
                layout.addView(textView);


                SeekBar seekBar = new SeekBar(getApplicationContext());
                LinearLayout.LayoutParams seekBarLay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                // The custom progress drawable is applied only on API 23 and up; older devices
                // keep the platform's default seek bar look.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    seekBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
                }
                seekBar.setLayoutParams(seekBarLay);
                // The 0..255 range is passed straight to the text drawable's setAlpha. The
                // starting position is read from the same drawable's getTextAlpha.
                seekBar.setMax(255);
                // Looks for the entry whose index equals the sticker id. If the id falls outside
                // the list, nothing matches and the bar stays at 0.
                for (int i = 0; i < textDraws.size(); i++) {
                    if (i == sticker.getid()) {
                        seekBar.setProgress(textDraws.get(i).getTextAlpha());
                    }
                }
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Uses the same index match as above. Each step then invalidates the
                        // sticker view so the new alpha shows at once.
                        for (int j = 0; j < textDraws.size(); j++) {
                            if (j == sticker.getid()) {
                                textDraws.get(j).setAlpha(i);
                            }
                        }
                        stickerView.invalidate();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                layout.addView(seekBar);
                textSeekbarLayout.addView(layout);
                textSeekbarLayout.setVisibility(View.VISIBLE);
                textSeekbarLayout.invalidate();

            }

            @Override
            public void onDoubletap(mosicstiker sticker) {
                // Only stickers carrying text open the editor. editExistingText tells the editor to
                // load textstring for editing instead of starting empty.
                if (sticker.gettext() != null) {
                    Const.editExistingText = true;
                    Const.textstring = sticker.gettext();
                    startActivity(new Intent(getApplicationContext(), TextEditActivityNew.class));
                }
            }

            @Override
            public void onStickerClicked(mosicstiker sticker) {

            }

            @Override
            public void removeline() {

            }
        }
    }

    private AdRequest adRequest;

    /**
     * Creates the interstitial and starts its first load. The listener keeps an ad ready by
     * loading a new one after each close and retrying at once after each failed load. Any
     * exception during setup is printed, and setup stops at the failing step.
     */
    public void loadInterAds() {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Requests a new ad after each close so the next adsshow call has one to show.
                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Retries with whatever adRequest holds at that moment; loadBannerAd also
                    // overwrites this field.
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    InterstitialAd interstitialAd;

    /**
     * Shows the interstitial only when a load has finished; otherwise the call does nothing and
     * the click carries on. The opacity, size and save buttons call it.
     */
    public void adsshow() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Adds a SMART_BANNER AdView to the RelativeLayout with id adView and starts loading it.
     * Exceptions are ignored, which leaves the screen without a banner.
     */
    private void loadBannerAd() {

        try {
            AdView adView = new AdView(this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adView);
            adContainer.addView(adView);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } catch (Exception ex) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.mosiac_activity_image_editing);
        loadInterAds();
        loadBannerAd();


        // initViews must run before everything below, because every seek bar, layout and image
        // used next is looked up there.
        initViews();

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Const.horizontalList supplies every path. The main image reads index 0, so an empty list
        // throws on the next call.
        imagePathList = Const.horizontalList;

        // Decoded synchronously on the main thread, with a 500x500 target size, through Universal
        // Image Loader's shared instance.
        mainImage.setImageBitmap(ImageLoader.getInstance().loadImageSync("file://" + imagePathList.get(0), new ImageSize(500, 500)));

        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Starting at alpha 0.5 lets the mosaic behind the main image show through.
        mainImage.setAlpha(alpha);

        sizeSeekBar.setMax(50);
        // setProgress runs before the listener is attached, so progress stays 0 until the first
        // drag. The first mosaic is therefore built with tilesPerRow 10, tileStep 100 and default 100px
        // tiles, which fill the 1000px square exactly.
        sizeSeekBar.setProgress(25);
        // Copies the paths into an array. loadThumbnails iterates it, and buildBackground uses its
        // length as the bound for random tile picks.
        imagePaths = imagePathList.toArray(new String[0]);
        thumbnails = new ArrayList<>();
        tilesPerRow = 10;
        tileStep = 100;
        backButton = (ImageView) findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first thumbnail load and mosaic build run 2.5 s after onCreate, on the main thread,
        // because the Handler is bound to this thread's looper. Any exception is dropped, which
        // leaves the background unset.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadThumbnails();
                    buildBackground();
                } catch (Exception ex) {
                }
            }
        }, 2500);

        opacitySeekBar.setMax(255);
        // Set before the listener is attached, so alpha stays at 0.5 rather than 125/255 ≈ 0.49
        // until the first drag.
        opacitySeekBar.setProgress(125);

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Logs the previous alpha, because it runs before the new value is computed.
                Log.d("imageAlpha", "..." + alpha);
                // Maps 0..255 onto 0..1: 255 makes the main image fully opaque and 0 hides it.
                alpha = i / 255f;
                mainImage.setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The slider runs 0..50, so progress is kept in 5..55. cropCenter and the tilesPerRow
                // formula both read this shifted value.
                progress = i + 5;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Recalculation runs only when the finger lifts, not on every step. progress is 5..55
            // here, so tilesPerRow is 5..17 tiles and tileStep is 200..58 px. For example, slider 25 gives
            // progress 30, tilesPerRow 11 and tileStep 90.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // tiles per row and tile size on the 1000px mosaic
                tilesPerRow = (progress / 4) + 4;
                // Uses integer division: tilesPerRow 11 gives 90, not 90.9, which is why
                // buildBackground draws extra rows and columns. If the bar is released before it
                // ever changes, progress is still 0, so tilesPerRow becomes 4 and tileStep 250.
                tileStep = 1000 / tilesPerRow;
                // Each release starts a new LoadImagesTask. AsyncTask.execute queues tasks on the
                // shared serial executor, so overlapping releases run one after another.
                new LoadImagesTask().execute();
                Log.d("Progress...", "cval: " + tilesPerRow + "dval: " + tileStep + "Progress: " + progress);
            }
        });

    }

    /**
     * Looks up every view this screen uses and sets this activity as the click listener for the
     * toolbar buttons, the main image and the two background layouts, so a tap on an empty area
     * closes open panels. It also loads the two slide animations that all panels share.
     */
    private void initViews() {
        opacityButton = (ImageView) findViewById(R.id.img_opacity);
        pickButton = (ImageView) findViewById(R.id.img_pick);
        sizeButton = (ImageView) findViewById(R.id.img_size);
        stickerButton = (ImageView) findViewById(R.id.img_sticker);
        textButton = (ImageView) findViewById(R.id.img_text);
        mainImage = (ImageView) findViewById(R.id.mainImage);
        imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        opacityLayout = (LinearLayout) findViewById(R.id.seekbarLay);
        sizeLayout = (LinearLayout) findViewById(R.id.seekbarLaySize);
        stickerOpacityLayout = (RelativeLayout) findViewById(R.id.seekbarlayout);
        stickerLayout = (RelativeLayout) findViewById(R.id.stickerAdapterLayout);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekbarSize);
        stickerRecyclerView = (RecyclerView) findViewById(R.id.stickerRecyclerview);
        categoryRecycler = (RecyclerView) findViewById(R.id.categoryRecyclerView);
        imageFitLayout = (RelativeLayout) findViewById(R.id.imageFitlayout);

        textSeekbarLayout = (RelativeLayout) findViewById(R.id.seekbarlayoutforText);

        saveButton = (ImageView) findViewById(R.id.save);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_rel);
        stickerView = (MosicStickerView) findViewById(R.id.str);

        opacityButton.setOnClickListener(this);
        pickButton.setOnClickListener(this);
        sizeButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        imageFitLayout.setOnClickListener(this);
        mainImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        parentLayout.setOnClickListener(this);

        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
    }

    /**
     * Every branch first clears stickerView's lines, hides the text and sticker opacity panels and
     * turns off the image sticker's edit border, then handles its own action. The opacity, size
     * and sticker buttons toggle their panel with a slide animation, while the background views
     * only close panels.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_opacity:
                adsshow();
                stickerView.removeAllline();
                stickerView.postInvalidate();
                stickerView.invalidate();
                if (textSeekbarLayout.getVisibility() == View.VISIBLE) {
                    textSeekbarLayout.setVisibility(View.INVISIBLE);
                }
                if (stickerOpacityLayout.getVisibility() == View.VISIBLE) {
                    stickerOpacityLayout.setVisibility(View.INVISIBLE);
                }

                // edit border off
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                    mCurrentView.setInEdit(false);
                }

                sizeLayout.setVisibility(View.INVISIBLE);
                categoryRecycler.setVisibility(View.INVISIBLE);
                stickerLayout.setVisibility(View.INVISIBLE);
                // Toggles the panel: a hidden panel is shown with slideUpAnim and a visible one
                // hidden with slideDownAnim. The other panels were hidden just above, so at most
                // one is open afterwards.
                if (opacityLayout.getVisibility() == View.INVISIBLE) {
                    opacityLayout.startAnimation(slideUpAnim);
                    opacityLayout.setVisibility(View.VISIBLE);
                } else {
                    opacityLayout.startAnimation(slideDownAnim);
                    opacityLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.img_pick:
                stickerView.removeAllline();
                stickerView.postInvalidate();
                stickerView.invalidate();
                if (textSeekbarLayout.getVisibility() == View.VISIBLE) {
                    textSeekbarLayout.setVisibility(View.INVISIBLE);
                }
                if (stickerOpacityLayout.getVisibility() == View.VISIBLE) {
                    stickerOpacityLayout.setVisibility(View.INVISIBLE);
                }

                // edit border off
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                    mCurrentView.setInEdit(false);
                }

                opacityLayout.setVisibility(View.INVISIBLE);
                sizeLayout.setVisibility(View.INVISIBLE);
                categoryRecycler.setVisibility(View.INVISIBLE);
                stickerLayout.setVisibility(View.INVISIBLE);
                // Opens the gallery. Request code 1 is the value onActivityResult checks before
                // reading the chosen file.
                Intent pickImg = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickImg, 1);
                break;
            case R.id.img_size:
                adsshow();
                stickerView.removeAllline();
                stickerView.postInvalidate();
                stickerView.invalidate();
                if (textSeekbarLayout.getVisibility() == View.VISIBLE) {
                    textSeekbarLayout.setVisibility(View.INVISIBLE);
                }
                if (stickerOpacityLayout.getVisibility() == View.VISIBLE) {
                    stickerOpacityLayout.setVisibility(View.INVISIBLE);
                }

                // edit border off
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                    mCurrentView.setInEdit(false);
                }

                if (sizeLayout.getVisibility() == View.INVISIBLE) {
                    sizeLayout.setVisibility(View.VISIBLE);
                    sizeLayout.startAnimation(slideUpAnim);
                } else {
                    sizeLayout.setVisibility(View.INVISIBLE);
                    sizeLayout.startAnimation(slideDownAnim);
                }
                // Applies the stored alpha again, so the main image keeps the opacity chosen with
                // the opacity bar.
                mainImage.setAlpha(alpha);
                opacityLayout.setVisibility(View.INVISIBLE);
                categoryRecycler.setVisibility(View.INVISIBLE);
                stickerLayout.setVisibility(View.INVISIBLE);

                break;
            case R.id.img_sticker:
                stickerView.removeAllline();
                stickerView.postInvalidate();
                stickerView.invalidate();
                if (textSeekbarLayout.getVisibility() == View.VISIBLE) {
                    textSeekbarLayout.setVisibility(View.INVISIBLE);
                }
                if (stickerOpacityLayout.getVisibility() == View.VISIBLE) {
                    stickerOpacityLayout.setVisibility(View.INVISIBLE);
                }

                // edit border off
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                    mCurrentView.setInEdit(false);
                }

                opacityLayout.setVisibility(View.INVISIBLE);
                sizeLayout.setVisibility(View.INVISIBLE);
                // Shows or hides the category strip and the sticker grid together, so the two
                // always share one state.
                if (categoryRecycler.getVisibility() == View.INVISIBLE) {
                    categoryRecycler.startAnimation(slideUpAnim);
                    stickerLayout.startAnimation(slideUpAnim);
                    categoryRecycler.setVisibility(View.VISIBLE);
                    stickerLayout.setVisibility(View.VISIBLE);
                } else {
                    categoryRecycler.startAnimation(slideDownAnim);
                    stickerLayout.startAnimation(slideDownAnim);
                    categoryRecycler.setVisibility(View.INVISIBLE);
                    stickerLayout.setVisibility(View.INVISIBLE);
                }
                try {
                    // Lists the category folders under assets/symbol. On IOException,
                    // symbolFolders keeps its earlier value, which is null on the first open, and
                    // the symbolFolders[0] reads below then throw.
                    symbolFolders = getAssets().list("symbol");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A new CategoryAdapter is built on every press. selectedIndex is an activity
                // field, so it keeps the icon chosen last, while the grid below is always filled
                // from folder 0.
                categoryRecycler.setHasFixedSize(true);
                categoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                categoryAdapter = new CategoryAdapter();
                categoryRecycler.setAdapter(categoryAdapter);

                String[] symbolNames = null;
                try {
                    // Reads folder 0's file names. If listing fails, symbolNames stays null and is
                    // passed to StickerAdapter as it is.
                    symbolNames = getAssets().list("symbol/" + symbolFolders[0]);
                } catch (Exception e) {
                }
                // Lays out four stickers per row; StickerAdapter sizes each cell to a quarter of
                // the screen width to match.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                stickerRecyclerView.setLayoutManager(gridLayoutManager);

                stickerRecyclerView.setAdapter(new StickerAdapter(symbolFolders[0], symbolNames));

                break;
            case R.id.img_text:
                stickerView.removeAllline();
                stickerView.postInvalidate();
                stickerView.invalidate();
                if (textSeekbarLayout.getVisibility() == View.VISIBLE) {
                    textSeekbarLayout.setVisibility(View.INVISIBLE);
                }
                if (stickerOpacityLayout.getVisibility() == View.VISIBLE) {
                    stickerOpacityLayout.setVisibility(View.INVISIBLE);
                }

                // edit border off
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                    mCurrentView.setInEdit(false);
                }

                sizeLayout.setVisibility(View.INVISIBLE);
                opacityLayout.setVisibility(View.INVISIBLE);
                categoryRecycler.setVisibility(View.INVISIBLE);
                stickerLayout.setVisibility(View.INVISIBLE);
                // No result is requested from the text editor; FontReceiver's "sendfont" handler
                // is where text stickers get added.
                Intent intent = new Intent(getApplicationContext(), TextEditActivityNew.class);
                startActivity(intent);

                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            // Tapping the background layouts or the main image only closes the panels that are
            // open, each with slideDownAnim, and turns off edit borders.
            case R.id.imageFitlayout:
                stickerView.removeAllline();
                stickerView.postInvalidate();
                stickerView.invalidate();
                if (textSeekbarLayout.getVisibility() == View.VISIBLE) {
                    textSeekbarLayout.setVisibility(View.INVISIBLE);
                    textSeekbarLayout.startAnimation(slideDownAnim);
                }
                if (stickerOpacityLayout.getVisibility() == View.VISIBLE) {
                    stickerOpacityLayout.setVisibility(View.INVISIBLE);
                    stickerOpacityLayout.startAnimation(slideDownAnim);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.INVISIBLE);
                    opacityLayout.startAnimation(slideDownAnim);
                }
                if (sizeLayout.getVisibility() == View.VISIBLE) {
                    sizeLayout.setVisibility(View.INVISIBLE);
                    sizeLayout.startAnimation(slideDownAnim);
                }

                // edit border off
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                    mCurrentView.setInEdit(false);
                }

                break;
            case R.id.mainImage:
                stickerView.removeAllline();
                stickerView.postInvalidate();
                stickerView.invalidate();
                if (textSeekbarLayout.getVisibility() == View.VISIBLE) {
                    textSeekbarLayout.setVisibility(View.INVISIBLE);
                    textSeekbarLayout.startAnimation(slideDownAnim);
                }
                if (stickerOpacityLayout.getVisibility() == View.VISIBLE) {
                    stickerOpacityLayout.setVisibility(View.INVISIBLE);
                    stickerOpacityLayout.startAnimation(slideDownAnim);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.INVISIBLE);
                    opacityLayout.startAnimation(slideDownAnim);
                }
                if (sizeLayout.getVisibility() == View.VISIBLE) {
                    sizeLayout.setVisibility(View.INVISIBLE);
                    sizeLayout.startAnimation(slideDownAnim);
                }

                // edit border off
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                    mCurrentView.setInEdit(false);
                }

                break;

            case R.id.parent_rel:
                stickerView.removeAllline();
                stickerView.postInvalidate();
                stickerView.invalidate();
                if (textSeekbarLayout.getVisibility() == View.VISIBLE) {
                    textSeekbarLayout.setVisibility(View.INVISIBLE);
                    textSeekbarLayout.startAnimation(slideDownAnim);
                }
                if (stickerOpacityLayout.getVisibility() == View.VISIBLE) {
                    stickerOpacityLayout.setVisibility(View.INVISIBLE);
                    stickerOpacityLayout.startAnimation(slideDownAnim);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.INVISIBLE);
                    opacityLayout.startAnimation(slideDownAnim);
                }
                if (sizeLayout.getVisibility() == View.VISIBLE) {
                    sizeLayout.setVisibility(View.INVISIBLE);
                    sizeLayout.startAnimation(slideDownAnim);
                }

                // edit border off
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                    mCurrentView.setInEdit(false);
                }

                break;
            case R.id.save:

                adsshow();
                saving = true;
                // Clears the lines, the text panel and the edit border before saveCollage, so the
                // snapshot of imageLayout doesn't include them.
                stickerView.removeAllline();
                stickerView.postInvalidate();
                stickerView.invalidate();
                if (textSeekbarLayout.getVisibility() == View.VISIBLE) {
                    textSeekbarLayout.setVisibility(View.INVISIBLE);
                }

                // edit border off
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                    mCurrentView.setInEdit(false);
                }

                saveCollage();
                break;
        }
    }

    /**
     * Turning the drawing cache off and on again discards any earlier cached bitmap, so
     * buildDrawingCache renders imageLayout as it is now. That bitmap goes to
     * CompressImage.tempImage, and the returned file's absolute path and the save name string are
     * passed as extras to FinalImageSaveActivity.
     */
    private void saveCollage() {
        imageLayout.setDrawingCacheEnabled(false);
        imageLayout.setDrawingCacheEnabled(true);
        imageLayout.buildDrawingCache();

        File file = CompressImage.tempImage(getApplicationContext(), imageLayout.getDrawingCache());

        Intent saveActivityIntent = new Intent(getApplicationContext(), FinalImageSaveActivity.class);
        saveActivityIntent.putExtra(LibConst.INT_IMAGEPATH, file.getAbsolutePath());
        saveActivityIntent.putExtra(LibConst.INT_STOREPATH, getResources().getString(R.string.save_image_name_5));

        startActivity(saveActivityIntent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    /**
     * Registers the receiver for "sendfont" here. It isn't unregistered in onPause, so a broadcast
     * sent while the text editor covers this screen still reaches FontReceiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilterFont = new IntentFilter();
        intentFilterFont.addAction("sendfont");
        registerReceiver(fontReceiver, intentFilterFont);
    }

    /**
     * Back first closes the sticker panels while the category strip is showing; only when the
     * strip is hidden does it finish the activity. Other open panels don't stop the activity from
     * finishing.
     */
    @Override
    public void onBackPressed() {

        if (categoryRecycler.getVisibility() == View.VISIBLE) {
            categoryRecycler.startAnimation(slideDownAnim);
            stickerLayout.startAnimation(slideDownAnim);
            categoryRecycler.setVisibility(View.INVISIBLE);
            stickerLayout.setVisibility(View.INVISIBLE);

        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after unregistering makes this check skip any second
        // unregister call.
        if (fontReceiver != null) {
            unregisterReceiver(fontReceiver);
            fontReceiver = null;
        }
    }

    /**
     * Handles the gallery pick and requires request code 1, RESULT_OK and non-null data. The main
     * image is replaced at a 500x500 target size, but the mosaic stays as it was, because it is
     * built from imagePaths, which this does not change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // Resolves the chosen content URI to a file path through the MediaStore DATA column,
            // reading the first row of the query.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            assert cursor != null;
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            mainImage.setImageBitmap(ImageLoader.getInstance().loadImageSync("file://" + picturePath, new ImageSize(500, 500)));
            cursor.close();
        }

    }

    /**
     * Decodes one asset into a Bitmap. It returns null after printing the stack trace when the
     * asset can't be opened, and it supplies the bitmap for each newly placed image sticker.
     */
    public static Bitmap getbitmapfromsticker(Context context, String assetPath) {
        InputStream ims = null;
        Bitmap bitmap = null;
        try {
            AssetManager assetManager = context.getAssets();
            ims = assetManager.open(assetPath);
            bitmap = BitmapFactory.decodeStream(ims);
            ims.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bitmap;


    }

    /**
     * Turns off the previous current sticker's border, makes view the current sticker and turns
     * its border off too, so a newly placed sticker appears outside edit mode until onEdit
     * switches it on.
     */
    private void setCurrentView(StickerView view) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = view;
        mCurrentView.setInEdit(false);
    }

    /**
     * onCreate replaces this initial empty list with Const.horizontalList.
     */
    ArrayList<String> imagePathList = new ArrayList<>();
    boolean saving = false;

    /**
     * This rebuilds thumbnails off the main thread after each size change, then the mosaic on the
     * main thread, which sets it as the layout's background. Any exception is swallowed.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs loadThumbnails on a worker thread. Any failure is dropped, and onPostExecute still
         * builds the mosaic from whatever thumbnails exist.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                loadThumbnails();
            } catch (Exception ex) {
            }
            return null;
        }

        /**
         * Runs on the main thread, which buildBackground needs because it sets a view's
         * background.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            buildBackground();
        }
    }

    /**
     * Draws a 1000x1000 grid of randomly chosen, cropped thumbnails and sets it as
     * imageFitLayout's background. Exceptions, for example from an empty path list, are printed
     * and leave the old background in place. With tilesPerRow 11 it draws 16x16 = 256 tiles, and
     * cropCenter returns a new bitmap for each one.
     */
    private void buildBackground() {

        try {
            // The mosaic is always 1000x1000 px, whatever the screen size. tilesPerRow and tileStep are
            // defined against this width.
            Bitmap mosaic = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
            Random random = new Random();
            Canvas c = new Canvas(mosaic);
            // Each side gets tilesPerRow + 5 tiles, not tilesPerRow, because tileStep = 1000 / tilesPerRow rounds down.
            // With tilesPerRow 11, tileStep is 90 and 11 tiles reach only 990px. The extra rows and columns
            // cover the remaining strip, and the canvas clips whatever lands past 1000px.
            for (int i = 0; i < (tilesPerRow + 5); i++) {
                for (int j = 0; j < (tilesPerRow + 5); j++) {
                    // The random index is bounded by imagePaths.length, so tiles are drawn only
                    // from the first imagePaths.length thumbnails. Each tile is cropCenter's d
                    // pixels square, placed on a tileStep grid, so tiles overlap when d > tileStep and
                    // leave gaps when d < tileStep.
                    Bitmap centered = cropCenter(thumbnails.get(random.nextInt(imagePaths.length)));
                    c.drawBitmap(centered, j * tileStep, i * tileStep, null);
                }
            }

            // Wraps the mosaic in a BitmapDrawable tied to this activity's resources, so it is
            // scaled to fill imageFitLayout.
            imageFitLayout.setBackground(new BitmapDrawable(getResources(), mosaic));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * For each path, a bounds-only decode reads the size, the halving loop picks a power-of-two
     * sample size, and the sampled decode is scaled and center-cropped to 200x200 by
     * extractThumbnail. For example, 4000x3000 halves five times to 125x93, giving inSampleSize
     * 32. The method appends to thumbnails without clearing it, and it runs on the main thread
     * from the Handler and on a worker thread from LoadImagesTask.
     */
    private void loadThumbnails() {

        for (String path : imagePaths) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int iw = options.outWidth;
            int ih = options.outHeight;
            int s = 1;
            // halve until both sides fit in 200px
            while (iw > 200 || ih > 200) {
                // Each halving doubles s, so s stays a power of two, which the decoder uses
                // directly as inSampleSize.
                iw /= 2;
                ih /= 2;
                s *= 2;
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = s;
            // The sampled image can be smaller than 200px on a side; extractThumbnail then scales
            // it up to the full 200x200.
            thumbnails.add(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path, decodeOptions), 200, 200));
        }
    }

    /**
     * Scales a thumbnail to a d x d square whose size depends on the progress band. Outside the
     * listed bands, including progress 0 and 26..44, d stays at half the shorter side, which is
     * 100 for a 200x200 thumbnail. For example, progress 30 gives d 100 against tileStep 90, so
     * neighbouring tiles overlap by 10px.
     */
    public Bitmap cropCenter(Bitmap bmp) {
        int d = Math.min(bmp.getWidth() / 2, bmp.getHeight() / 2);
        Log.d("dimen", "dimen : " + d + " Progress: " + progress);
        // These bands line up with the grid step. Progress 5–7 gives tilesPerRow 5 and tileStep 200, matching
        // d 200. Progress 45–47 gives tilesPerRow 15 and tileStep 66, matching d 66. Progress 16–19 gives
        // tilesPerRow 8 and tileStep 125, so the 133px tiles overlap by 8px.
        if (progress >= 5 && progress <= 15) {
            // Full size: 200px for a thumbnail.
            d = Math.min(bmp.getWidth(), bmp.getHeight());
            Log.d("dimen", "under if.. : " + d + " Progress: " + progress);
        } else if (progress >= 16 && progress <= 25) {
            // Two thirds: 133px for a thumbnail, since 200*2/3 uses integer division.
            d = Math.min(bmp.getWidth() * 2 / 3, bmp.getHeight() * 2 / 3);
            Log.d("dimen", "under if.. : " + d + " Progress: " + progress);
        } else if (progress >= 45) {
            // One third: 66px for a thumbnail, which stays below tileStep as long as tilesPerRow
            // is at most 15.
            d = Math.min(bmp.getWidth() / 3, bmp.getHeight() / 3);
            Log.d("dimen", "under if.. : " + d + " Progress: " + progress);
        }
        bmp = ThumbnailUtils.extractThumbnail(bmp, d, d);

        return bmp;
    }

    /**
     * Category position currently highlighted. As an activity field, it persists across the
     * adapters created on each sticker-button press.
     */
    int selectedIndex = 0;

    /**
     * Horizontal strip of category icons; tapping one highlights it and loads that folder's
     * stickers into the grid.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // applied and RecyclerView assigns its defaults.
            return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mosiac_frame_icon_layout, null));
        }

        @Override
        public void onBindViewHolder(CategoryHolder holder, final int position) {

            // position indexes both icon arrays, and getItemCount returns their length, so it
            // always stays in range.
            if (selectedIndex == position) {
                holder.iconView.setImageResource(selectedIconIds[position]);
            } else {
                holder.iconView.setImageResource(iconIds[position]);
            }
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // notifyDataSetChanged rebinds every icon, so the previously selected one goes
                    // back to its plain image.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    stickerLayout.setVisibility(View.VISIBLE);
                    if (stickerOpacityLayout.getVisibility() == View.VISIBLE) {
                        stickerOpacityLayout.setVisibility(View.INVISIBLE);
                    }
                    // edit border off
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                        mCurrentView.setInEdit(false);
                    }

                    try {
                        if (stickerRecyclerView.getVisibility() == View.INVISIBLE) {
                            stickerRecyclerView.setVisibility(View.VISIBLE);
                        }
                        // The folder comes from symbolFolders at the same index as the tapped
                        // icon. If listing fails, or symbolFolders has fewer entries than there
                        // are icons, the exception is dropped and the grid keeps its current
                        // stickers.
                        stickerRecyclerView.setAdapter(new StickerAdapter(symbolFolders[position], getAssets().list("symbol/" + symbolFolders[position])));
                    } catch (Exception e) {
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return iconIds.length;
        }

        class CategoryHolder extends RecyclerView.ViewHolder {

            ImageView iconView;

            CategoryHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.recycleImage);
            }
        }
    }

    /**
     * Grid of stickers from one asset folder. The folder and file names are fixed at construction,
     * and tapping a cell places that sticker on imageLayout.
     */
    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

        String[] symbolNames;
        String folder;

        StickerAdapter(String folderLocation, String[] symbolNames) {
            this.symbolNames = symbolNames;
            folder = folderLocation;
        }

        @Override
        public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mosiac_stickeradapter, parent, false));
        }

        @Override
        public void onBindViewHolder(StickerHolder holder, final int position) {

            // Cell size is recomputed from the display on every bind. For example, 1080x1920 gives
            // cellWidth 270, and 1920 / 1080 is 1 in integer division, so cellHeight is also 270.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            int cellWidth = screenWidth / 4;
            int cellHeight = (screenHeight / screenWidth) * cellWidth;
            holder.container.setLayoutParams(new RelativeLayout.LayoutParams(cellWidth, cellHeight));

            InputStream stream = null;
            try {
                stream = getAssets().open("symbol/" + folder + "/" + symbolNames[position]);
                Log.d("sticker", "....." + stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each bind decodes the full asset for the preview. The click handler decodes it again
            // for the placed sticker, so the two bitmaps are separate objects.
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            holder.stickerImage.setImageBitmap(bitmap);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Placing a sticker first closes the sticker panels and the opacity panel.
                    stickerLayout.setVisibility(View.INVISIBLE);
                    stickerLayout.startAnimation(slideDownAnim);
                    categoryRecycler.setVisibility(View.INVISIBLE);
                    categoryRecycler.startAnimation(slideDownAnim);
                    opacityLayout.setVisibility(View.INVISIBLE);


                    // Creation of the StickerView
                    final StickerView sticker = new StickerView(getApplicationContext());
                    // Built on the application context and given a bitmap freshly decoded from the
                    // same asset path as the preview.
                    sticker.setBitmap(getbitmapfromsticker(getApplicationContext(), "symbol/" + folder + "/" + symbolNames[position]));
                    sticker.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            addedViews.remove(mCurrentView);
                            imageLayout.removeView(sticker);
                            imageLayout.invalidate();
                            imageLayout.requestLayout();
                            imageLayout.postInvalidate();
                            if (stickerOpacityLayout.getVisibility() == View.VISIBLE) {
                                stickerOpacityLayout.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onEdit(StickerView view) {
                            mCurrentView.bringToFront();
                            mCurrentView.setInEdit(false);
                            mCurrentView = view;
                            mCurrentView.setInEdit(true);
                        }

                        // Slider memory for one sticker: this field belongs to the anonymous
                        // listener created for that sticker, so each sticker keeps its own value.
                        // 0 counts as unset, so onTop starts the bar at 100 both for a new sticker
                        // and after the user has dragged it to 0.
                        public int opacity;

                        // Rebuilds the sticker opacity panel on each call: it removes the old
                        // children, adds a transparent full-size Button first, then a label and a
                        // 0..255 SeekBar on top. Buttons are clickable by default, so touches on
                        // empty panel space stop at the Button instead of reaching the views
                        // below.
                        @Override
                        public void onTop(final StickerView view) {
                            if (stickerOpacityLayout.getVisibility() == View.INVISIBLE) {
                                stickerOpacityLayout.setVisibility(View.VISIBLE);
                            }
                            stickerOpacityLayout.removeAllViews();
                            stickerOpacityLayout.invalidate();
                            Button button = new Button(getApplicationContext());
                            button.setBackgroundColor(Color.TRANSPARENT);
                            RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
                            button.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                            relativeLayout.addView(button);
                            stickerOpacityLayout.addView(relativeLayout);

                            LinearLayout layout = new LinearLayout(getApplicationContext());
                            layout.setOrientation(LinearLayout.VERTICAL);
                            layout.setGravity(Gravity.CENTER_VERTICAL);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            layout.setLayoutParams(layoutParams);
                            layout.setGravity(Gravity.CENTER);
                            TextView textView = new TextView(getApplicationContext());
                            textView.setTextColor(Color.WHITE);
                            LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            textViewParam.leftMargin = (int) Const.convertDpToPixel(10,getApplicationContext());
                            textView.setLayoutParams(textViewParam);
                            textView.setGravity(Gravity.CENTER);
                            textView.setText(R.string.opacity);
                            layout.addView(textView);
                            SeekBar seekBar = new SeekBar(getApplicationContext());
                            seekBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                seekBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
                            }
                            seekBar.setMax(255);
                            // A remembered value above 0 restores the bar's position; otherwise
                            // the bar starts at 100 of 255.
                            if (opacity > 0) {
                                seekBar.setProgress(opacity);
                            } else {
                                seekBar.setProgress(100);
                            }

                            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    // Each step passes the raw 0..255 value to the sticker view's
                                    // setAlpha and keeps it for the next opening of the bar.
                                    opacity = i;
                                    view.setAlpha(i);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                            layout.addView(seekBar);
                            stickerOpacityLayout.addView(layout);
                        }
                    });

                    RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    relativeParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    sticker.setLayoutParams(relativeParam);
                    // Added after the main image and any earlier stickers, so it is drawn on top
                    // of them within imageLayout.
                    imageLayout.addView(sticker);
                    addedViews.add(sticker);
                    stickerViews.add(sticker);
                    imageLayout.invalidate();
                    imageLayout.requestLayout();
                    imageLayout.postInvalidate();

                    // Becomes the current sticker with its edit border off, and the previous
                    // current sticker's border is turned off as well.
                    setCurrentView(sticker);

                    // Left visible inside the now-hidden sticker layout, so the grid is already
                    // showing the next time that layout opens.
                    stickerRecyclerView.setVisibility(View.VISIBLE);
                }
            });

        }

        @Override
        public int getItemCount() {
            return symbolNames.length;
        }

        class StickerHolder extends RecyclerView.ViewHolder {

            ImageView stickerImage;
            RelativeLayout container;

            StickerHolder(View itemView) {
                super(itemView);
                stickerImage = (ImageView) itemView.findViewById(R.id.categoryimg22);
                container = (RelativeLayout) itemView.findViewById(R.id.rel);
            }
        }
    }

    /**
     * Image stickers placed on imageLayout, in placement order. Both lists are appended together
     * when a sticker is placed.
     */
    ArrayList<View> addedViews = new ArrayList<>();
    ArrayList<StickerView> stickerViews = new ArrayList<>();
}
