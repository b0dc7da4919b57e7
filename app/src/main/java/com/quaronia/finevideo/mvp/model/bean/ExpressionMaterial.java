package com.quaronia.finevideo.mvp.model.bean;

/**
 * A layer of an image template as the editor's side list shows it: text (materialType 1) or image
 * (materialType 2), its zIndex, placeholder, text and its length limit, and the picked file for an
 * image.
 */
public class ExpressionMaterial {
    public int materialType;
    public int zIndex;
    public String placeholder;
    public String materialPath;
    private String text;
    private int maxTextLenght;

    public ExpressionMaterial(int materialType, int zIndex, String placeholder) {
        this.materialType = materialType;
        this.zIndex = zIndex;
        this.placeholder = placeholder;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMaxTextLenght() {
        return maxTextLenght;
    }

    public void setMaxTextLenght(int maxTextLenght) {
        this.maxTextLenght = maxTextLenght;
    }
}
