/*
 * Runs the shape-mask editor: onCreate reads an image path from the launching intent, wires the
 * buttons and ads, and waits for windowView's first layout before decoding the photo into it.
 * Shape handlers pass a shape code to windowView and swap button images to mark the choice. Saving
 * calls windowView.saveAnimation on a background task behind a modal dialog, then opens
 * SRKShowActivity and finishes. Screen and photo sizes live in public static fields.
 */
package com.solrato.myfile;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dranoza.funnycollage.MainActivity;
import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.util.Const;
import com.dranoza.funnycollage.util.CompressImage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class SRKPhotoActivity extends AppCompatActivity {
	private ImageView restoreButton;
	private ImageView circleButton;
	private ImageView heartButton;
	private ImageView bricksButton;
	private ImageView ovalButton;
	private ImageView rectButton;
	private ImageView triangleButton;
	private ImageView backButton;
	/**
	 * Forwarded to SRKShowActivity when a save succeeds; nothing in this class assigns it.
	 */
	public static String gifPath = null;
	ImageView saveButton;
	private ImageView animButton;
	/**
	 * Starts true to match setAnimating(true) in onCreate.
	 */
	boolean animEnabled = true;
	private SRKWindowView windowView;
	private String imgPath;
	/**
	 * Written by newResizer with the fitted size of the last scaled bitmap.
	 */
	public static int photoWidth;
	public static int photoHeight;
	public static int screenWidth;
	public static int screenHeight;

	private AdRequest adRequest;

	InterstitialAd intersAds;

	/**
	 * Fits bit inside NewWidth by NewHeight while keeping its aspect ratio. The longer side takes
	 * its target, and if the other side then overflows, both shrink again, using integer division.
	 * Example: 400x300 into 200x100 first gives 200x150, which is too tall, so width becomes
	 * 100*200/150 = 133 and the result is 133x100.
	 */
	public Bitmap newResizer(Bitmap bit, int NewWidth, int NewHeight)

	{

		int w = bit.getWidth();

		int h = bit.getHeight();



		if(w>=h)

		{

			int tempWidth=NewWidth;

			int tempHeight=(NewWidth*h)/w;



			if(tempHeight>NewHeight)

			{

				tempWidth=(NewHeight*NewWidth)/tempHeight;

				tempHeight=NewHeight;

			}



			NewWidth=tempWidth;

			NewHeight=tempHeight;





		}

		else

		{

			int tempHeight=NewHeight;

			int tempWidth=(NewHeight*w)/h;



			if(tempWidth>NewWidth)

			{

				tempHeight=(NewWidth*NewHeight)/tempWidth;

				tempWidth=NewWidth;

			}



			NewHeight=tempHeight;

			NewWidth=tempWidth;

		}



		Bitmap NewBit = Bitmap.createScaledBitmap(bit, NewWidth, NewHeight, true);

		photoWidth=NewWidth;

		photoHeight=NewHeight;

		return NewBit;

	}


	/**
	 * Needs the layout from setContentView, so it runs inside onCreate after that call.
	 */
	private void findViews() {
		this.restoreButton = ((ImageView) findViewById(R.id.restore));
		this.circleButton = ((ImageView) findViewById(R.id.circle));
		this.heartButton = ((ImageView) findViewById(R.id.heart));
		this.bricksButton = ((ImageView) findViewById(R.id.bricks));
		this.ovalButton = ((ImageView) findViewById(R.id.oval));
		this.rectButton = ((ImageView) findViewById(R.id.rect));
		this.triangleButton = ((ImageView) findViewById(R.id.tringle));
		this.backButton = ((ImageView) findViewById(R.id.back));
	}

	private void saveImage() {
		new SaveTask(this).execute(new String[0]);
	}

	/**
	 * Returns all seven tool buttons to their normal images. Handlers call it before marking their
	 * own button pressed, or the previous choice would stay highlighted.
	 */
	private void resetShapeImages() {
		this.restoreButton.setImageResource(R.drawable.reset);
		this.circleButton.setImageResource(R.drawable.circle);
		this.heartButton.setImageResource(R.drawable.heart);
		this.bricksButton.setImageResource(R.drawable.bricks);
		this.ovalButton.setImageResource(R.drawable.oval);
		this.rectButton.setImageResource(R.drawable.rectangle);
		this.triangleButton.setImageResource(R.drawable.triangle);
	}

	@Override
	public void onBackPressed() {
		// Starts MainActivity and closes this screen instead of just popping the back stack; the
		// back button listener goes through the same method.
		Intent localIntent = new Intent(this, MainActivity.class);
		startActivity(localIntent);
		finish();
	}

	/**
	 * Shape codes used by these handlers: 1 heart, 2 circle, 3 bricks, 4 oval, 5 triangle, 6
	 * rectangle. Only circle, bricks, oval and restore try to show an interstitial first.
	 */
	public void onClickBricks(View paramView) {
		adsshow();
		this.windowView.setShape(3);
		resetShapeImages();
		this.bricksButton.setImageResource(R.drawable.bricbs_presed);
	}

	public void onClickCircle(View paramView) {
		adsshow();
		this.windowView.setShape(2);
		resetShapeImages();
		this.circleButton.setImageResource(R.drawable.circle_presed);

	}

	public void onClickHeart(View paramView) {
		this.windowView.setShape(1);
		this.windowView.invalidate();
		resetShapeImages();
		this.heartButton.setImageResource(R.drawable.heart_presed);
	}

	public void onClickOval(View paramView) {
		adsshow();
		this.windowView.setShape(4);
		resetShapeImages();
		this.ovalButton.setImageResource(R.drawable.oval_presed);
	}

	public void onClickRectangle(View paramView) {
		this.windowView.setShape(6);
		resetShapeImages();
		this.rectButton.setImageResource(R.drawable.rectangle_presed);
	}

	public void onClickRestore(View paramView) {
		adsshow();
		// Afterwards the rectangle button shows pressed, the same state onCreate starts in.
		this.windowView.restorePaths();
		resetShapeImages();

		this.rectButton.setImageResource(R.drawable.rectangle_presed);
	}

	public void onClickTriangle(View paramView) {
		this.windowView.setShape(5);
		resetShapeImages();
		this.triangleButton.setImageResource(R.drawable.triangle_presed);
	}



	/**
	 * Loads the first interstitial. The listener loads a new one after each close, so adsshow has
	 * one ready next time, and it retries with the stored adRequest when a load fails. Exceptions
	 * are only printed.
	 */
	public void loadInterAds() {

		try {
			intersAds = new InterstitialAd(this);
			intersAds.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			adRequest = new AdRequest.Builder().build();
			intersAds.loadAd(adRequest);
			intersAds.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					adRequest = new AdRequest.Builder().build();
					intersAds.loadAd(adRequest);
				}

				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					intersAds.loadAd(adRequest);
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
	 * Shows an ad only once loading has finished, so earlier taps just change the shape. Needs
	 * intersAds to have been assigned by loadInterAds.
	 */
	public void adsshow() {
		if (intersAds.isLoaded()) {
			intersAds.show();
		}
	}

	/**
	 * Adds a smart banner to the RelativeLayout with id adView and replaces the shared adRequest
	 * field; any exception leaves the screen without a banner.
	 */
	private void loadBannerAd() {
		try {
			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			((RelativeLayout) findViewById(R.id.adView)).addView(mAdView);
			adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} catch (Exception e) {
		}
	}

	class AnimClickListener implements View.OnClickListener {
		AnimClickListener() {
		}

		public void onClick(View paramView) {
			// Each click flips animEnabled and the toggle image, and toggleAnimating runs in both
			// directions.
			if (SRKPhotoActivity.this.animEnabled == true) {
				SRKPhotoActivity.this.animButton.setBackgroundResource(R.drawable.toggle_unpresed);
				SRKPhotoActivity.this.animEnabled = false;
			} else {
				SRKPhotoActivity.this.animButton.setBackgroundResource(R.drawable.toggle_presed);
				SRKPhotoActivity.this.animEnabled = true;
			}
			windowView.toggleAnimating();
		}


	}




	class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		final SRKPhotoActivity owner;

		GlobalLayoutListener(SRKPhotoActivity owner) {
			this.owner = owner;
		}

		public void onGlobalLayout() {
			// Removed first so that later layout passes do not decode and set the photo again.
			this.owner.windowView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

			Bitmap photo = null;
			try {
				// If decoding throws, photo stays null and setBitmap(null) still runs below.
				photo = CompressImage.getCompressedBitmap(imgPath);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),"Eroor",Toast.LENGTH_LONG).show();
			}

			this.owner.windowView.setBitmap(photo);
			this.owner.windowView.invalidate();
		}
	}

	class BackClickListener implements View.OnClickListener {
		BackClickListener() {
		}

		public void onClick(View paramView) {
			SRKPhotoActivity.this.onBackPressed();
		}


	}

	/**
	 * onPreExecute shows the dialog on the UI thread. doInBackground runs saveInBackground and
	 * saveAnimation on a worker thread, and onPostExecute passes the result through handleResult
	 * to onSaveComplete back on the UI thread. The raw AsyncTask type is why the String casts are
	 * needed.
	 */
	class SaveTask extends AsyncTask {
		ProgressDialog progressDialog;
		final SRKPhotoActivity owner;

		SaveTask(SRKPhotoActivity owner) {
			this.owner = owner;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return saveInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}


		protected String saveAnimation(String... params) throws IOException{
			return this.owner.windowView.saveAnimation(true);
		}

		/**
		 * A null result means nothing was saved: the editor stays open. Otherwise the path handed
		 * to the next screen is the static gifPath, and this activity then finishes.
		 */
		protected void onSaveComplete(String savedPath) {
			super.onPostExecute(savedPath);
			if(savedPath == null)
			{
				Log.e( "save", "not save");
				this.progressDialog.dismiss();
				Toast.makeText(getApplicationContext(),"Not saved",Toast.LENGTH_LONG).show();
				return;
			}
			else {
				Log.e( "save", "save");
			}



			this.progressDialog.dismiss();
			Intent intent = new Intent(this.owner, SRKShowActivity.class);

			intent.putExtra("gifPath", gifPath);

			this.owner.startActivity(intent);
			Log.e("km", savedPath + "saved");
			// This finish belongs to the enclosing activity and closes the editor after
			// SRKShowActivity starts.
			finish();
		}

		protected void handleResult( String result) {
			onSaveComplete(result);
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();


			this.progressDialog = new ProgressDialog(this.owner);
			this.progressDialog.setMessage("saving...");
			// The user cannot dismiss it while saving; onSaveComplete dismisses it on both
			// outcomes.
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}


		protected String saveInBackground(String... params) {
			String savedPath=null;
			try {
			savedPath = saveAnimation(params);
		} catch (IOException e) {
            e.printStackTrace();
        }
			return savedPath;

	}
	}

	class SaveClickListener implements View.OnClickListener {
		SaveClickListener() {
		}

		public void onClick(View paramView) {
			SRKPhotoActivity.this.saveImage();
		}


	}


	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.srkwindowphoto);

		loadInterAds();
		loadBannerAd();

		DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		try {
			Bundle extras = getIntent().getExtras();
			// With no extras, getExtras returns null and this line throws. finish only schedules
			// the close, so the rest of onCreate still runs.
			this.imgPath = extras.getString(Const.imgList);
		} catch (Exception e) {
			finish();
		}
		this.saveButton = ((ImageView) findViewById(R.id.save));
		this.animButton = ((ImageView) findViewById(R.id.anim));
		this.windowView = ((SRKWindowView) findViewById(R.id.vieee));
		// Above HONEYCOMB means API 12 and up; on those versions windowView draws on a software
		// layer.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			{
				this.windowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null );
			}

		findViews();
		this.rectButton.setImageResource(R.drawable.rectangle_presed);

		// The photo is loaded from this callback rather than here because windowView has no size
		// until its first layout.
		this.windowView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
		this.windowView.setAnimating(true);
		this.animButton.setOnClickListener(new AnimClickListener());
		this.saveButton.setOnClickListener(new SaveClickListener());
		this.backButton.setOnClickListener(new BackClickListener());
	}


}
