/*
 * Stand-in for TakePhoto's org.devio.takephoto.app.TakePhotoImpl. The camera is started with
 * MediaStore.ACTION_IMAGE_CAPTURE writing to the given file through a FileProvider Uri (authority
 * <package>.fileprovider); the gallery with ACTION_PICK, or with ACTION_GET_CONTENT for multiple
 * picks and withOwnGallery. Picked content is copied into cache/takephoto so every result is a
 * file path. With CropOptions each image goes, one at a time, to the crop screen they choose; a
 * cancelled crop cancels a single pick and keeps the image uncropped in a multiple one. With a
 * CompressConfig each result gets a JPEG copy within its limits before the listener is told.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.imagecrop.BitmapLoadUtils;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {

    /**
     * Action of the app's own crop screen (CROP_TYPE_OWN), looked up in the app's package. It gets
     * the extras EXTRA_PREFIX + InputUri, OutputUri, AspectRatioSet/X/Y (floats) and
     * MaxSizeSet/X/Y (ints), writes the crop to OutputUri and answers RESULT_OK, or
     * RESULT_CROP_ERROR with the Throwable in EXTRA_PREFIX + Error.
     */
    public static final String ACTION_OWN_CROP = "org.devio.takephoto.action.CROP";
    public static final String EXTRA_PREFIX = "org.devio.takephoto.";
    public static final int RESULT_CROP_ERROR = 96;

    private static final int RC_CAPTURE = 1001;
    private static final int RC_PICK = 1002;
    private static final int RC_CROP = 1003;

    private final Activity activity;
    private final TakeResultListener listener;
    private TakePhotoOptions takePhotoOptions;
    private CompressConfig compressConfig;
    private int fileCount;

    // the pick in progress, kept across a restart of the activity
    private CropOptions cropOptions;
    /** The photo's file, or where a single crop goes. */
    private Uri outPutUri;
    /** The camera's file when the photo is cropped afterwards. */
    private Uri captureUri;
    private Uri cropOutput;
    private TImage.FromType fromType;
    private int limit;
    private boolean multiple;
    /** Images still to crop; the first is at the crop screen. */
    private ArrayList<Uri> toCrop = new ArrayList<>();
    private ArrayList<TImage> images = new ArrayList<>();

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit) {
        begin(null, null, TImage.FromType.OTHER);
        pick(limit);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        begin(options, null, TImage.FromType.OTHER);
        pick(limit);
    }

    @Override
    public void onPickFromGallery() {
        begin(null, null, TImage.FromType.OTHER);
        pick(1);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        begin(options, outPutUri, TImage.FromType.OTHER);
        pick(1);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        begin(null, outPutUri, TImage.FromType.CAMERA);
        capture(outPutUri);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        begin(options, outPutUri, TImage.FromType.CAMERA);
        captureUri = Uri.fromFile(newCacheFile("jpg"));
        capture(captureUri);
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        takePhotoOptions = options;
    }

    /** Compression runs before the result is reported; no progress dialog is shown. */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        takePhotoOptions = (TakePhotoOptions) savedInstanceState.getSerializable(EXTRA_PREFIX + "takePhotoOptions");
        compressConfig = (CompressConfig) savedInstanceState.getSerializable(EXTRA_PREFIX + "compressConfig");
        cropOptions = (CropOptions) savedInstanceState.getSerializable(EXTRA_PREFIX + "cropOptions");
        outPutUri = savedInstanceState.getParcelable(EXTRA_PREFIX + "outPutUri");
        captureUri = savedInstanceState.getParcelable(EXTRA_PREFIX + "captureUri");
        cropOutput = savedInstanceState.getParcelable(EXTRA_PREFIX + "cropOutput");
        fromType = (TImage.FromType) savedInstanceState.getSerializable(EXTRA_PREFIX + "fromType");
        limit = savedInstanceState.getInt(EXTRA_PREFIX + "limit");
        multiple = savedInstanceState.getBoolean(EXTRA_PREFIX + "multiple");
        ArrayList<Uri> savedToCrop = savedInstanceState.getParcelableArrayList(EXTRA_PREFIX + "toCrop");
        toCrop = savedToCrop != null ? savedToCrop : new ArrayList<Uri>();
        ArrayList<TImage> savedImages = (ArrayList<TImage>) savedInstanceState.getSerializable(EXTRA_PREFIX + "images");
        images = savedImages != null ? savedImages : new ArrayList<TImage>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(EXTRA_PREFIX + "takePhotoOptions", takePhotoOptions);
        outState.putSerializable(EXTRA_PREFIX + "compressConfig", compressConfig);
        outState.putSerializable(EXTRA_PREFIX + "cropOptions", cropOptions);
        outState.putParcelable(EXTRA_PREFIX + "outPutUri", outPutUri);
        outState.putParcelable(EXTRA_PREFIX + "captureUri", captureUri);
        outState.putParcelable(EXTRA_PREFIX + "cropOutput", cropOutput);
        outState.putSerializable(EXTRA_PREFIX + "fromType", fromType);
        outState.putInt(EXTRA_PREFIX + "limit", limit);
        outState.putBoolean(EXTRA_PREFIX + "multiple", multiple);
        outState.putParcelableArrayList(EXTRA_PREFIX + "toCrop", toCrop);
        outState.putSerializable(EXTRA_PREFIX + "images", images);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CAPTURE && requestCode != RC_PICK && requestCode != RC_CROP) {
            return;
        }
        try {
            if (requestCode == RC_CROP) {
                onCropResult(resultCode, data);
            } else if (resultCode != Activity.RESULT_OK) {
                listener.takeCancel();
            } else if (requestCode == RC_CAPTURE) {
                if (cropOptions != null) {
                    toCrop.add(captureUri);
                    cropNext();
                } else {
                    images.add(TImage.of(outPutUri.getPath(), fromType));
                    finish();
                }
            } else {
                List<Uri> picked = pickedUris(data);
                if (picked.isEmpty()) {
                    listener.takeFail(TResult.of(images), "没有选择图片");
                } else if (cropOptions != null) {
                    multiple = picked.size() > 1;
                    toCrop.addAll(picked);
                    cropNext();
                } else {
                    for (Uri uri : picked) {
                        images.add(TImage.of(toFile(uri), fromType));
                    }
                    finish();
                }
            }
        } catch (IOException e) {
            listener.takeFail(TResult.of(images), "图片读取失败：" + e.getMessage());
        }
    }

    private void begin(CropOptions options, Uri outPutUri, TImage.FromType fromType) {
        this.cropOptions = options;
        this.outPutUri = outPutUri;
        this.fromType = fromType;
        multiple = false;
        toCrop = new ArrayList<>();
        images = new ArrayList<>();
    }

    private void pick(int limit) {
        this.limit = limit;
        Intent intent;
        // With withOwnGallery, this stub opens the system document picker, whereas the library
        // opens its own album screen.
        if (limit > 1 || (takePhotoOptions != null && takePhotoOptions.isWithOwnGallery())) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        } else {
            intent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        start(intent, RC_PICK);
    }

    private void capture(Uri fileUri) {
        File file = new File(fileUri.getPath());
        file.getParentFile().mkdirs();
        Uri uri = shareable(fileUri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // the clip carries the grant to the camera app
        intent.setClipData(ClipData.newRawUri(null, uri));
        start(intent, RC_CAPTURE);
    }

    private void cropNext() throws IOException {
        if (toCrop.isEmpty()) {
            finish();
            return;
        }
        Uri source = toCrop.get(0);
        cropOutput = outPutUri != null && !multiple ? outPutUri : Uri.fromFile(newCacheFile("jpg"));
        new File(cropOutput.getPath()).getParentFile().mkdirs();
        int aspectX = cropOptions.getAspectX();
        int aspectY = cropOptions.getAspectY();
        int outputX = cropOptions.getOutputX();
        int outputY = cropOptions.getOutputY();
        Intent intent;
        if (cropOptions.getCropType() == CropOptions.CROP_TYPE_OWN) {
            intent = new Intent(ACTION_OWN_CROP).setPackage(activity.getPackageName())
                    .putExtra(EXTRA_PREFIX + "InputUri", source)
                    .putExtra(EXTRA_PREFIX + "OutputUri", cropOutput);
            if (aspectX > 0 && aspectY > 0) {
                intent.putExtra(EXTRA_PREFIX + "AspectRatioSet", true)
                        .putExtra(EXTRA_PREFIX + "AspectRatioX", (float) aspectX)
                        .putExtra(EXTRA_PREFIX + "AspectRatioY", (float) aspectY);
            }
            if (outputX > 0 && outputY > 0) {
                intent.putExtra(EXTRA_PREFIX + "MaxSizeSet", true)
                        .putExtra(EXTRA_PREFIX + "MaxSizeX", outputX)
                        .putExtra(EXTRA_PREFIX + "MaxSizeY", outputY);
            }
        } else {
            Uri output = shareable(cropOutput);
            intent = new Intent("com.android.camera.action.CROP").setDataAndType(shareable(source), "image/*")
                    .putExtra("crop", "true").putExtra("scale", true).putExtra("return-data", false)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setClipData(ClipData.newRawUri(null, output));
            if (aspectX > 0 && aspectY > 0) {
                intent.putExtra("aspectX", aspectX).putExtra("aspectY", aspectY);
            }
            if (outputX > 0 && outputY > 0) {
                intent.putExtra("outputX", outputX).putExtra("outputY", outputY);
            }
        }
        start(intent, RC_CROP);
    }

    private void onCropResult(int resultCode, Intent data) throws IOException {
        if (toCrop.isEmpty()) {
            return;
        }
        Uri source = toCrop.remove(0);
        if (resultCode == Activity.RESULT_OK) {
            TImage image = TImage.of(cropOutput.getPath(), fromType);
            image.setCropped(true);
            images.add(image);
        } else if (resultCode == RESULT_CROP_ERROR) {
            Throwable error = data == null ? null : (Throwable) data.getSerializableExtra(EXTRA_PREFIX + "Error");
            toCrop.clear();
            listener.takeFail(TResult.of(images), "裁剪失败：" + (error == null ? "" : error.getMessage()));
            return;
        } else if (multiple) {
            images.add(TImage.of(toFile(source), fromType));
        } else {
            toCrop.clear();
            listener.takeCancel();
            return;
        }
        cropNext();
    }

    /** Compresses the images when enabled, then reports them. */
    private void finish() throws IOException {
        // Compression runs synchronously here, on the thread that delivered onActivityResult,
        // before takeSuccess is called; the library compresses on a worker thread.
        if (compressConfig != null) {
            for (TImage image : images) {
                image.setCompressPath(compress(image.getOriginalPath()));
            }
        }
        listener.takeSuccess(TResult.of(images));
    }

    /** The file itself when it is within the limits, otherwise a JPEG copy in the cache. */
    private String compress(String path) throws IOException {
        File source = new File(path);
        int maxPixel = compressConfig.getMaxPixel();
        int maxSize = compressConfig.getMaxSize();
        BitmapFactory.Options bounds = BitmapLoadUtils.decodeBounds(activity, Uri.fromFile(source));
        if (source.length() <= maxSize && (maxPixel <= 0 || Math.max(bounds.outWidth, bounds.outHeight) <= maxPixel)) {
            return path;
        }
        Bitmap bitmap = BitmapLoadUtils.decode(activity, Uri.fromFile(source), maxPixel);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 5;
        } while (bytes.size() > maxSize && quality > 5);
        bitmap.recycle();
        File out = newCacheFile("jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            bytes.writeTo(stream);
        } finally {
            BitmapLoadUtils.close(stream);
        }
        if (!compressConfig.isEnableReserveRaw()) {
            source.delete();
        }
        return out.getPath();
    }

    private List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            // The system picker cannot cap the selection, so picks beyond limit are dropped here
            // without a word; the library's own album stops the user at limit.
            for (int i = 0; i < clip.getItemCount() && uris.size() < limit; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** The path of a file Uri, or of a copy of the content in the cache. */
    private String toFile(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        File file = newCacheFile(extension != null ? extension : "jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            BitmapLoadUtils.close(in);
            BitmapLoadUtils.close(out);
        }
        return file.getPath();
    }

    /** A content Uri through the app's FileProvider for file Uris, which other apps cannot open. */
    private Uri shareable(Uri uri) {
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
    }

    private File newCacheFile(String extension) {
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + (fileCount++) + "." + extension);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(images), "没有找到可以处理的应用");
        }
    }
}
