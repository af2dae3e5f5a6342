/*
 * Shows a list of photo paths as square tiles sized so four fit across the screen, and reports
 * taps on a tile to a ViewCallback with the tile's position. setPhotos replaces the list and its
 * mode. In local mode images go through GlideImageLoader with a corner value of 7. Otherwise the
 * full-size bitmap is fetched with Glide and rounded with BitmapUtils using 100 before display.
 * Until setPhotos is called, or when the list is empty, the adapter shows nothing.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import org.devio.takephoto.GlideApp;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.util.BitmapUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.SystemUtils;

public class UserPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Chooses the loading path in onBindViewHolder; it applies to every item of the current list.
     */
    boolean localMode;
    private final Context context;
    private ViewCallback itemClickListener;
    private final LayoutInflater inflater;
    private int itemSize;
    private String currentPath;
    private List<String> photoPaths;
    public UserPhotoAdapter(Context context, ViewCallback itemClickListener){
        this.context = context;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the list reference as given and rebinds every item.
     */
    public void setPhotos(List<String> photoPaths, boolean localMode){
        this.photoPaths = photoPaths;
        this.localMode = localMode;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.item_my_photo, parent, false));
    }

    public void setOnItemClickListener(ViewCallback listener){
        itemClickListener = listener;
    }

    /**
     * Each bind recomputes the tile size and layout params, so all tiles follow the current screen
     * width.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        currentPath = photoPaths.get(position);

        // four columns with 7dp gaps between items and 11dp side padding
        itemSize = (SystemUtils.getScreenWidth() - SystemUtils.dpToPx(7) * 3 - SystemUtils.dpToPx(11) * 2) / 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        layoutParams.setMargins(0, 0, SystemUtils.dpToPx(7), SystemUtils.dpToPx(7));
        viewHolder.image.setLayoutParams(layoutParams);
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clears any image left from a recycled view before the new load finishes.
        viewHolder.image.setImageResource(0);

        viewHolder.cancelView.setVisibility(View.GONE);
        if(localMode){
            GlideImageLoader.getInstance().loadRoundedImage(viewHolder.image, currentPath, R.mipmap.headimg, 7);
        }else{
            // SIZE_ORIGINAL loads the bitmap at its source size, and DiskCacheStrategy.ALL caches
            // it on disk; rounding happens afterwards in showBitmap.
            GlideApp.with(context)
                    .asBitmap().load(currentPath).diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL)
                    .into(new BitmapImageViewTarget(viewHolder.image) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            showBitmap(resource, transition);
                        }

                        public void showBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition){
                            Bitmap roundBitmap = BitmapUtils.getRoundedBitmap(resource, 100);
                            viewHolder.image.setImageBitmap(roundBitmap);
                        }
                    });
        }

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position this holder was bound with.
                itemClickListener.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, so binding never reads from an unset list.
        if(photoPaths != null && photoPaths.size() > 0){
            return photoPaths.size();
        }
        return 0;
    }

    protected static class PhotoViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        ImageView cancelView;
        public PhotoViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.public_image_view);
            cancelView = view.findViewById(R.id.public_image_view_cancel);
        }
    }
}
