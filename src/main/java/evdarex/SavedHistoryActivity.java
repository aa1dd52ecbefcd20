/*
 * Lists the entries of a public DCIM folder on a worker thread, decodes each into a downsampled
 * bitmap kept in memory and builds reversed copies of the bitmap and path lists for the grid. A
 * non-cancelable progress dialog stays up during loading, and its dismissal is the handoff: the
 * worker dismisses it, and the dismiss listener attaches the adapter to the grid. The adapter
 * reads imageCount, reversedBitmaps and reversedPaths by position, so the three must agree. Home
 * returns RESULT_OK, while back finishes with the default result.
 */
package evdarex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoza.funnycollage.R;
import com.telnetec.glixeleffect.ShareImageActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of saved pictures from DCIM/Funny Face Creator, shown in reverse listing order. Tapping a
 * cell opens ShareImageActivity with that file's path under "uri".
 */
public class SavedHistoryActivity extends AppCompatActivity {

    Context context;
    GridView gridView;
    Bitmap decodedBitmap;
    /**
     * Number of folder entries, which is the row count the adapter reports.
     */
    int imageCount = 0;
    String[] extensions = {"jpg", "jpeg", "JPG", "JPEG"};
    static File[] files;
    ImageAdapter adapter;
    static int counter = 0;
    /**
     * Set to the last position passed to getView.
     */
    static int currentPosition;
    static ArrayList<String> pathList = new ArrayList<String>();
    /**
     * reversedBitmaps and reversedPaths are what the grid reads; bitmaps and paths hold the same
     * items in listing order.
     */
    ArrayList<Bitmap> reversedBitmaps = new ArrayList<Bitmap>();
    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    ArrayList<String> reversedPaths = new ArrayList<String>();
    ArrayList<String> paths = new ArrayList<>();
    TextView noImageText;
    RelativeLayout textLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.funny_activity_saved_history);

        noImageText = (TextView) findViewById(R.id.no_image);
        textLayout = (RelativeLayout) findViewById(R.id.rel_text);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button sets RESULT_OK before finishing; back and the system back key
                // leave the default canceled result.
                setResult(RESULT_OK);
                finish();
            }
        });

        final ProgressDialog progressDialog = new ProgressDialog(SavedHistoryActivity.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Exceptions in loading are swallowed and the dismiss call sits outside the try, so the
        // dialog closes even when loading fails.
        Thread loadThread = new Thread(new Runnable() {
            public void run() {
                try {
                    getFromSdcard();
                    context = SavedHistoryActivity.this;
                    gridView = (GridView) findViewById(R.id.gridView);
                    adapter = new ImageAdapter(context);
                    // Keeps the dialog up for at least one second after loading finishes.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                progressDialog.dismiss();
            }
        });
        loadThread.start();
        // The adapter is attached only when the dialog closes, which is after the worker has
        // filled the lists.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                gridView.setAdapter(adapter);
            }
        });
    }

    /**
     * If the folder does not exist or cannot be listed, the lists stay empty and imageCount stays
     * 0. Every entry in the folder is decoded and added, so bitmaps and paths keep the same
     * indexes even where decoding yields null.
     */
    public void getFromSdcard() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Funny Face Creator");
        files = file.listFiles();
        if (files != null) {
            imageCount = files.length;

            for (int i = 0; i < files.length; i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Every bitmap stays in memory, so each is decoded near the size of a grid cell (a
                // third of the screen width): the sample size is the shorter side over that, and
                // the decoder rounds it down to a power of two. For example, on a 1080 pixel wide
                // screen a 4000x3000 file decodes to 500x375.
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this pass reads only the size into outWidth and
                // outHeight and returns no bitmap.
                BitmapFactory.decodeFile(files[i].getAbsolutePath(), options);
                // Max(1, …) covers pictures smaller than a cell: a 300x200 file on a 1080 pixel
                // screen gives 200 / 360 = 0, raised to 1, so it decodes at full size.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / (getResources().getDisplayMetrics().widthPixels / 3));
                options.inJustDecodeBounds = false;
                decodedBitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath(), options);
                bitmaps.add(decodedBitmap);
                paths.add(files[i].getAbsolutePath());
            }

            // Show the images in reverse listing order
            for (int i = bitmaps.size() - 1; i >= 0; i--) {
                reversedBitmaps.add(bitmaps.get(i));
                reversedPaths.add(paths.get(i));
            }
        }
    }

    /**
     * Keeps the cell's ImageView on the view's tag so a recycled cell skips findViewById.
     */
    class ViewHolder {
        ImageView imageView;
    }

    /**
     * Position p maps to reversedBitmaps and reversedPaths at p, so the grid shows the last listed
     * file first.
     */
    class ImageAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;

        public ImageAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bitmap or path.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View vi, ViewGroup parent) {
            currentPosition = position;
            ViewHolder holder;
            // A null view means a new cell is inflated; otherwise the recycled cell and its holder
            // are reused.
            if (vi == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.funny_grid_item22, null);
                holder.imageView = (ImageView) vi.findViewById(com.flask.colorpicker.R.id.image);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            // The image view's id is replaced with its position on every bind.
            holder.imageView.setId(position);
            // Shows the empty-folder message when imageCount is 0 and hides it otherwise.
            if (imageCount == 0) {
                textLayout.setVisibility(View.VISIBLE);
            } else {
                textLayout.setVisibility(View.INVISIBLE);
            }
            // A null entry from a failed decode leaves the cell with no image.
            holder.imageView.setImageBitmap(reversedBitmaps.get(position));
            // A new listener is set on each bind and captures this position, so a recycled cell
            // opens the file it now shows.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SavedHistoryActivity.this, ShareImageActivity.class);
                    // Passes the file path under "uri" and "Gallery" under "way".
                    intent.putExtra("uri", reversedPaths.get(position));
                    intent.putExtra("way", "Gallery");
                    startActivity(intent);
                }
            });

            return vi;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, like the back button.
        finish();
    }
}
