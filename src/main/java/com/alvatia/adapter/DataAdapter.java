/*
 * Binds each CameraReportDto to a row and starts one LoadImageTask for every bind. The task
 * downloads on a background thread and returns the bitmap on the main thread. The bitmap is shown
 * only if the view's tag still holds the task's URL. The adapter uses the caller's list as given,
 * so a caller that changes it must notify the adapter.
 */
package com.alvatia.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatia.model.CameraReportDto;
import com.alvatia.vamos.Const;
import com.alvatia.vamos.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Lists camera images, each with the time it was taken and its address. The image is fetched
 * from the server by its name, off the main thread, when its row is bound.
 */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    /**
     * Read by position on every bind; it must not be null, since getItemCount calls size on it.
     */
    private List<CameraReportDto> mCameraReportList;
    private Activity myacActivity;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImgCamera;
        public TextView mTxtTime;
        public TextView mTxtAddress;

        public ViewHolder(View view) {
            super(view);
            mImgCamera = (ImageView) view.findViewById(R.id.camera_report_image);
            mTxtTime = (TextView) view.findViewById(R.id.camera_report_time_txt);
            mTxtAddress = (TextView) view.findViewById(R.id.camera_report_address_txt);
        }
    }

    public DataAdapter(List<CameraReportDto> mList, Activity mAct) {
        this.mCameraReportList = mList;
        this.myacActivity = mAct;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(myacActivity).inflate(R.layout.camera_report_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CameraReportDto mCameraReportDto = mCameraReportList.get(position);
        holder.mTxtTime.setText(Const.getAcReportTime(mCameraReportDto.getTimeStamp()));
        holder.mTxtAddress.setText(mCameraReportDto.getAddress());
        // Images live on the same server as the reports; the tag keeps a recycled row from
        // showing an image that arrives for the row it held before.
        String imageUrl = Const.API_URL + "/images/" + mCameraReportDto.getImageName();
        // Clearing first stops a reused row from showing the previous item's picture while the new
        // one loads.
        holder.mImgCamera.setImageDrawable(null);
        holder.mImgCamera.setTag(imageUrl);
        // A new task runs on each bind and nothing is cached, so scrolling back over a row
        // downloads its image again.
        new LoadImageTask(holder.mImgCamera, imageUrl).execute();
    }

    @Override
    public int getItemCount() {
        return mCameraReportList.size();
    }

    /**
     * Static, so it holds the ImageView and the URL but not the adapter; the URL comes from the
     * constructor, not from execute.
     */
    private static class LoadImageTask extends AsyncTask<String, String, Bitmap> {
        ImageView mImageView;
        String mImageUrl;

        LoadImageTask(ImageView imageView, String imageUrl) {
            mImageView = imageView;
            mImageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(mImageUrl).openConnection();
                // Connecting and reading are each capped at 30,000 ms, that is 30 seconds.
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                InputStream in = con.getInputStream();
                // decodeStream gives null when the bytes are not an image, and onPostExecute
                // treats that like a failure.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                con.disconnect();
            } catch (Exception e) {
                // Any failure only logs and leaves the result null, so the row stays blank.
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Example: a row bound to a.jpg and then rebound to b.jpg has the b.jpg URL as its
            // tag, so the late a.jpg result fails equals and is dropped.
            if (bitmap != null && mImageUrl.equals(mImageView.getTag())) {
                mImageView.setImageBitmap(bitmap);
            }
        }
    }
}
