/*
 * Shows a photo list from URL strings as square thumbnails, sized by how many photos there are.
 * One photo fills the width, two share it in halves, and three or more share it in thirds.
 * setPhotos swaps in the list and redraws it, and each tap reports the photo's position to the
 * callback.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

import java.util.List;

public class MyPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private List<String> photos;
    /**
     * Set in the constructor but recomputed on every bind from the current photo count. The
     * constructor value is therefore replaced as soon as a row binds.
     */
    private int itemSize;
    private ViewCallback listener;

    public MyPhotoAdapter(final Context context, ViewCallback listener, int gap, int size, int margin) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);

        // The initial size is computed from gap, margin and column count with the same formula as
        // FeedbackPhotoAdapter.
        this.itemSize = (SystemUtils.getScreenWidth() - SystemUtils.dpToPx(7) * gap - SystemUtils.dpToPx(margin) * 2) / size;
    }


    public void setPhotos(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.item_my_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        // Reads photos without a null check. Binds happen only when getItemCount is positive,
        // which requires a non-null list.
        if (photos.size() <= 1) {
            // If dpToPx(15) is 45 and dpToPx(3) is 9 on a 1080 px screen, one photo is 990 px. Two
            // are (1080 - 90 - 9) / 2 = 490 px each, and three or more are (1080 - 90 - 18) / 3 =
            // 324 px each.
            itemSize =  SystemUtils.getScreenWidth() -SystemUtils.dpToPx(15) * 2;
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(this.itemSize, this.itemSize);
            param.setMargins(0, 0, 0, 0);
            photoViewHolder.image.setLayoutParams(param);
        } else if (photos.size() == 2) {
            itemSize = (SystemUtils.getScreenWidth() - SystemUtils.dpToPx(15) * 2 - SystemUtils.dpToPx(3))/2;
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(this.itemSize, this.itemSize);
            param.setMargins(0, 0, SystemUtils.dpToPx(3), 0);
            photoViewHolder.image.setLayoutParams(param);
        } else {
            itemSize = (SystemUtils.getScreenWidth() - SystemUtils.dpToPx(15) * 2 - SystemUtils.dpToPx(3)*2)/3;
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(this.itemSize, this.itemSize);
            param.setMargins(0, 0, SystemUtils.dpToPx(3), 0);
            photoViewHolder.image.setLayoutParams(param);
        }
        photoViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The remove button from the shared layout is hidden on every row, since this adapter
        // binds no action to it.
        photoViewHolder.cancelButton.setVisibility(View.GONE);
        // Clears any image left on the recycled view before the new load starts.
        photoViewHolder.image.setImageResource(0);
        GlideImageLoader.getInstance().loadImage(photoViewHolder.image, photos.get(position), R.mipmap.headimg_squar);
        // Only the position is sent, so the caller indexes its own list.
        ClickUtils.bindClick(photoViewHolder.image, listener, position);
    }

    @Override
    public int getItemCount() {
        if (photos != null && photos.size() > 0) {
            return photos.size();
        } else {
            return 0;
        }
    }

    protected static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView cancelButton;

        public PhotoViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.public_image_view);
            cancelButton = view.findViewById(R.id.public_image_view_cancel);
        }
    }
}
