/*
 * Shows a finished image passed in by URI and offers share, rate, home, more-apps and
 * watermark-removal actions. onCreate calls initUI first, which sets imageUri, imageUriString and
 * imageView, the fields that the share and save paths later read. The "way" extra decides the
 * layout: for "Gallery" the watermark button and lay_btn are hidden, and otherwise the watermark
 * button shows. Confirming removal in "Glitter" mode with WorkActivity.bitmapRMark set makes
 * saveImageAndReload write that bitmap over the path in imageUriString on a worker thread. The
 * image view is reloaded once the progress dialog is dismissed, with the shared imageSaved flag
 * carrying the result across.
 */
package com.telnetec.glixeleffect;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranoza.funnycollage.MainActivity;
import com.dranoza.funnycollage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Launch mode from the "way" extra, compared against "Gallery" to hide controls and against
	 * "Glitter" to allow a save.
	 */
	String way;
	Animation shakeAnimation;
	SharedPreferences preferences;
	boolean pendingRemoval = false;
	private Typeface headerTypeface;
	ImageView watermarkIndicator;
	RelativeLayout removeWatermarkLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gilter_activity_share_image);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		initUI();

		headerTypeface = Typeface.createFromAsset(getAssets(), "CoralinesCat.ttf");
		((TextView) findViewById(R.id.headertext)).setTypeface(headerTypeface);

		// The launching intent must carry extras with a "way" string, since equals is called on
		// it. Any value other than "Gallery" shows the removal button, but removal only saves for
		// "Glitter".
		way = getIntent().getExtras().getString("way");

		removeWatermarkLayout = (RelativeLayout) findViewById(R.id.btn_remowatermark);
		removeWatermarkLayout.setOnClickListener(this);

		if (way.equals("Gallery")) {
			removeWatermarkLayout.setVisibility(View.GONE);
			findViewById(R.id.lay_btn).setVisibility(View.GONE);
		} else {
			removeWatermarkLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private ImageView imageView;
	/**
	 * Raw string form of the image location: writeBitmapToFile treats it as a file path, while
	 * imageUri is its parsed form used for display and sharing.
	 */
	String imageUriString;
	private Uri imageUri = null;
	private boolean initialized = false;

	public void initUI() {
		imageView = (ImageView) findViewById(com.flask.colorpicker.R.id.image);
		imageUriString = getIntent().getStringExtra("uri");
		imageUri = Uri.parse(imageUriString);
		imageView.setImageURI(imageUri);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		watermarkIndicator = (ImageView) findViewById(R.id.indicate_water);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_home).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_rate).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);

		// The shake runs once on the watermark indicator when the screen is set up.
		watermarkIndicator.startAnimation(shakeAnimation);
	}

	// Hides the watermark controls once ads have been disabled
	private BroadcastReceiver adsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when the preference is true. It then starts the same save as a confirmed
			// removal and hides both controls, whether or not a save started.
			if (preferences.getBoolean("isAdsDisabled", false)) {
				if (way.equals("Glitter") && WorkActivity.bitmapRMark != null) 
				{
					saveImageAndReload(WorkActivity.bitmapRMark);
				}
				removeWatermarkLayout.setVisibility(View.GONE);
				findViewById(R.id.lay_btn).setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_remowatermark:
			remove();
			break;
		case R.id.btn_home:
			Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
			// SINGLE_TOP together with CLEAR_TOP returns to an existing MainActivity in the task
			// and closes activities above it, instead of stacking a new one. finish() then drops
			// this screen as well.
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			finish();
			break;
		case R.id.btn_more:
			Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
			moreAppsIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
			startActivity(moreAppsIntent);
			break;
		case R.id.btn_rate:
			final AlertDialog dialog = new AlertDialog.Builder(ShareImageActivity.this, android.R.style.Theme_DeviceDefault_Dialog).create();
			dialog.setTitle(getResources().getString(R.string.rate_us));
			dialog.setIcon(R.mipmap.ic_launcher);
			dialog.setMessage(getResources().getString(R.string.rate_msg));
			// Yes opens the store page for this package; no opens a second dialog asking for
			// feedback.
			dialog.setButton(getResources().getString(R.string.yes1), new PlayStoreClickListener());
			dialog.setButton2(getResources().getString(R.string.no1), new RateDialogClickListener());
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			dialog.show();
			break;
		case R.id.btn_share:
			// Non-cancelable, so the user waits while the share intent is built on a worker
			// thread.
			final ProgressDialog progressDialog = ProgressDialog.show(ShareImageActivity.this, "", getString(R.string.plzwait), true);
			progressDialog.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Intent sendIntent = new Intent(Intent.ACTION_SEND);

						// Uses only the path part of imageUri, so it must name a local file.
						// FileProvider turns it into a content URI under the
						// "<package>.fileprovider" authority and throws if that authority does not
						// cover the directory, which leads to the error toast.
						File imageFile = new File(imageUri.getPath());

						sendIntent.setType("image/*");
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(com.zomato.photofilters.R.string.app_name));
						sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext) + " " + getResources().getString(com.zomato.photofilters.R.string.app_name) + ". " + getResources().getString(R.string.sharetext1) + "https://play.google.com/store/apps/details?id="
								+ getPackageName());
						sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareImageActivity.this, getPackageName() + ".fileprovider", imageFile));
						// Lets the receiving app read the content URI without holding storage
						// permission.
						sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(Intent.createChooser(sendIntent, getString(R.string.shareusing)));

					} catch (Exception e) {
						// The failure toast is posted to the UI thread because this code runs on
						// the worker.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.share_error), Toast.LENGTH_SHORT).show();
							}
						});
					}
					// Reached on both the success and the failure path, so the dialog never stays
					// up.
					progressDialog.dismiss();
				}
			}).start();
			break;
		}
	}

	class PlayStoreClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialogInterface, int i) {
			String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
			Intent storeIntent = new Intent(Intent.ACTION_VIEW);
			storeIntent.setData(Uri.parse(url));
			startActivity(storeIntent);
			dialogInterface.cancel();
		}
	}

	class RateDialogClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialogInterface, int i) {
			// Shown after the user declines to rate: yes opens the email composer, and no just
			// closes it.
			final AlertDialog feedbackDialog = new AlertDialog.Builder(ShareImageActivity.this, android.R.style.Theme_DeviceDefault_Dialog).create();
			feedbackDialog.setMessage(getResources().getString(R.string.sugg_msg));
			feedbackDialog.setButton(getResources().getString(R.string.yes1), new EmailFeedbackClickListener());
			feedbackDialog.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			feedbackDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			feedbackDialog.show();
			// Closes the rating dialog now that the feedback dialog has replaced it.
			dialogInterface.cancel();
		}

		class EmailFeedbackClickListener implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				// ACTION_SENDTO with a bare "mailto:" limits handlers to email apps; the recipient
				// comes from EXTRA_EMAIL.
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@studio.example" });

				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(com.zomato.photofilters.R.string.app_name));
				emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_msg));
				try {

					startActivity(emailIntent);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(ShareImageActivity.this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
				}
				dialogInterface.cancel();
			}
		}
	}

	/**
	 * Writes bitmap to the path in imageUriString on a worker thread behind a non-cancelable
	 * progress dialog. On dismissal it shows the saved or error toast and reloads the image view,
	 * with imageSaved passing the result from the worker to the listener.
	 */
	private void saveImageAndReload(final Bitmap bitmap) {
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.plzwait), true);
		progressDialog.setCancelable(false);

		// Reset so that a result from an earlier save is not reported for this one.
		imageSaved = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					imageSaved = writeBitmapToFile(bitmap);
					// Keeps the dialog up for at least one more second after writing. If the sleep
					// throws, imageSaved keeps its value and the dialog is still dismissed.
					Thread.sleep(1000);
				} catch (Exception ignored) {
				}
				progressDialog.dismiss();
			}
		}).start();

		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (imageSaved) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved) + " " + imageUriString,
							Toast.LENGTH_SHORT).show();
					try {
						// Reloads from the file just written, sized by the source bitmap's width.
						// A null result falls back to setImageURI on the same path, and either way
						// lay_btn is hidden once the image shows.
						Bitmap loadedImageBitmap = ImageUtils.getResampleImageBitmap(
								Uri.parse(imageUriString), ShareImageActivity.this, bitmap.getWidth());
						if (loadedImageBitmap != null) {
							imageView.setImageBitmap(loadedImageBitmap);
							findViewById(R.id.lay_btn).setVisibility(View.GONE);
						}
						else {
							try {
								imageView.setImageURI(Uri.parse(imageUriString));
								findViewById(R.id.lay_btn).setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	boolean imageSaved = false;

	/**
	 * Returns true unless any step throws. For example, a path whose directory does not exist
	 * makes createNewFile throw, and the method returns false.
	 */
	private boolean writeBitmapToFile(final Bitmap bitmap) {
		boolean saved = true;
		// Works on a copy that is recycled after writing, which leaves the passed bitmap usable
		// for the reload step that reads its width.
		Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
		// imageUriString is used directly as a filesystem path here, so it must be a plain path
		// rather than a URI with a scheme.
		File file = new File(imageUriString);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			try (FileOutputStream out = new FileOutputStream(file)) {
				// FileOutputStream truncates, so the PNG replaces the old file completely. PNG is
				// lossless, so the quality value has no effect.
				copy.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			}
			copy.recycle();
			copy = null;
			// Asks the media scanner to index the rewritten file so other apps see the new
			// content.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(file)));
		} catch (Exception e) {
			e.printStackTrace();
			saved = false;
		}
		return saved;
	}

	/**
	 * Asks for confirmation: yes runs RemoveWatermarkClickListener, and no closes the dialog
	 * unchanged.
	 */
	public void remove() {
		final AlertDialog dialog = new AlertDialog.Builder(ShareImageActivity.this, android.R.style.Theme_DeviceDefault_Dialog).create();
		dialog.setTitle(getResources().getString(R.string.remove_watermark));
		dialog.setMessage(getResources().getString(R.string.remove_watermark_msg));
		dialog.setButton(getResources().getString(R.string.yes1), new RemoveWatermarkClickListener());
		dialog.setButton2(getResources().getString(R.string.no1), new CancelClickListener());
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
		dialog.show();
	}

	class CancelClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialogInterface, int i) {
			dialogInterface.cancel();
		}
	}

	class RemoveWatermarkClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialogInterface, int i) {
			// Only "Glitter" mode with a bitmap available starts a save; otherwise the dialog just
			// closes.
			if (way.equals("Glitter") && WorkActivity.bitmapRMark != null) {
				saveImageAndReload(WorkActivity.bitmapRMark);
			}
			dialogInterface.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pendingRemoval) {
			pendingRemoval = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
