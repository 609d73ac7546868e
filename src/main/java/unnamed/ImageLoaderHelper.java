package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.belvilor.android.framework.Application;

import java.io.IOException;

/**
 * Static helpers around the shared Universal Image Loader instance. Display and load calls are
 * silent no-ops while the loader is not initialised, except displayImageWithLoading and
 * displayImageScaled, which initialise it on demand.
 */
public class ImageLoaderHelper {
    private static DisplayImageOptions defaultOptions;

    public static void initImageLoader(int loadingImgId) {
        ImageLoader.getInstance().init(buildLoaderConfig());
        // The default options are built only once; a later call with a different loadingImgId
        // keeps the placeholder from the first call.
        if (defaultOptions == null) {
            defaultOptions = buildDisplayOptions(loadingImgId);
        }
    }

    /**
     * Destroys any running loader before init, so the new configuration takes effect. Destroy
     * failures are logged and ignored so that init still runs.
     */
    public static void reinitImageLoader(int loadingImgId) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        try {
            if (imageLoader.isInited()) {
                imageLoader.destroy();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        imageLoader.init(buildLoaderConfig());
        // The default options survive a reinit unchanged, so the placeholder cannot be changed
        // this way.
        if (defaultOptions == null) {
            defaultOptions = buildDisplayOptions(loadingImgId);
        }
    }

    private static ImageLoaderConfiguration buildLoaderConfig() {
        return new ImageLoaderConfiguration.Builder(Application.getContext())
                .threadPriority(Thread.NORM_PRIORITY)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(500)
                .build();
    }

    private static DisplayImageOptions buildDisplayOptions(int loadingImgId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImgId) // resource or drawable
                .showImageForEmptyUri(loadingImgId) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                ;

        builder.showImageOnFail(loadingImgId);

        // With no placeholder resource (id 0), the view is cleared before loading so it does not
        // keep showing a previous image while the new one loads.
        if (loadingImgId == 0) {
            builder.resetViewBeforeLoading(true);
        }

        return builder.build();
    }

    public static void displayDrawable(int loadingImgId, ImageView imageView) {
        String uri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(loadingImgId));
        displayImage2(uri, imageView);
    }

    /** use method {@link ImageLoaderHelper#displayImage2} next time, this method just forced call there */
    @Deprecated
    public static void displayImageAlias(String imageUri, ImageView imageView) {
        displayImage2(imageUri, imageView);
    }

    /**
     * Displays the image in the given {@link ImageView} with the default display options.
     * Does nothing if the image loader is not initialised.
     *
     * @param imageUri  Image URI; a URI without a known scheme is treated as a file path
     * @param imageView {@link ImageView} that should display image
     */
    public static void displayImage2(String imageUri, ImageView imageView) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(toImageUri(imageUri), imageView, defaultOptions);
        }
    }

    /**
     * Performs synchronous image loading with the loader's default options.
     *
     * @param imageUri Image URI
     * @return Result image Bitmap. <b>null</b> if the loader is not initialised or image loading failed.
     */
    public static Bitmap loadBitmapSync(String imageUri) {
        if (ImageLoader.getInstance().isInited()) {
            return ImageLoader.getInstance().loadImageSync(toImageUri(imageUri));
        } else {
            return null;
        }
    }

    private static String toImageUri(String url) {
        return ImageDownloader.Scheme.ofUri(url) == ImageDownloader.Scheme.UNKNOWN ? ImageDownloader.Scheme.FILE.wrap(url) : url;
    }

    public static void displayImageWithLoading(String uri, ImageView imageView, int loadingImgId) {
        if (!ImageLoader.getInstance().isInited()) {
            initImageLoader(loadingImgId);
        }

        // Options are built fresh on every call with RGB_565, which uses half the memory per pixel
        // of the default ARGB_8888 options.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(loadingImgId).build();

        // Decoding targets 100x100 px whatever the size of the view, so the result is a small,
        // thumbnail-sized bitmap.
        ImageLoader.getInstance().displayImage(toImageUri(uri), new ImageViewAware(imageView),
                displayOptions, new ImageSize(100, 100), null, null);
    }

    public static void displayImageScaled(Context context, String uri, ImageScaleType imageScaleType, int loadingImgId,
                                          int width, int height, ImageLoadingListener listener) {
        if (!ImageLoader.getInstance().isInited()) {
            initImageLoader(loadingImgId);
        }

        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(loadingImgId).imageScaleType(imageScaleType).build();

        // The width and height arrive in dp and are converted to pixels for the target size.
        int w = DensityUtils.dpToPx(context, width);
        int h = DensityUtils.dpToPx(context, height);

        ImageSize targetSize = new ImageSize(w, h);
        uri = toImageUri(uri);
        // NonViewAware loads with no real view, so the bitmap is delivered only through the
        // listener. CROP scaling keeps the bitmap large enough to cover the whole target size.
        ImageLoader.getInstance().displayImage(uri, new NonViewAware(uri, targetSize, ViewScaleType.CROP), displayOptions, targetSize, listener, null);
    }

    /**
     * Same as displayImage2 but with options built for this placeholder. Unlike
     * displayImageWithLoading, it does nothing if the loader is not initialised.
     */
    public static void displayImageWithDefaults(String imageUri, ImageView imageView, int loadingImgId) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(toImageUri(imageUri), imageView, buildLoadingOptions(loadingImgId));
        }
    }

    /**
     * Same as buildDisplayOptions, but without the reset-before-loading rule for id 0.
     */
    private static DisplayImageOptions buildLoadingOptions(int loadingImgId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImgId) // resource or drawable
                .showImageForEmptyUri(loadingImgId) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                ;

        builder.showImageOnFail(loadingImgId);

        return builder.build();
    }

    public static void loadDrawable(int loadingImgId, ImageLoadingListener listener) {
        String uri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(loadingImgId));
        loadImage2(uri, listener);
    }

    /**
     * Adds load image task to execution pool. Image will be returned with
     * {@link ImageLoadingListener#onLoadingComplete(String, android.view.View, android.graphics.Bitmap)}
     * callback if it was loaded or cached.<br />
     * The default display options are used. Does nothing if the image loader is not initialised.
     *
     * @param imageUri Image URI; a URI without a known scheme is treated as a file path
     * @param listener {@link ImageLoadingListener} for image loading process listening
     */
    public static void loadImage2(String imageUri, ImageLoadingListener listener) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().loadImage(toImageUri(imageUri), defaultOptions, listener);
        }
    }

    /**
     * Performs synchronous image loading with the loader's default options.
     *
     * @param imageUri Image URI
     * @return Result image Bitmap. <b>null</b> if the loader is not initialised or image loading failed.
     */
    public static Bitmap loadBitmapOrNull(String imageUri) {
        if (ImageLoader.getInstance().isInited()) {
            return ImageLoader.getInstance().loadImageSync(toImageUri(imageUri));
        } else {
            return null;
        }
    }

    /**
     * Decodes a local image file down-sampled toward reqWidth x reqHeight and turned upright by
     * its EXIF rotation. Returns null if the file has no readable bounds or the EXIF read throws
     * IOException.
     */
    public static Bitmap decodeSampledBitmap(String imageFile, int reqWidth, int reqHeight) {
        Bitmap resultBitmap = null;

        try {
            int rotate = 0;
            ExifInterface exif = new ExifInterface(imageFile);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Only 90, 180 and 270 degree rotations are applied. Every other orientation, including
            // the mirrored ones, is decoded as stored.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile, options);

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            // A zero size means the bounds decode failed, so there is nothing to decode.
            if (originalWidth == 0 || originalHeight == 0) {
                return resultBitmap;
            }

            // Calculate inSampleSize
            if (reqWidth != 0 && reqHeight != 0) {
                // The stored image is sideways relative to how it will be shown, so the requested
                // width and height are swapped before comparing them with the stored dimensions.
                if (rotate == 90 || rotate == 270) {
                    options.inSampleSize = calculateInSampleSize(originalWidth, originalHeight, reqHeight, reqWidth);
                } else {
                    options.inSampleSize = calculateInSampleSize(originalWidth, originalHeight, reqWidth, reqHeight);
                }
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            resultBitmap = BitmapFactory.decodeFile(imageFile, options);

            // Rotate the photo by the angle given in its EXIF orientation
            if (rotate != 0) {
                Matrix m = new Matrix();
                m.setRotate(rotate);

                Bitmap rotateBitmap = Bitmap.createBitmap(resultBitmap,
                        0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), m, true);
                // The source bitmap is recycled only after the rotated copy exists, so a failed
                // copy still leaves a usable bitmap.
                if (rotateBitmap != null) {
                    resultBitmap.recycle();
                    resultBitmap = rotateBitmap;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultBitmap;
    }

    /**
     * Example: a 4000x3000 image with a request of 1000x1000 gives min(4.0, 3.0) = 3.0, so the
     * result is 2. The result is always a power of two and at least 1. A request of 0 divides by
     * zero and gives infinity, so callers must not pass 0.
     */
    public static int calculateInSampleSize(
            int origWidth, int origHeight, int reqWidth, int reqHeight) {
        double desiredScale = Math.min((double) origWidth / reqWidth, (double) origHeight / reqHeight);

        // Largest power of two not exceeding the smaller of the two scale ratios
        float inSampleSize = 1;
        while ((inSampleSize * 2) <= desiredScale) {
            inSampleSize *= 2;
        }

        return (int) (inSampleSize);
    }

    public static void removeFromCaches(String imageUri) {
        if (ImageLoader.getInstance().isInited()) {
            // The key must be the same normalised URI used when loading, or the cache entries
            // would not be found.
            DiskCacheUtils.removeFromCache(toImageUri(imageUri), ImageLoader.getInstance().getDiskCache());
            MemoryCacheUtils.removeFromCache(toImageUri(imageUri), ImageLoader.getInstance().getMemoryCache());
        }
    }
}
