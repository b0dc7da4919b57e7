/*
 * The actions of the template preview carousel (PopupWindowHelper.showDiyPreview) on the item
 * shown: export it, share it to WeChat or QQ, or make one like it.
 */
package unnamed;

import com.quaronia.finevideo.mvp.model.bean.DiyTemplateItem;

public interface DiyPreviewListener {
    void onExport(DiyTemplateItem item);

    void onShareWechat(DiyTemplateItem item);

    void onShareQq(DiyTemplateItem item);

    void onMake(DiyTemplateItem item);
}
