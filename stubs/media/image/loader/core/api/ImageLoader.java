package media.image.loader.core.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Stands in for the image-loading library the app was built with. Only the members the app calls
 * are here, and they do the work with the platform: the drawable resource is decoded with
 * BitmapFactory on the calling thread, scaled and cropped as asked, and set on the ImageView or
 * handed to a Target. Callbacks are therefore called before into() returns.
 */
public final class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    /** Starts a load that reads resources through the given context. */
    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /** Loads the drawable resource with the given id. */
    public Request load(int resourceId) {
        return new Request(context.getResources(), resourceId);
    }

    /** Told whether a load into an ImageView succeeded. */
    public interface Callback {
        /** Called after the bitmap is set on the view. */
        void onSuccess();

        /** Called when the resource could not be decoded; the view keeps what it showed. */
        void onError();
    }

    /** Receives the decoded bitmap instead of an ImageView. Gets nothing if decoding fails. */
    public interface Target {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /** One load: the resource and how to decode, scale and show it. */
    public static final class Request {
        private final Resources resources;
        private final int resourceId;
        private int placeholderId;
        private BitmapFactory.Options options;
        private int targetWidth;
        private int targetHeight;
        private boolean centerCrop;

        private Request(Resources resources, int resourceId) {
            this.resources = resources;
            this.resourceId = resourceId;
        }

        /** Shows this drawable resource in the view while loading, and keeps it if loading fails. */
        public Request placeholder(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        /** Decodes with these options (e.g. the bitmap config). */
        public Request transform(BitmapFactory.Options options) {
            this.options = options;
            return this;
        }

        /** Scales the decoded bitmap to width x height pixels. */
        public Request resize(int width, int height) {
            this.targetWidth = width;
            this.targetHeight = height;
            return this;
        }

        /** With resize: keeps the aspect ratio and crops the centre to the requested size. */
        public Request centerCrop() {
            this.centerCrop = true;
            return this;
        }

        /** Loads into the view. */
        public void into(ImageView view) {
            into(view, null);
        }

        /** Loads into the view, then reports success or failure to the callback (may be null). */
        public void into(ImageView view, Callback callback) {
            if (placeholderId != 0) view.setImageResource(placeholderId);
            Bitmap bitmap = decode();
            if (bitmap == null) {
                if (callback != null) callback.onError();
                return;
            }
            view.setImageBitmap(bitmap);
            if (callback != null) callback.onSuccess();
        }

        /** Hands the decoded bitmap to the target. */
        public void into(Target target) {
            Bitmap bitmap = decode();
            if (bitmap != null) target.onBitmapLoaded(bitmap);
        }

        /** Returns the decoded, scaled bitmap, or null if the resource is no bitmap or fails. */
        private Bitmap decode() {
            try {
                // XML drawables (animation-list, shapes) are no bitmap: count them as a failure.
                TypedValue value = new TypedValue();
                resources.getValue(resourceId, value, true);
                if (value.string != null && value.string.toString().endsWith(".xml")) return null;

                Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
                if (bitmap == null || targetWidth <= 0 || targetHeight <= 0) return bitmap;
                if (centerCrop) return ThumbnailUtils.extractThumbnail(bitmap, targetWidth, targetHeight);
                return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            } catch (RuntimeException | OutOfMemoryError e) {
                return null;
            }
        }
    }
}
