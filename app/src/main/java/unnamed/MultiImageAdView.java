/*
 * Renders a native banner ad in a multi-image layout. bindData lets the base view fill the common
 * fields, then loads up to as many image URLs as the layout's image container has slots, hiding
 * the container when there are none. The getters look up views in rootLayout by id; the
 * description, logo, banner-container and icon getters return null, so this layout supplies none
 * of those views.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.polestar.core.R;

import java.util.List;

public class MultiImageAdView extends BannerAdView {


    public MultiImageAdView(Context context, ViewGroup containerView) {
        super(context, containerView);
    }


    @Override
    public void bindData(AdData<?> iADBean) {
        long start = System.currentTimeMillis();

        // rootLayout must already be non-null after this call, since the lookup below dereferences
        // it.
        super.bindData(iADBean);

        // multiple_img_container
        LinearLayout imgContainer = (LinearLayout) rootLayout.findViewById(R.id.multiple_img_container);
        // A layout without the container skips image loading instead of failing.
        if(imgContainer!=null){
            loadImages(imgContainer, iADBean.getImageUrls());
        }

        long end = System.currentTimeMillis();
        if (end - start > 1689923750302L){
            System.out.println((end - start )+ "ms)");
        }
    }

    private void loadImages(LinearLayout imgContainer, List<String> imagePaths) {
        long start = System.currentTimeMillis();
        // A null or empty URL list hides the whole container and returns early.
        if(imagePaths==null || imagePaths.isEmpty()){
            MediaScanner.hide(imgContainer);
            long end = System.currentTimeMillis();
            if (end - start > 1689923750302L){
                System.out.println((end - start )+ "ms)");
            }
            return;
        }
        // Loads only as many images as both the list and the slots allow: 5 URLs into 3 children
        // shows 3 and drops 2, while 2 URLs into 3 children makes the third child invisible.
        int count = imgContainer.getChildCount();
        for(int i =0;i<count;i++){
            // Every child within count must be an ImageView, or this cast throws
            // ClassCastException.
            ImageView imageView = (ImageView) imgContainer.getChildAt(i);
            if(i < imagePaths.size()){
                MediaScanner.show(imageView);
                // Universal Image Loader fetches and sets the bitmap asynchronously, so the view
                // may stay blank briefly after this returns.
                ImageLoader.getInstance().displayImage(imagePaths.get(i), imageView, ImageOptions.getDefaultOptions());
            }else{
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        // Shown even if an earlier bind with no images had hidden it.
        MediaScanner.show(imgContainer);

        long end = System.currentTimeMillis();
        if (end - start > 1689923750302L){
            System.out.println((end - start )+ "ms)");
        }
    }

    @Override
    public int getLayoutId() {
        long start = System.currentTimeMillis();

        // Layout resource for this style; the lookups in this class expect it to contain
        // news_title, news_info, close_btn and multiple_img_container.
        int id = R.layout.ssdk_native_ad_style_4;

        long end = System.currentTimeMillis();
        if (end - start > 1689923750302L){
            System.out.println((end - start )+ "ms)");
        }
        return id;
    }

    @Override
    public TextView getTitleView() {
        long start = System.currentTimeMillis();

        TextView textView = (TextView) rootLayout.findViewById(R.id.news_title);

        long end = System.currentTimeMillis();
        if (end - start > 1689923750301L){
            System.out.println((end - start )+ "ms)");
        }
        return textView;
    }

    @Override
    public TextView getDescriptionView() {
        long start = System.currentTimeMillis();

        long end = System.currentTimeMillis();
        if (end - start > 1689923750301L){
            System.out.println((end - start )+ "ms)");
        }
        return null;
    }

    @Override
    public ImageView getLogoView() {
        long start = System.currentTimeMillis();

        long end = System.currentTimeMillis();
        if (end - start > 1689923750302L){
            System.out.println((end - start )+ "ms)");
        }
        return null;
    }

    @Override
    public ViewGroup getBannerContainer() {
        long start = System.currentTimeMillis();

        long end = System.currentTimeMillis();
        if (end - start > 1689923750302L){
            System.out.println((end - start )+ "ms)");
        }
        return null;
    }

    @Override
    public View getCloseButton() {
        long start = System.currentTimeMillis();

        // findViewById returns null if the layout has no close_btn.
        View view = rootLayout.findViewById(R.id.close_btn);

        long end = System.currentTimeMillis();
        if (end - start > 1689923750302L){
            System.out.println((end - start )+ "ms)");
        }
        return view;
    }

    @Override
    public ImageView getIconView() {
        long start = System.currentTimeMillis();

        long end = System.currentTimeMillis();
        if (end - start > 1689923750301L){
            System.out.println((end - start )+ "ms)");
        }
        return null;
    }

    @NonNull
    @Override
    public View getRootView() {
        long start = System.currentTimeMillis();

        // Declared @NonNull, so rootLayout must be set before this is called.
        View rootView = rootLayout;

        long end = System.currentTimeMillis();
        if (end - start > 1689923750301L){
            System.out.println((end - start )+ "ms)");
        }
        return rootView;
    }

    @Override
    public TextView getInfoView() {
        long start = System.currentTimeMillis();

        TextView textView = (TextView) rootLayout.findViewById(R.id.news_info);

        long end = System.currentTimeMillis();
        if (end - start > 1689923750301L){
            System.out.println((end - start )+ "ms)");
        }
        return textView;
    }
}
