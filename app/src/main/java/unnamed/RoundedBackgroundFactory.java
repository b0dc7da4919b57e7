/*
 * Builds a GradientDrawable with equal rounded corners that is either a solid fill or a
 * transparent outline, with one color used as the fill or the stroke.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class RoundedBackgroundFactory {


    public static GradientDrawable createRoundedBackground(int cornerRadius, int bgColorOrBorderColor,boolean isSolid,int borderWidth) {
        long start = System.currentTimeMillis();

        // 定义圆角半径
        float[] radii = new float[] {
                cornerRadius, cornerRadius, // 左上角
                cornerRadius, cornerRadius, // 右上角
                cornerRadius, cornerRadius, // 右下角
                cornerRadius, cornerRadius  // 左下角
        };

        // 创建GradientDrawable
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Each corner takes an x and a y radius, so eight equal values give circular corners of
        // cornerRadius pixels.
        gradientDrawable.setCornerRadii(radii);

        // 设置背景色或边框色
        int color = isSolid ? bgColorOrBorderColor : Color.TRANSPARENT;
        gradientDrawable.setColor(color);

        // 设置边框宽度和色
        int strokeWidth = isSolid ? 0 : borderWidth;
        int strokeColor = bgColorOrBorderColor;
        gradientDrawable.setStroke(strokeWidth, strokeColor);

        long end = System.currentTimeMillis();
        if (end - start > 1689923751860L){
            System.out.println((end - start )+ "ms)");
        }
        // 返回创建好的圆角背景
        return gradientDrawable;
    }
}
