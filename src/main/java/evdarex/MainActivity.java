/*
 * Shows a picture, whose path comes from the launching intent, in a WarpView and lets the user
 * reshape it by touch in one of four modes. Each mode button feeds the mode number to both the
 * mode field and the view, and highlights itself. Holding the compare button swaps in the unedited
 * picture. Save turns the view's drawing cache into a temporary file and hands its path to
 * FinalImageSaveActivity. A banner and an interstitial ad load at start, and the interstitial is
 * offered on some mode switches.
 */
package evdarex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.srkmirror.FinalImageSaveActivity;
import com.dranoza.funnycollage.util.Const;
import com.dranoza.funnycollage.util.CompressImage;
import com.app.mylib.util.LibConst;
import com.telnetec.glixeleffect.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * originalImage holds the same scaled bitmap as the warp view and is shown only while compare
     * is held down.
     */
    ImageView originalImage, insideImage, outsideImage;
    Button compareButton;
    private String imagePath;
    Bitmap bitmap;
    private WarpView warpView;
    RelativeLayout warpLayout;

    /**
     * Filled in onCreate in the order pull, move, push, erase, which is not the mode number order;
     * setSelected matches by view id, so the order only sets the loop order.
     */
    private View[] modeButtons = new View[4];
    /**
     * Screen size in pixels, read once in onCreate and used as the bounds the picture is resized
     * to.
     */
    private float screenWidth, screenHeight;
    /**
     * One request object shared by the interstitial and the banner; each new load replaces it.
     */
    private AdRequest adRequest;
    InterstitialAd interstitialAd;


    /**
     * Creates the interstitial, starts its first load and attaches a listener that loads the next
     * ad once one is closed, so a later adsshow can find one ready. Any exception during setup is
     * printed and the activity carries on.
     */
    public void loadInterAds() {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            adRequest = new AdRequest.Builder().build();

            // Load ads into Interstitial Ads
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // A fresh request after each close keeps one ad queued for the next mode
                    // switch.
                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load is retried with the most recent request.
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
    /**
     * Shows the interstitial only if one has finished loading; otherwise the mode switch goes on
     * with no ad.
     */
    public void adsshow(){
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Adds a smart-size banner into the adView container. Any failure is swallowed, so the editor
     * still works without the banner.
     */
    private void loadBannerAd() {

        try {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);

            layout.addView(mAdView);
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    // Warp modes: 0 = pull, 1 = push, 2 = move, 3 = erase
    int mode = 2;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the first layout already uses the whole
        // screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.funny_activity_main);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        loadInterAds();
        loadBannerAd();
        originalImage = (ImageView) findViewById(R.id.image1);
        warpLayout = (RelativeLayout) findViewById(R.id.lay_reltv);
        warpView = (WarpView) findViewById(R.id.signature_canvas);

        // The launching intent must carry extras with the image path under Const.imgList; with no
        // extras getExtras returns null and this line throws NullPointerException.
        imagePath = getIntent().getExtras().getString(Const.imgList);

        bitmap = CompressImage.getCompressedBitmap(imagePath);
        // The decoded picture is resized against the screen width and height, and that result is
        // what both the warp view and the compare image show.
        bitmap = Constants.resizeBitmap(bitmap, (int) screenWidth, (int) screenHeight);

        // The container is given the bitmap's exact size before the first layout, so the editing
        // area follows the picture and not the full screen.
        warpLayout.getLayoutParams().height = bitmap.getHeight();
        warpLayout.getLayoutParams().width = bitmap.getWidth();

        compareButton = (Button) findViewById(R.id.compare);
        insideImage = (ImageView) findViewById(R.id.img_inside);
        outsideImage = (ImageView) findViewById(R.id.img_outside);

        RelativeLayout pull = (RelativeLayout) findViewById(R.id.lay_pull);
        RelativeLayout push = (RelativeLayout) findViewById(R.id.lay_push);
        RelativeLayout erase = (RelativeLayout) findViewById(R.id.lay_erase);
        RelativeLayout move = (RelativeLayout) findViewById(R.id.lay_move);
        ImageButton btn_restore = (ImageButton) findViewById(R.id.btn_restore);
        Button back = (Button) findViewById(R.id.back);
        Button save = (Button) findViewById(R.id.save);

        pull.setOnClickListener(this);
        push.setOnClickListener(this);

        erase.setOnClickListener(this);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        move.setOnClickListener(this);
        btn_restore.setOnClickListener(this);

        warpView.setMode(2);

        // Pressing shows the original and removes the warp view from layout; releasing brings the
        // warp view back. Returning true claims the gesture, which is how the later ACTION_UP
        // reaches this listener.
        this.compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        originalImage.setVisibility(View.VISIBLE);
                        warpView.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        warpView.setVisibility(View.VISIBLE);
                        originalImage.setVisibility(View.INVISIBLE);
                        break;
                }
                return true;
            }
        });

        modeButtons[0] = findViewById(R.id.lay_pull);
        modeButtons[1] = findViewById(R.id.lay_move);
        modeButtons[2] = findViewById(R.id.lay_push);
        modeButtons[3] = findViewById(R.id.lay_erase);
        // Matches the move mode already set on the view and in the mode field.
        setSelected(R.id.lay_move);

        // Queued on the view so the bitmap is handed over on the main thread after onCreate
        // returns, once the view is attached.
        warpView.post(new Runnable() {
            @Override
            public void run() {
                warpView.setWarpBitmap(bitmap);
                originalImage.setImageBitmap(bitmap);
                warpView.invalidate();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_restore:
                warpView.restore();
                break;

            case R.id.lay_erase:
                // Switching to erase, move or push offers an interstitial; pull does not.
                adsshow();
                mode = 3;
                setSelected(R.id.lay_erase);
                warpView.setMode(3);
                break;

            case R.id.lay_move:
                adsshow();
                mode = 2;
                setSelected(R.id.lay_move);
                warpView.setMode(2);
                break;

            case R.id.lay_pull:
                setSelected(R.id.lay_pull);
                mode = 0;
                warpView.setMode(0);
                break;

            case R.id.lay_push:
                adsshow();
                mode = 1;
                setSelected(R.id.lay_push);
                warpView.setMode(1);
                break;

            case R.id.back:
                onBackPressed();
                break;
            // The drawing cache is turned on only to snapshot what the warp view currently draws,
            // including the edits. The snapshot is written to a temporary file whose path goes to
            // the save screen with a store name from resources, and the cache is turned off again
            // afterwards.
            case R.id.save:
                warpView.setDrawingCacheEnabled(true);
                File file = CompressImage.tempImage(getApplicationContext(), warpView.getDrawingCache());
                Intent intent = new Intent(getApplicationContext(), FinalImageSaveActivity.class);
                intent.putExtra(LibConst.INT_IMAGEPATH, file.getAbsolutePath());
                intent.putExtra(LibConst.INT_STOREPATH, getResources().getString(R.string.save_image_name_2));
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                warpView.setDrawingCacheEnabled(false);
                break;
        }
    }

    /**
     * Highlights the one mode button whose id matches and clears the rest to transparent. An
     * id not in the array clears all four.
     */
    public void setSelected(int id) {
        for (int i = 0; i < modeButtons.length; i++) {
            if (modeButtons[i].getId() == id) {
                modeButtons[i].setBackgroundColor(getResources().getColor(R.color.colorDarkBlack));
            } else {
                modeButtons[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only the default behaviour, which finishes this screen.
        super.onBackPressed();
    }


}
