// Stand-in for Glide's RequestBuilder (com.bumptech.glide), written for this build: loads the model on a
// background thread, then calls the listener and fills the ImageView on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads with no memory or disk cache and decodes at full size, whereas Glide caches results and
 * downsamples to the view's size.
 */
public class RequestBuilder {
    static final ExecutorService SOURCE = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "glide-source");
        t.setDaemon(true);
        return t;
    });
    // The last load started into each view; a late result of an earlier load is dropped.
    static final Map<ImageView, RequestBuilder> CURRENT = new WeakHashMap<>();

    final Context context;
    final Object model;
    int crossFadeMillis;
    boolean circle;
    RequestListener<? super Drawable> listener;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder transition(DrawableTransitionOptions options) {
        crossFadeMillis = options.duration;
        return this;
    }

    public RequestBuilder circleCrop() {
        circle = true;
        return this;
    }

    public RequestBuilder listener(RequestListener<? super Drawable> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * There is no main-thread check here; Glide's into throws when called off the main thread.
     */
    public void into(final ImageView view) {
        CURRENT.put(view, this);
        final Target<Drawable> target = new ViewTarget(view);
        final Handler main = new Handler(Looper.getMainLooper());
        SOURCE.execute(() -> {
            Bitmap bitmap = null;
            Exception cause = null;
            try {
                // Every model is read through its string form, so an Integer resource id is tried
                // as a file path and fails, where Glide loads the drawable resource.
                bitmap = decode(String.valueOf(model));
            } catch (Exception e) {
                cause = e;
            }
            final Bitmap result = bitmap;
            final Exception error = cause;
            main.post(() -> {
                if (CURRENT.get(view) != this) return;
                CURRENT.remove(view);
                deliver(view, target, result, error);
            });
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void deliver(ImageView view, Target<Drawable> target, Bitmap bitmap, Exception cause) {
        RequestListener l = listener;
        if (bitmap == null) {
            GlideException e = new GlideException("Failed to load resource " + model, cause);
            if (l == null || !l.onLoadFailed(e, model, target, true)) view.setImageDrawable(null);
            return;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), circle ? circle(bitmap) : bitmap);
        DataSource source = isRemote(String.valueOf(model)) ? DataSource.REMOTE : DataSource.LOCAL;
        // isFirstResource is always true and the source is only REMOTE or LOCAL, since there is no
        // thumbnail or cache; Glide also reports memory and disk cache sources.
        if (l != null && l.onResourceReady(drawable, model, target, source, true)) return;
        if (crossFadeMillis > 0) {
            TransitionDrawable fade = new TransitionDrawable(new Drawable[]{new ColorDrawable(0), drawable});
            fade.setCrossFadeEnabled(true);
            view.setImageDrawable(fade);
            fade.startTransition(crossFadeMillis);
        } else {
            view.setImageDrawable(drawable);
        }
    }

    static boolean isRemote(String model) {
        return model.startsWith("http://") || model.startsWith("https://");
    }

    Bitmap decode(String model) throws Exception {
        if (isRemote(model)) {
            try (InputStream in = new URL(model).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
        if (model.contains(":")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(model))) {
                return BitmapFactory.decodeStream(in);
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(model);
        if (bitmap != null) return bitmap;
        // a video file: its first frame
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(model);
            return retriever.getFrameAtTime();
        } finally {
            retriever.release();
        }
    }

    static Bitmap circle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(out);
        canvas.translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, size / 2f, paint);
        return out;
    }

    // The target handed to listeners: the ImageView being filled.
    public static class ViewTarget implements Target<Drawable> {
        public final ImageView view;

        ViewTarget(ImageView view) {
            this.view = view;
        }
    }
}
