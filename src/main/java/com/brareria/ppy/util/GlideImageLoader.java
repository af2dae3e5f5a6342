/*
 * Loads images through Glide into image views, view backgrounds, callbacks or files, one method
 * for each display style: plain, fit-scaled, cover-scaled with rounded corners and a fallback
 * resource, rounded, bordered, circular, blurred and downloaded to disk. A single lazily created
 * instance holds the application context, and every request is built on that context instead of an
 * Activity. Several loaders use a custom SimpleTarget or a RequestListener returning true, in
 * which case the image is placed by this code (often wrapped by
 * DrawableUtils.createRoundedDrawable) rather than by Glide's own target. Failure paths show the
 * given placeholder, decode a fallback resource, draw a stroked background or pass null to an
 * ImageCallback.
 */
package com.brareria.ppy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.ui.widget.RoundBorderTransform;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.devio.takephoto.GlideApp;
import org.devio.takephoto.transformat.GlideRoundTransform;
import org.devio.takephoto.transformat.SupportRSBlurTransformation;

public class GlideImageLoader {
    /**
     * Set once in the private constructor from the application object, so the loader keeps no
     * reference to any Activity.
     */
    private Context appContext;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile GlideImageLoader instance;

    private GlideImageLoader() {
        appContext = AMTApplication.getInstance().getApplicationContext();
    }

    public static GlideImageLoader getInstance() {
        // The unsynchronized check skips the lock once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The same resource serves as placeholder while loading and as the error image on failure, and
     * ALL caches both the source and the transformed result on disk.
     */
    public void loadImage(ImageView imageView, Object imageObj, int placeHolder) {
        GlideApp.with(appContext).load(imageObj).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder).error(placeHolder).into(imageView);
    }

    /**
     * 裁剪错误时图片空白
     * @see #loadBackground(View View, Object imageObj, int placeHolder)
     */
    public void loadScaledBitmap(final ImageView imageView, Object url, final int deviceWidth, final int deviceHeight) {
        // The bitmap is set directly on the image view by the custom target, with no placeholder
        // or error image, so a failed load leaves the view as it was.
        GlideApp.with(appContext).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        float bitmapScale;
                        // Uses the smaller of the width and height ratios so the whole image fits
                        // inside deviceWidth by deviceHeight; e.g. a 540x540 bitmap in 1080x1920
                        // gives ratios 2.0 and about 3.56, so 2.0 and 1080x1080.
                        if ((float) deviceWidth / bitmap.getWidth() <= (float) deviceHeight / bitmap.getHeight()) {
                            bitmapScale = (float) deviceWidth / bitmap.getWidth();
                        } else {
                            bitmapScale = (float) deviceHeight / bitmap.getHeight();
                        }
                        int w = Math.round(bitmap.getWidth() * bitmapScale);
                        int h = Math.round(bitmap.getHeight() * bitmapScale);
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
                        imageView.setImageBitmap(scaledBitmap);
                    }
                });
    }

    public void loadImageWithFallback(final ImageView imageView, String url, final int deviceWidth, final int deviceHeight,
                                      int width, int height, final int round, final int fallback) {
        // Loads at HIGH priority and draws the result through DrawableUtils.createRoundedDrawable
        // with the given round value, decoding the fallback resource when the load fails.
        GlideApp.with(appContext).asBitmap().load(url).priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // A zero in either device dimension skips scaling and rounds the bitmap at
                        // its loaded size.
                        if (deviceWidth == 0 || deviceHeight == 0) {
                            Drawable drawable = DrawableUtils.createRoundedDrawable(appContext.getResources(), bitmap, round);
                            imageView.setImageDrawable(drawable);
                        } else {
                            float bitmapScale;
                            // Uses the larger ratio so the image covers the whole area; with the
                            // same 540x540 bitmap in 1080x1920 the scale is about 3.56, giving
                            // 1920x1920.
                            if ((float) deviceWidth / bitmap.getWidth() >= (float) deviceHeight / bitmap.getHeight()) {
                                bitmapScale = (float) deviceWidth / bitmap.getWidth();
                            } else {
                                bitmapScale = (float) deviceHeight / bitmap.getHeight();
                            }
                            int w = Math.round(bitmap.getWidth() * bitmapScale);
                            int h = Math.round(bitmap.getHeight() * bitmapScale);
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
                            Drawable drawable = DrawableUtils.createRoundedDrawable(appContext.getResources(), scaledBitmap, round);
                            imageView.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure the fallback resource is decoded and rounded the same way, so
                        // the view looks alike on success and failure.
                        Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), fallback);
                        Drawable drawable = DrawableUtils.createRoundedDrawable(appContext.getResources(), bitmap, round);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    public void loadRoundedImage(ImageView imageView, Object imageObj, int placeholder, int rounded) {
        // centerCrop runs before the rounding transform, so the corners are cut on the already
        // cropped image; the placeholder is shown only on error.
        GlideApp.with(appContext).load(imageObj).centerCrop().priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(placeholder)
                .transform(new GlideRoundTransform(appContext, rounded)).into(imageView);
    }

    public void loadWithBorder(ImageView imageView, Object imageObj, int placeholder, int rounded) {
        // The radius is given in dp and converted to pixels before being handed to
        // RoundBorderTransform.
        RoundBorderTransform borderTransform = new RoundBorderTransform(appContext, SystemUtils.dpToPx(rounded));
        borderTransform.setBorderEdges(false, false, true, true);
        // Memory and disk caching are both turned off, so each call loads the image again from its
        // source.
        GlideApp.with(appContext).asBitmap().load(imageObj).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(placeholder).transform(borderTransform).into(imageView);
    }

    public void loadCircleImage(ImageView imageView, Object imageObj, int placeholder) {
        // circleCropTransform crops the image to a circle; the placeholder is used while loading
        // and on error.
        GlideApp.with(appContext).load(imageObj).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder).error(placeholder)
                .apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public interface ImageCallback {
        void onResult(Object bitmap);
    }

    public void loadImageWithListener(ImageView imageView, int bitmapSize, String icon, int fallbackRes, int rounded, int border,
                                      ImageCallback imageCallback) {
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(fallbackRes)
                .error(fallbackRes).priority(Priority.HIGH);
        // bitmapSize is in dp and, when not zero, asks Glide for a square result of that size in
        // pixels; zero keeps Glide's own sizing.
        if (bitmapSize != 0) {
            requestOptions.override(SystemUtils.dpToPx(bitmapSize), SystemUtils.dpToPx(bitmapSize));
        }
        // Both listener methods return true, which stops Glide from placing the result itself, so
        // the drawable built here with the border and rounding is what the view shows.
        RequestListener<Bitmap> requestListener = new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setImageDrawable(DrawableUtils.createRoundedDrawable(appContext.getResources(), resource, SystemUtils.dpToPx(border), rounded));
                if (imageCallback != null) {
                    // The callback receives the loaded bitmap on success and null on failure, and
                    // may itself be null.
                    imageCallback.onResult(resource);
                }
                return true;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // The fallback resource is decoded and given the same border and rounding as a
                // successful load.
                Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), fallbackRes);
                imageView.setImageDrawable(DrawableUtils.createRoundedDrawable(appContext.getResources(), bitmap, SystemUtils.dpToPx(border), rounded));
                if (imageCallback != null) {
                    imageCallback.onResult(null);
                }
                return true;
            }
        };
        Glide.with(appContext).asBitmap().load(icon).apply(requestOptions).listener(requestListener).into(imageView);
    }

    public void downloadBitmap(String url, final ImageCallback callback) {
        // No view is involved; the loaded bitmap or null on failure goes only to the callback,
        // which may be null.
        Glide.with(appContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                showBitmap(resource, transition);
            }

            public void showBitmap(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onResult(bitmap);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    public void loadBackground(final View view, Object url, final int placeHolder) {
        // The result becomes the view's background rather than an image source, so this works for
        // any View.
        GlideApp.with(appContext).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure the placeholder drawable is fetched through the deprecated
                        // single-argument getDrawable and set as the background.
                        view.setBackgroundDrawable(appContext.getResources().getDrawable(placeHolder));
                    }

                    public void showBitmap(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                });
    }

    public void loadRoundedCornerImage(final ImageView imageView, Object url, final int roundedCorner) {
        // The rounded bitmap is set as the image view's background; the listener returns true, so
        // Glide does not also set it as the image source.
        GlideApp.with(appContext).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideRoundTransform(appContext, roundedCorner))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        AppUtils.setBackgroundCompat(imageView, new BitmapDrawable(resource));
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // On failure the view gets a stroked background with zero stroke width,
                        // the same corner value and the color_e6e6e6 color in place of the image.
                        GradientUtils.setStrokeBackground(imageView, 0.0f, 0, roundedCorner,
                                R.color.color_e6e6e6);
                        return true;
                    }
                }).into(imageView);
    }

    public void loadBlurImage(ImageView imageView, String url, int errorImage) {
        // The blur transformation is applied after loading, and errorImage is shown if the load
        // fails.
        GlideApp.with(appContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).error(errorImage)
                .transform(new SupportRSBlurTransformation(25, 10)).into(imageView);
    }

    public File downloadToFile(String model) {
        try {
            // get() blocks until the download ends and returns the cached file at its original
            // size, so this must run off the main thread.
            return Glide.with(appContext).load(model).downloadOnly(Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL).get();
        } catch (InterruptedException e) {
            CrashHandler.getInstance().handleException(e, "GlideImageLoader->getGlideDiskCacheStrategyFile()", false);
        } catch (ExecutionException e) {
            CrashHandler.getInstance().handleException(e, "GlideImageLoader->getGlideDiskCacheStrategyFile()", false);
        } catch (Throwable t) {
        }
        return null;
    }
}
