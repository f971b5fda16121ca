/*
 * Process-wide holder of a Context that loads a URL into an ImageView through Glide, caching on
 * disk and showing a fallback drawable when the load fails. getInstance creates the single
 * instance lazily. init must be called before loadImage, because loadImage uses the stored context
 * directly.
 */
package ie.welvitec.welvitec_android.util;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ie.welvitec.welvitec_android.R;

public class AsyncImageLoader {

    private static AsyncImageLoader INSTANCE;

    private Context mContext;

    private AsyncImageLoader() {
    }

    public static AsyncImageLoader getInstance() {
        if (INSTANCE == null) {
            synchronized (AsyncImageLoader.class) {
                if (INSTANCE == null)
                    INSTANCE = new AsyncImageLoader();
            }
        }

        return INSTANCE;
    }

    /**
     * Overwrites any earlier context; Glide ties each later load to the lifecycle of whichever
     * context is stored here.
     */
    public void init(Context context) {
        this.mContext = context;
    }

    public void loadImage(ImageView v, String url) {
        // The two-argument getDrawable with a null theme exists only from Lollipop, so older
        // versions use the single-argument form. DiskCacheStrategy.ALL keeps both the downloaded
        // source and the resized result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(mContext.getResources().getDrawable(R.drawable.background_pizza, null))
                    .into(v);
        } else {
            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(mContext.getResources().getDrawable(R.drawable.background_pizza))
                    .into(v);
        }
    }
}
