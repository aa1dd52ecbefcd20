/*
 * Shows every image of one MediaStore bucket in a four-column grid and lets the user pick images
 * into a horizontal strip owned by the host activity. getBucketImageUris loads the bucket's
 * content URIs and AlbumAdapter binds them. A tap on a grid cell appends the image's file path to
 * the shared Const.horizontalList, raises Const.count and rewrites the GalleryView.tv title.
 * HorizontalAdapter renders that same shared list, and a tap on a strip item removes it again.
 * Create the fragment through newInstance so its arguments hold the bucket id, and make sure the
 * activity layout already contains R.id.horizontal_recycler_view when onCreateView runs.
 */
package com.mivovik.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranoza.funnycollage.R;
import com.mivovik.activities.Const;
import com.mivovik.activities.GalleryView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class MosicGridFragment extends Fragment {


    int bucketId;
    RecyclerView horizontalRecycler;
    LinearLayoutManager horizontalLayoutManager;
    HorizontalAdapter horizontalAdapter;
    RecyclerView bucketGrid;
    GridLayoutManager gridLayoutManager;
    List<Uri> imageUris;
    /**
     * Side length in px of each strip thumbnail, set in onCreateView from the strip's width.
     */
    int thumbSize;


    /**
     * bucketId is kept in the arguments, so onCreateView reads it also in a fragment the system
     * recreates.
     */
    public static MosicGridFragment newInstance(int bucketId) {
        MosicGridFragment fragment = new MosicGridFragment();
        Bundle args = new Bundle();
        args.putInt("bucketId", bucketId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Queries external images whose bucket_id matches and whose DATE_TAKEN is zero or more, newest
     * DATE_ADDED first, and turns each row's _ID into a content URI. Returns null when the
     * resolver gives no cursor, and an empty list when no row matches.
     */
    public static List<Uri> getBucketImageUris(Context context, int bucketId) {
        String selection;
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.ImageColumns._ID};
        Uri uri = Uri.parse("content://media/external/images/media");
        selection = "bucket_id = '" + bucketId + "' and " + MediaStore.Images.Media.DATE_TAKEN + " >= 0";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.ImageColumns.DATE_ADDED
                + " DESC");
        List<Uri> uris = null;
        if (cursor != null) {
            uris = new ArrayList<>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    Uri imageUri = Uri.withAppendedPath(uri, "" + imageId);

                    Log.i("mImageUri :", imageUri.toString());

                    uris.add(imageUri);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return uris;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mosiac_gridfragment, container, false);
        // Reads the id that newInstance stored; getArguments() is null for a fragment built any
        // other way.
        bucketId = getArguments().getInt("bucketId");
        imageUris = getBucketImageUris(getContext(), bucketId);
        bucketGrid = (RecyclerView) view.findViewById(R.id.gridbucket);
        bucketGrid.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.isAutoMeasureEnabled();
        bucketGrid.setLayoutManager(gridLayoutManager);
        // Four columns with 12 px gaps, outer edges included; SpacingDecoration works out the
        // split.
        bucketGrid.addItemDecoration(new SpacingDecoration(4, 12, true));
        bucketGrid.setAdapter(new AlbumAdapter());

        // Looked up in the activity rather than in this fragment's view, because the strip sits
        // outside the fragment.
        horizontalRecycler = (RecyclerView) getActivity().findViewById(R.id.horizontal_recycler_view);
        // Fits six thumbnails across the strip after 20 px of margin: a 1080 px wide strip gives
        // (1080 - 20) / 6 = 176 px.
        thumbSize = (horizontalRecycler.getWidth() - 20) / 6;
        horizontalRecycler.setHasFixedSize(true);
        horizontalRecycler.setHorizontalScrollBarEnabled(false);
        horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontalRecycler.setLayoutManager(horizontalLayoutManager);
        horizontalAdapter = new HorizontalAdapter();
        horizontalRecycler.setAdapter(horizontalAdapter);
        return view;
    }

    class AlbumAdapter extends RecyclerView.Adapter {
        DisplayImageOptions displayOptions;


        // Create views to use

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAlbumHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAlbumHolder((AlbumViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return imageUris.size();
        }


        public AlbumViewHolder createAlbumHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosiac_albumlist, parent, false);
            return new AlbumViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so the recycler only hands a holder back to
            // the same position it was built for.
            return position;
        }

        // ---------- VIEW HOLDERS BIND METHODS -------------------------------------------------//

        public void bindAlbumHolder(AlbumViewHolder holder, final int position) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Each cell's side is a quarter of the screen width after 20 px: a 1080 px screen
            // gives (1080 - 20) / 4 = 265 px.
            int size = (width - 20) / 4;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            holder.thumbnail.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(imageUris.get(position).toString(), holder.thumbnail, Const.albumoption);

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Scrolls the strip to its current end, the index a newly added item will
                    // take.
                    horizontalRecycler.scrollToPosition(Const.horizontalList.size());
                    // Caps the selection at 100 entries; a tap beyond that only performs the
                    // scroll above.
                    if (Const.horizontalList.size() < 100) {
                        Const.count++;
                        GalleryView.tv.setText("Selected Photos (" + Const.count + ")");
                        Const.horizontalList.add(Const.getPath(imageUris.get(position), getActivity()));
                        // Announces only the appended row, so the strip animates a single
                        // insertion instead of rebinding every item.
                        horizontalAdapter.notifyItemInserted(Const.horizontalList.size() - 1);
                        Log.d("rr", "" + String.valueOf(imageUris.get(position)));

                    }
                }
            });

        }


        // ---------- VIEW HOLDERS INITIALISATION -----------------------------------------------//


        class AlbumViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            AlbumViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.albumimages);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 10;
                options.inScaled = true;

                displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty)

                        .decodingOptions(options).build();
            }
        }
    }


    /**
     * Adapter for the activity's selection strip, backed directly by the static
     * Const.horizontalList, so it also shows picks made before this fragment existed.
     */
    class HorizontalAdapter extends RecyclerView.Adapter {




        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHorizontalHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHorizontalHolder((HorizontalViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return Const.horizontalList.size();
        }


        public HorizontalViewHolder createHorizontalHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosiac_horizontal_item_view, parent, false);
            return new HorizontalViewHolder(v);
        }

        // ---------- VIEW HOLDERS BIND METHODS -------------------------------------------------//

        public void bindHorizontalHolder(HorizontalViewHolder holder, final int position) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(thumbSize, thumbSize);
            holder.thumbnail.setLayoutParams(layoutParams);
            // loadImageSync decodes on the calling thread, which is the UI thread while binding,
            // scaled toward 80 x 80 px.
            Bitmap bm = ImageLoader.getInstance().loadImageSync("file://" + Const.horizontalList.get(position), new ImageSize(80, 80));
            holder.thumbnail.setImageBitmap(bm);

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the entry at the position captured when this holder was bound;
                    // notifyDataSetChanged then rebinds the visible holders so each listener
                    // captures its new position.
                    Const.count--;
                    Const.horizontalList.remove(position);
                    horizontalAdapter.notifyDataSetChanged();
                    GalleryView.tv.setText("selected Photos (" + Const.count + ")");
                }

            });
        }


        // ---------- VIEW HOLDERS INITIALISATION -----------------------------------------------//


        class HorizontalViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;

            HorizontalViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.recycleimg);
                // setClipToOutline exists only from API 21, so on older devices the image is not
                // clipped; on newer ones it is cut to the view's outline, such as a rounded
                // background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    thumbnail.setClipToOutline(true);
                }


            }

        }

    }


    /**
     * Splits a fixed gap between grid cells so every column keeps the same width. With includeEdge
     * the outer edges also get the gap; without it only the inner gaps are added.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        SpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                // With 4 columns and 12 px, the left offsets are 12, 9, 6, 3 and the right offsets
                // are 3, 6, 9, 12, so each inner gap is 3 + 9 = 12 and each column gives up 15 px.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top gap and every row gets a bottom gap, so rows sit
                // 12 px apart, with 12 px above and below the grid.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // With the same 4 columns and 12 px, the left offsets are 0, 3, 6, 9 and the right
                // offsets are 9, 6, 3, 0: 12 px inner gaps, no outer margin, and 9 px given up per
                // column.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Rows after the first get a top gap, which separates them from the row above.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }


}
