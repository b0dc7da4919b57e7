package com.quaronia.finevideo.mvp.model.bean;

/**
 * A layer of an image template as the editor's side list shows it: text (type 1) or image
 * (type 2), its zIndex, placeholder, length limit for text, and the picked file for an image.
 */
public class ExpressionMaterial {
    public int type;
    public int zIndex;
    public String placeholder;
    public String materialPath;
    private int maxTextLenght;

    public ExpressionMaterial(int type, int zIndex, String placeholder) {
        this.type = type;
        this.zIndex = zIndex;
        this.placeholder = placeholder;
    }

    public int getMaxTextLenght() {
        return maxTextLenght;
    }

    public void setMaxTextLenght(int maxTextLenght) {
        this.maxTextLenght = maxTextLenght;
    }
}
