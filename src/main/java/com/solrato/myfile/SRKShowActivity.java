/*
 * Displays a saved image named by the gifPath extra and offers share, delete and back. The file is
 * decoded and shown at once, then Glide loads it into the same ImageView: as a still image when
 * the path contains ".jpg" and as an animated GIF otherwise. Share sends the file through a
 * FileProvider Uri and delete removes it. Back, or a successful delete, returns to MainActivity.
 */
package com.solrato.myfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import com.dranoza.funnycollage.util.CompressImage;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranoza.funnycollage.MainActivity;
import com.dranoza.funnycollage.R;
import com.bumptech.glide.Glide;

import java.io.File;

public class SRKShowActivity extends AppCompatActivity {
	int resizedHeight;
	int screenWidth;
	int resizedWidth;
	int screenHeight;
	String gifPath;
	ImageView shareButton;
	ImageView backButton;
	Intent intent;
	ImageView deleteButton;

	ImageView imageView;
	private Bitmap bitmap;


	@Override
	public void onBackPressed() {
		Intent localIntent = new Intent(this, MainActivity.class);

		startActivity(localIntent);
		finish();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repeat_activity_cru__infotech_show);

		this.imageView = ((ImageView) findViewById(R.id.img));
		this.shareButton = ((ImageView) findViewById(R.id.share));
		this.deleteButton = ((ImageView) findViewById(R.id.delete));
		this.backButton = ((ImageView) findViewById(R.id.back));


		DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		this.intent = getIntent();
		gifPath = this.intent.getStringExtra("gifPath");

		// Glide loads asynchronously, so this decoded bitmap is what shows until Glide's result
		// replaces it.
		this.bitmap = CompressImage.getCompressedBitmap(this.gifPath);
		imageView.setImageBitmap(bitmap);

		// This is a substring test, so a path with ".jpg" anywhere takes the still-image branch.
		// Both branches request a square with screenWidth on each side.
		if (this.gifPath.contains(".jpg")) {
			Glide
					.with((Activity) this)
					.load(Uri.fromFile(new File(this.gifPath)))
					.asBitmap()
					.override(this.screenWidth, this.screenWidth)
					.into(this.imageView);
		} else {
			Glide.with((Activity) this).load(Uri.fromFile(new File(this.gifPath))).asGif().override(this.screenWidth, this.screenWidth).into(this.imageView);
		}


		this.backButton.setOnClickListener(new BackClickListener());
		this.shareButton.setOnClickListener(new ShareClickListener());
		this.deleteButton.setOnClickListener(new DeleteClickListener());
	}

	/**
	 * Same aspect-preserving fit as the editor's resizer, storing the result in resizedWidth and
	 * resizedHeight. Example: 300x600 into 200x200 is taller than wide, so height becomes 200 and
	 * width 200*300/600 = 100, giving 100x200.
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

		this.resizedWidth=NewWidth;

		this.resizedHeight=NewHeight;

		return NewBit;

	}

	class BackClickListener implements View.OnClickListener {
		BackClickListener() {
		}

		public void onClick(View paramView) {
			SRKShowActivity.this.onBackPressed();
		}


	}


	class DeleteClickListener implements View.OnClickListener {
		DeleteClickListener() {
		}

		/**
		 * Only a successful delete shows the toast and leaves the screen. A failed delete just
		 * logs and stays, and a missing file does nothing.
		 */
		public void onClick(View paramView) {
			File f = new File(SRKShowActivity.this.gifPath);
			if (f.exists()) {
				if (f.delete()) {
					Toast.makeText(getApplicationContext(), "Photo Deleted Succesfully", Toast.LENGTH_SHORT).show();
					Log.e("-->", "file Deleted :" + SRKShowActivity.this.gifPath);
					SRKShowActivity.this.onBackPressed();
				} else {
					Log.e("-->", "file not Deleted :" + SRKShowActivity.this.gifPath);
				}
			}
		}


	}

	class ShareClickListener implements View.OnClickListener {
		ShareClickListener() {
		}

		public void onClick(View paramView) {
			// getUriForFile needs a provider registered under packageName + ".fileprovider" whose
			// paths cover the file, or it throws.
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The MIME type is image/gif whichever branch displayed the file.
			intent.setType("image/gif");
			// A file:// Uri may not leave the app from API 24 on, so the file goes out through the FileProvider.
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SRKShowActivity.this,
					getPackageName() + ".fileprovider", new File(SRKShowActivity.this.gifPath)));
			// Grants the receiving app read access to the content Uri for this share.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			SRKShowActivity.this.startActivity(Intent.createChooser(intent, "Share Gif"));


		}


	}



}
