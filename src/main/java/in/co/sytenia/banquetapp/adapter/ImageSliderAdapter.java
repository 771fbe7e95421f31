/*
 * Feeds a ViewPager with banquet images, one page per path in the array given to the constructor.
 * Each page is inflated, gets its image through Glide and is added to the container. The page view
 * itself is returned as the page's key, and isViewFromObject and destroyItem then compare it and
 * remove it. Tapping a page opens SlideshowDialogFragment with the whole array and the tapped
 * index.
 */
package in.co.sytenia.banquetapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.fragment.SlideshowDialogFragment;
import in.co.sytenia.banquetapp.utils.APIRestClient;

public class ImageSliderAdapter extends PagerAdapter {
    Context context;
    LayoutInflater layoutInflater;
    private String[] banquetImages;


    public ImageSliderAdapter(Context context, String[] banquetImages) {
        this.context = context;
        this.banquetImages = banquetImages;
        // Fetched once here and reused for every page.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return  banquetImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key is the inflated view, so a page matches only itself; the cast expects the
        // layout's root to be a LinearLayout.
        return view == ((LinearLayout) o);
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = layoutInflater.inflate(R.layout.child_layout_imageslider, container, false);

        ImageView imageView = view.findViewById(R.id.ivImg);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.image_placeholder);
        // Loads IMAGE_PREFIX plus the path, first showing a half-size thumbnail, with the
        // placeholder showing until anything arrives.
        Glide.with(context).setDefaultRequestOptions(requestOptions)
                .load(APIRestClient.IMAGE_PREFIX + banquetImages[position])
                .thumbnail(0.5f)
                .into(imageView);


        // The pager needs the view in the container before it can show the page.
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // A String array is Serializable, so it can go into the Bundle as it is.
                bundle.putSerializable("images", banquetImages);
                bundle.putInt("position", position);

                // The context has to be a FragmentActivity, because the dialog is shown through
                // its support fragment manager; any other context fails this cast.
                FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                SlideshowDialogFragment newFragment = new SlideshowDialogFragment();
                newFragment.setArguments(bundle);
                newFragment.show(ft, "slideshow");
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

}
