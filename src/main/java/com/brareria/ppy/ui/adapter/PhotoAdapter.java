/*
 * Lays out a grid of photo thumbnails from a list of path strings, with each square cell sized
 * from the screen width in the constructor. setPhotos replaces the list and redraws it.
 * onBindViewHolder turns an empty path into the add-photo tile and any other path into a rounded
 * image, loaded from the web or from disk. Taps on the image and on its cancel badge both report
 * the row position to the ViewCallback.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.SystemUtils;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Overwritten on every bind with the current row's path; it carries nothing from one row to
     * the next.
     */
    private String path;
    private final Context context;
    private ViewCallback listener;
    private final LayoutInflater inflater;
    private List<String> photos;
    private int imageSize;
    private boolean hideCancel;

    public PhotoAdapter(Context context,
                        ViewCallback listener,
                        int offset,
                        int columns,
                        int leftMargin,
                        boolean hideCancel) {
        super();
        this.context = context;
        this.listener = listener;
        this.hideCancel = hideCancel;
        this.inflater = LayoutInflater.from(context);
        // screen width minus the gaps between items and the margins on both sides, split across the columns
        int height = SystemUtils.getScreenWidth()
                - SystemUtils.dpToPx(7.0F) * offset
                - SystemUtils.dpToPx(leftMargin) * 2;
        // This is integer division. For example, at density 3 with a 1080 px screen, offset 3 and
        // leftMargin 15: 7 dp is 21 px, times 3 gives 63, and 15 dp is 45 px, times 2 gives 90.
        // Then (1080 - 63 - 90) / 3 gives 309 px per side. A columns value of 0 throws
        // ArithmeticException.
        imageSize = height / columns;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(inflater.inflate(R.layout.item_my_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;
        path = photos.get(position);
        // Creates new square params of imageSize on each bind. The 7 dp right gap matches the
        // per-gap width subtracted in the constructor.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
        params.setMargins(0, 0, SystemUtils.dpToPx(7.0F), 0);
        photoHolder.photoView.setLayoutParams(params);
        // A null or empty path marks the add-photo tile, which never shows the cancel badge.
        if (TextUtils.isEmpty(path)) {
            photoHolder.photoView.setBackgroundResource(R.mipmap.add_img);
            photoHolder.cancelView.setVisibility(View.GONE);
        } else {
            if (hideCancel) {
                photoHolder.cancelView.setVisibility(View.GONE);
            } else {
                photoHolder.cancelView.setVisibility(View.VISIBLE);
            }
            photoHolder.photoView.setImageResource(0);
            // Both http and https URLs match this prefix and load remotely. Any other non-empty
            // path is read as a local File.
            if (path.startsWith("http")){
                GlideImageLoader.getInstance().loadRoundedCornerImage(photoHolder.photoView, path, 4);
            } else {
                GlideImageLoader.getInstance().loadRoundedCornerImage(photoHolder.photoView, new File(path), 4);
            }
        }
        // The image and the cancel badge send the same position, so the callback tells them apart
        // by which view was tapped.
        ClickUtils.bindClick(photoHolder.photoView, listener, position);
        ClickUtils.bindClick(photoHolder.cancelView, listener, position);
    }

    @Override
    public int getItemCount() {
        return photos != null && photos.size() > 0 ? photos.size() : 0;
    }

    protected static class PhotoHolder extends RecyclerView.ViewHolder {

        ImageView photoView;
        ImageView cancelView;

        public PhotoHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.public_image_view);
            cancelView = itemView.findViewById(R.id.public_image_view_cancel);
        }
    }
}
