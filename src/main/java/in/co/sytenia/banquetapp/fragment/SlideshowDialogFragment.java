/*
 * Full-screen dialog that pages through image paths taken from its arguments. It starts at the
 * given position, and each page loads its image through Glide.
 */
package in.co.sytenia.banquetapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.utils.APIRestClient;

/**
 * Full-screen pager over the banquet's images, opened at the tapped one.
 */
public class SlideshowDialogFragment extends DialogFragment {

    /**
     * Read from the "images" argument in onCreateView; the pager's count and pages are taken from
     * it.
     */
    private String[] images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the dialog is built from this style after onCreate and before
        // the view.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        // The argument must be a String array; any other serializable value fails this cast.
        images = (String[]) getArguments().getSerializable("images");
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, so identity comparison is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                // Each stored path is joined to IMAGE_PREFIX to form the full image address. The
                // placeholder shows until the image loads.
                Glide.with(SlideshowDialogFragment.this).load(APIRestClient.IMAGE_PREFIX + images[position])
                        .placeholder(R.drawable.image_placeholder).fitCenter().into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page the pager drops, undoing the addView in instantiateItem.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the position exists. Passing false jumps straight there without
        // a scroll animation. An out-of-range position is clamped by ViewPager.
        viewPager.setCurrentItem(getArguments().getInt("position"), false);
        return view;
    }
}
