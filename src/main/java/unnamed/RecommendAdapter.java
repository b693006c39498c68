/*
 * Adapter that turns recommendation entries into grid cells, each a horizontal layout holding one
 * square icon. The icon is loaded through the shared image loader with AppRecommender's display
 * options, and the icon size and margin are fixed in the constructor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class RecommendAdapter extends BaseAdapter {
    private List<AppRecommender.AppEntry> entries;
    private Context context;

    public RecommendAdapter(Context c, List<AppRecommender.AppEntry> appEntries) {
        entries = appEntries;
        context = c;
        // Field initializers run before this body, so the defaults 40 and 6 are always replaced by
        // values computed from 50 and 10 dp.
        iconSize = BannerAd.dipToPixels(context, 50f);
        iconMargin = BannerAd.dipToPixels(context, 10f);
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    @Override
    public final Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, since entries carry no id of their own.
        return position;
    }
    private int iconSize = 40;
    private int iconMargin = 6;


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is built on every call; convertView is not reused.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        layoutParams.setMargins(iconMargin, iconMargin, iconMargin, iconMargin);

        linearLayout.addView(imageView, layoutParams);

        AppRecommender.AppEntry appEntry = (AppRecommender.AppEntry) this.getItem(position);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Without an icon url or an initialized loader the cell keeps an empty image view.
        if (!TextUtils.isEmpty(appEntry.iconUrl) && imageLoader.isInited()) {
            imageLoader.displayImage(appEntry.iconUrl,
                    imageView,
                    AppRecommender.getDisplayOptions(),
                    null);
        }
        return linearLayout;
    }
}
