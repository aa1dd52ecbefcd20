/*
 * Lists the device's image albums, each with a thumbnail, name and image count, and opens a
 * MosicGridFragment for the tapped album. getdata runs one grouped MediaStore query that yields a
 * row per bucket. BucketAdapter renders those MosicData rows, and BucketClickListener swaps the
 * grid into R.id.frame on the back stack. The shared ImageLoader is initialised in onCreateView
 * before the adapter can ask it for thumbnails.
 */
package com.mivovik.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranoza.funnycollage.R;
import com.mivovik.activities.Const;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MosicListFragment extends Fragment {

    ListView bucketList;
    ArrayList<MosicData> buckets = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mosiac_listfragment, container, false);
        bucketList = (ListView) view.findViewById(R.id.bucketlist);
        // Runs before the adapter's first displayImage call; the grid fragment opened from this
        // list uses the same ImageLoader instance.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext()));
        // The cast holds because getdata builds an ArrayList. A null result leaves buckets null,
        // which BucketAdapter counts as zero rows.
        buckets = (ArrayList<MosicData>) getdata(getContext());
        bucketList.setAdapter(new BucketAdapter(buckets, getContext()));
        bucketList.setOnItemClickListener(new BucketClickListener());
        return view;
    }

    /**
     * Returns one row per bucket: the grouped query counts each BUCKET_ID's images into the count
     * column, while _ID and DATA come from one image of that group and serve as the album's
     * thumbnail. Rows are ordered by DATE_MODIFIED. Returns null when the resolver gives no
     * cursor.
     */
    public List<MosicData> getdata(Context context) {
        String selection;
        // The COUNT(1) AS count entry is read back below by the name count.
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "COUNT(1) AS count"};
        String[] selectionArgs = null;
        // Closes the WHERE clause early so the provider groups the images by bucket
        selection = "0==0) GROUP BY (" +
                MediaStore.Images.ImageColumns.BUCKET_ID;

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_MODIFIED);

        List<MosicData> data = null;
        if (cursor != null) {
            Log.i("cursor.getCount()) :", "" + cursor.getCount());
            data = new ArrayList<>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    MosicData bucket = new MosicData(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)),
                            cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)),
                            cursor.getInt(cursor.getColumnIndex("count")));
                    data.add(bucket);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return data;
    }


    class BucketClickListener implements AdapterView.OnItemClickListener {


        BucketClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Reads the same list the adapter was given, so the tapped list position maps to the
            // right bucket.
            MosicData bucket = buckets.get(position);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Because the transaction is added to the back stack, Back returns from the grid to
            // this list.
            transaction.replace(R.id.frame, MosicGridFragment.newInstance(bucket.bucketId))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack("tag1")
                    .commit();
        }

    }


    private class BucketAdapter extends BaseAdapter {
        Context context;
        private List<MosicData> data;

        BucketAdapter(List<MosicData> data, Context context) {
            this.context = context;
            this.data = data;
        }


        /**
         * Returns null instead of throwing when the index is out of range, and prints the stack
         * trace.
         */
        MosicData getItemData(int index) {
            MosicData data = null;
            try {
                data = this.data.get(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public int getCount() {
            // A null list from getdata counts as zero rows, the same as an empty one.
            return data != null && !data.isEmpty() ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemData(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; no stable ids are kept.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BucketViewHolder h;
            // A recycled row keeps its BucketViewHolder in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.mosiac_listfragmentadapteritem, null);
                h = new BucketViewHolder();
                h.thumbView = (ImageView) convertView.findViewById(R.id.bucketimages);
                h.nameView = (TextView) convertView.findViewById(R.id.imgname);
                h.countView = (TextView) convertView.findViewById(R.id.imgcount);
                convertView.setTag(h);
            } else {
                h = (BucketViewHolder) convertView.getTag();
            }

            MosicData bucket = data.get(position);
            h.nameView.setText(bucket.bucketName);
            h.countView.setText("(" + bucket.photoCount + ")");
            // Without this, a recycled row would keep the previous album's picture, so the image
            // is cleared when there is no path.
            if (bucket.imagePath == null) {
                h.thumbView.setImageDrawable(null);
            } else {
                ImageLoader.getInstance().displayImage(Uri.parse("file://" + bucket.imagePath).toString(), h.thumbView, Const.albumoption);
            }
            return convertView;
        }


        class BucketViewHolder {
            TextView nameView;
            ImageView thumbView;
            TextView countView;
        }
    }


}
