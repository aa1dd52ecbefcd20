/*
 * Lets the user pick a fixed number of gallery images from the MediaStore external images table in
 * two steps: first an album list built by loadAlbums, then, when an album is tapped, a grid of
 * that album's images built by loadImages. Each tapped image appends its path to selectedPaths,
 * which is shown in a horizontal strip where entries can be deleted. counterText shows picked/max
 * and switches to the done string once the limit is reached. The counter's text and the toolbar
 * title double as state: the done string gates further picks and the launch of MainActivity, and
 * the default title tells onBackPressed that the album list is showing.
 */
package evdarex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.model.Album;
import com.dranoza.funnycollage.model.Image;
import com.dranoza.funnycollage.util.Const;
import com.app.mylib.util.CustomToast;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ImageSelectionActivity extends AppCompatActivity {

    /**
     * Outer-instance reference that dialogs and toasts use from inside anonymous listeners.
     */
    Activity activity = ImageSelectionActivity.this;
    TextView titleText, counterText;
    ListView albumList;
    GridView imageGrid;
    RecyclerView selectedRecycler;
    AlbumSelectAdapter albumAdapter;
    ArrayList<Album> albums = new ArrayList<>();
    ImageSelectAdapter imageAdapter;
    /**
     * selectedCount counts the picks held and is kept equal to selectedPaths.size() by the image
     * click and delete handlers; maxCount comes from the launching intent in initViews.
     */
    int selectedCount = 0, maxCount;
    ArrayList<Image> images = new ArrayList<>();
    /**
     * Column order matters because the code reads columns by index: 0 is the bucket id, 1 the
     * bucket display name, 2 the file path and 3 the row id.
     */
    private final String[] projection = new String[]{
            Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME, Images.Media.DATA, Images.Media._ID
    };
    LinearLayoutManager layoutManager;
    SelectedImageAdapter selectedAdapter;
    /**
     * Shared with SelectedImageAdapter, which removes entries from this same list when the user
     * deletes one.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        // Order matters: initToolbar sets titleText and initViews finds albumList, imageGrid and
        // counterText before loadAlbums and setListeners use them.
        initToolbar();
        initViews();
        loadAlbums();
        setListeners();
    }

    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.ImageSelectionActivity_Title));
    }

    private void loadAlbums() {

        // Rows are sorted by DATE_ADDED ascending, so walking from the last row backward visits
        // the newest images first.
        final Cursor cursor = getApplicationContext().getContentResolver()
                .query(Images.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, Images.Media.DATE_ADDED);

        // A null cursor means the external store could not be queried; the dialog can't be
        // dismissed except by its button, which ends the activity.
        if (cursor == null) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage(getResources().getString(R.string.sdcard_error));
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    ImageSelectionActivity.this.finish();
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        } else {

            // albumSet holds the bucket ids already turned into an album, so each bucket yields
            // one entry; the first row met for a bucket whose file exists (its newest) supplies
            // the cover.
            ArrayList<Album> temp = new ArrayList<>(cursor.getCount());
            HashSet<Long> albumSet = new HashSet<>();
            if (cursor.moveToLast()) {
                do {
                    // Stops early if the thread's interrupt flag is set; Thread.interrupted also
                    // clears that flag.
                    if (Thread.interrupted()) {
                        return;
                    }
                    long albumId = cursor.getLong(cursor.getColumnIndex(projection[0]));
                    String albumName = cursor.getString(cursor.getColumnIndex(projection[1]));
                    String coverPath = cursor.getString(cursor.getColumnIndex(projection[2]));


                    if (!albumSet.contains(albumId)) {

                        // A missing file skips the row without marking the bucket, so an older row
                        // of the same bucket can still become its cover.
                        if (!new File(coverPath).exists())
                            continue;

                        // A second query counts the rows matching this display name; rows are
                        // counted whether or not their files exist.
                        Cursor albumCursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                                projection, Images.Media.BUCKET_DISPLAY_NAME + " =?",
                                new String[]{albumName}, Images.Media.DATE_ADDED);
                        temp.add(new Album(albumName, coverPath, albumCursor.getCount() + ""));
                        albumSet.add(albumId);
                        albumCursor.close();
                    }

                } while (cursor.moveToPrevious());
            }
            cursor.close();

            // albums is refilled in place because the adapter created below keeps a reference to
            // this same list.
            if (albums == null)
                albums = new ArrayList<>();
            albums.clear();
            albums.addAll(temp);

            albumAdapter = new AlbumSelectAdapter(getApplicationContext(), albums);
            albumList.setAdapter(albumAdapter);


            // An empty result gets a non-cancelable dialog whose button closes the activity.
            if (albums.size() == 0) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setMessage(getResources().getString(R.string.no_image));
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        ImageSelectionActivity.this.finish();
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }

        }
    }

    private void loadImages(String title) {

        // Collects the ids of images in the current list that are flagged selected and still exist
        // on disk, so images with those ids in the reloaded album keep the flag.
        HashSet<Long> selectedIds = new HashSet<>();
        if (images != null) {
            int count = images.size();
            for (int i = 0; i < count; i++) {
                Image data = images.get(i);
                if (new File(data.path).exists() && data.isSelected)
                    selectedIds.add(data.id);
            }
        }
        Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                projection, Images.Media.BUCKET_DISPLAY_NAME + " =?",
                new String[]{title}, Images.Media.DATE_ADDED);
        // Same newest-first walk as in loadAlbums; rows whose file is gone are dropped.
        ArrayList<Image> temp = new ArrayList<>(cursor.getCount());
        if (cursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }
                long id = cursor.getLong(cursor.getColumnIndex(projection[3]));
                String name = cursor.getString(cursor.getColumnIndex(projection[1]));
                String path = cursor.getString(cursor.getColumnIndex(projection[2]));

                boolean isSelect = selectedIds.contains(id);
                if (!new File(path).exists())
                    continue;

                temp.add(new Image(id, name, path, isSelect));
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        if (images == null)
            images = new ArrayList<>();
        images.clear();
        images.addAll(temp);
        imageAdapter = new ImageSelectAdapter(getApplicationContext(), images);
        imageGrid.setAdapter(imageAdapter);
    }

    private void setListeners() {

        counterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts only in the done state, where the intent carries just the first selected
                // path under Const.imgList; otherwise a toast asks for maxCount images.
                if (counterText.getText().equals(getResources().getString(R.string.done))){

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra(Const.imgList, selectedPaths.get(0));
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

                } else
                    CustomToast.Toast(activity, "Please select " + maxCount + " image");
            }
        });

        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Hiding the list reveals the grid behind it, and the title becomes the album
                // name, which onBackPressed reads to tell that the grid is showing.
                albumList.setVisibility(View.GONE);
                titleText.setText(albums.get(i).getName());
                loadImages(albums.get(i).getName());
            }
        });

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // With maxCount 3, the first and second picks show 1/3 and 2/3; the third finds
                // selectedCount == 2, and the counter becomes the done string, after which further
                // taps only show a toast.
                if (counterText.getText().equals(getResources().getString(R.string.done))){
                    CustomToast.Toast(activity, "Can't select more than " + maxCount + " image");
                }else {

                    if (selectedCount == maxCount-1){
                        selectedCount++;
                        counterText.setText(getResources().getString(R.string.done));
                    }else {
                        selectedCount++;
                        counterText.setText(selectedCount + "/" + maxCount);
                    }

                    // Tapping the same image twice adds its path twice, since nothing checks for
                    // duplicates. The strip's adapter is created on the first entry and only
                    // refreshed after that.
                    selectedPaths.add(images.get(i).path);
                    if (selectedPaths.size() == 1){
                        selectedAdapter = new SelectedImageAdapter(getApplicationContext(), selectedPaths);
                        selectedRecycler.setAdapter(selectedAdapter);
                    }else
                        selectedAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initViews() {

        // The limit arrives as a String extra under Const.imgId; a missing extra or non-numeric
        // text throws here.
        maxCount = Integer.parseInt(getIntent().getExtras().getString(Const.imgId));
        counterText = (TextView) findViewById(R.id.txtTotalImg);
        imageGrid = (GridView) findViewById(R.id.gridView);
        albumList = (ListView) findViewById(R.id.listView);
        selectedRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedRecycler.setLayoutManager(layoutManager);
        counterText.setText(selectedCount + "/" + maxCount);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow follows the same two-level back logic as the device back key.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {

        // The default title means the album list is showing, so back leaves the activity;
        // otherwise the grid is showing, and back restores the list without reloading it.
        if (titleText.getText().equals(getResources().getString(R.string.ImageSelectionActivity_Title))) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            super.onBackPressed();
        } else {
            titleText.setText(getResources().getString(R.string.ImageSelectionActivity_Title));
            albumList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Grid adapter over the activity's images list; getItem returns the position, and click
     * handlers index images directly.
     */
    public class ImageSelectAdapter extends BaseAdapter {

        Context context;
        ArrayList<Image> images;

        public ImageSelectAdapter(Context context, ArrayList<Image> images) {
            this.images = images;
            this.context = context;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call and ignores the passed view; Glide loads the file
            // path and shows the placeholder until decoding finishes.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_image_select, viewGroup, false);
            Holder holder = new Holder();

            holder.image = (ImageView) view.findViewById(R.id.imageView);

            Glide.with(context).load(images.get(i).path)
                    .placeholder(R.drawable.placeholder).into(holder.image);
            return view;
        }

        public class Holder {
            ImageView image;
        }
    }

    /**
     * List adapter for albums; each row shows the name, the cover image and the count in
     * parentheses, for example (12).
     */
    public class AlbumSelectAdapter extends BaseAdapter {

        Context context;
        ArrayList<Album> albums;

        public AlbumSelectAdapter(Context context, ArrayList<Album> albums) {
            this.albums = albums;
            this.context = context;
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_album_select, viewGroup, false);
            Holder holder = new Holder();

            holder.cover = (ImageView) view.findViewById(R.id.album_img);
            holder.name = (TextView) view.findViewById(R.id.album_name);
            holder.count = (TextView) view.findViewById(R.id.album_total);

            holder.name.setText(albums.get(i).getName());
            Glide.with(context).load(albums.get(i).getCover())
                    .placeholder(R.drawable.placeholder).into(holder.cover);
            holder.count.setText("(" + albums.get(i).getCount() + ")");

            return view;
        }

        public class Holder {
            ImageView cover;
            TextView name;
            TextView count;
        }
    }

    /**
     * Horizontal strip of the picked paths; it reads and edits the activity's selectedPaths list
     * and also updates selectedCount and counterText.
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ViewHolder> {

        ArrayList<String> paths;
        Context context;

        public SelectedImageAdapter(Context ctx, ArrayList<String> paths) {
            this.paths = paths;
            this.context = ctx;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_selected_image, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int pos) {
            Glide.with(context).load(paths.get(pos))
                    .placeholder(R.drawable.placeholder).into(viewHolder.image);
            // Deleting removes the path at the bound position, rebinds every item and rewrites the
            // counter as count/max, which also leaves the done state so more images can be picked.
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    paths.remove(pos);
                    notifyDataSetChanged();
                    selectedCount--;
                    counterText.setText(selectedCount+"/"+maxCount);
                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            RelativeLayout deleteView;

            public ViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.imageView);
                deleteView = (RelativeLayout) itemView.findViewById(R.id.delete_img);
            }
        }
    }
}
