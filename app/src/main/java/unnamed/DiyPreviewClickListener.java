/*
 * The click listener of the template preview carousel's buttons: it hands each click, with the
 * carousel's views and items, to PopupWindowHelper.dispatchPreviewClick.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quaronia.finevideo.mvp.model.bean.DiyTemplateItem;

import java.util.List;

/**
 * Carries the preview carousel's state into a static dispatcher: the constructor captures the
 * helper, the shown image, the item list, the loading view and its animation, the context, both
 * arrow images and the action listener. Each click passes all nine, plus the clicked view, to
 * PopupWindowHelper.dispatchPreviewClick. The clicked view is the only argument that changes
 * between calls, so one instance can serve several buttons of a carousel.
 */
public class DiyPreviewClickListener implements View.OnClickListener {
    private final PopupWindowHelper helper;
    private final ImageView contentView;
    /**
     * The list reference is kept, not copied, so items its owner adds or removes are seen by later
     * clicks.
     */
    private final List<DiyTemplateItem> dataSource;
    private final View loading;
    private final Animation animation;
    private final Context context;
    private final ImageView previousView;
    private final ImageView nextView;
    private final DiyPreviewListener listener;

    public DiyPreviewClickListener(PopupWindowHelper helper, ImageView contentView, List<DiyTemplateItem> dataSource,
                                   View loading, Animation animation, Context context, ImageView previousView,
                                   ImageView nextView, DiyPreviewListener listener) {
        this.helper = helper;
        this.contentView = contentView;
        this.dataSource = dataSource;
        this.loading = loading;
        this.animation = animation;
        this.context = context;
        this.previousView = previousView;
        this.nextView = nextView;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        PopupWindowHelper.dispatchPreviewClick(helper, contentView, dataSource, loading, animation, context,
                previousView, nextView, listener, v);
    }
}
