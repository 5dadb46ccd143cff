/*
 * Pages through full-size images, each page an item_galary layout holding a TouchImageView. The
 * sourceType chosen at construction picks the data. With 0 or 5 it decodes drawable resources from
 * the images array; with any other value it loads each TechPhoto URL from items through Universal
 * Image Loader. instantiateItem adds the inflated page to the container and returns that same view
 * as the page key, which isViewFromObject compares by identity and destroyItem removes.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torroren.technician.R;
import com.torroren.technician.view.TouchImageView;

import app.model.TechPhoto;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private int[] images;
    private List items;
    private LayoutInflater inflater;
    /**
     * Also decides in getCount whether images or items gives the page count, so the one it selects
     * must be non-null.
     */
    private int sourceType;

    public ImagePagerAdapter(Context context, int[] images, List items, int sourceType) {
        this.context = context;
        this.images = images;
        this.items = items;
        this.sourceType = sourceType;
    }

    @Override
    public int getCount() {
        if (sourceType == 0 || sourceType == 5) {
            return images.length;
        } else {
            return items.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Casting to RelativeLayout requires item_galary's root view to be a RelativeLayout, or
        // this method and destroyItem throw ClassCastException.
        return (view == (RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.item_galary, container, false);
        TouchImageView imageView = (TouchImageView) itemView
                .findViewById(R.id.item_galary_touchview);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps four bytes per pixel, e.g. a 1000 by 1000 drawable decodes to about 4
        // MB.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (sourceType == 0 || sourceType == 5) {
            imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    images[position], options));
        } else {
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_loading_big)
                    .showImageOnFail(R.drawable.icon_loading_big)
                    .showImageForEmptyUri(R.drawable.icon_loading_big)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true).build();
            // The shared singleton must already be initialised with a configuration, or
            // displayImage throws.
            ImageLoader imageLoader = ImageLoader.getInstance();
            TechPhoto photo = (TechPhoto) items.get(position);
            imageLoader.displayImage(photo.getUrl(), imageView, imageOptions);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

}
