/*
 * Shows a row of picked feedback photos as equal square thumbnails, each with a remove button, and
 * sends taps on either view to the supplied callback. The caller fills it with setImages. Each
 * bind reads either the compressed or the original path of the matching TImage, choosing by the
 * flag fixed at construction. An entry with an empty path is drawn as an add tile with no remove
 * button.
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

import org.devio.takephoto.model.TImage;

public class FeedbackPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Null until setImages is called. getItemCount then reports zero, while binding indexes into
     * it directly.
     */
    private List<TImage> images;
    private int itemSize;
    private ViewCallback listener;
    private boolean compressed;

    /**
     * Scratch value shared by all binds. Each bind overwrites it before reading it, so it only
     * ever holds the path of the last bound row.
     */
    private String path;

    public FeedbackPhotoAdapter(final Context context, ViewCallback listener, int gap, int size, int margin, boolean compressed) {
        this.context = context;
        this.listener = listener;
        this.compressed = compressed;
        this.inflater = LayoutInflater.from(context);

        // Side of each square in pixels: the screen width, less gap times 7dp and both side
        // margins, split among size columns with integer division. If dpToPx(7) gives 21 and
        // dpToPx(15) gives 45, a 1080 px screen with gap 3, margin 15 and size 4 yields (1080 - 63
        // - 90) / 4 = 231.
        this.itemSize = (SystemUtils.getScreenWidth() - SystemUtils.dpToPx(7) * gap - SystemUtils.dpToPx(margin) * 2) / size;
    }


    public void setImages(List<TImage> photos) {
        this.images = photos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedbackPhotoViewHolder(inflater.inflate(R.layout.item_feedback_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FeedbackPhotoViewHolder photoViewHolder = (FeedbackPhotoViewHolder) holder;
        if (compressed) {
            path = images.get(position).getCompressPath();
        } else {
            path = images.get(position).getOriginalPath();
        }
        // New params are made on every bind, so a recycled holder always takes this adapter's
        // square size and 7dp right gap.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(itemSize, itemSize);
        param.setMargins(0, 0, SystemUtils.dpToPx(7), 0);
        photoViewHolder.image.setLayoutParams(param);
        if (TextUtils.isEmpty(path)) {
            photoViewHolder.image.setImageResource(R.mipmap.add_img);
            photoViewHolder.cancelButton.setVisibility(View.GONE);
        } else {
            photoViewHolder.cancelButton.setVisibility(View.VISIBLE);
            // Clears the recycled holder's old picture before the asynchronous load fills it.
            photoViewHolder.image.setImageResource(0);
            // A string starting with http loads as a URL. Anything else is treated as a local file
            // path.
            if (path.startsWith("http")) {
                GlideImageLoader.getInstance().loadRoundedCornerImage(photoViewHolder.image, path, 4);
            } else {
                GlideImageLoader.getInstance().loadRoundedCornerImage(photoViewHolder.image, new File(path), 4);
            }
        }
        // Both views report the adapter position, not the TImage, so the caller looks the item up
        // in its own list.
        ClickUtils.bindClick(photoViewHolder.image, listener, position);
        ClickUtils.bindClick(photoViewHolder.cancelButton, listener, position);
    }

    @Override
    public int getItemCount() {
        if (images != null && images.size() > 0) {
            return images.size();
        } else {
            return 0;
        }
    }

    protected static class FeedbackPhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView cancelButton;

        public FeedbackPhotoViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.public_image_view);
            cancelButton = view.findViewById(R.id.public_image_view_cancel);
        }
    }
}
