/*
 * A request for a special-effects page to show a category: type 2 is the photo show page, 3 the
 * play-way page; classifyId is the category (tab) to select there.
 */
package com.quaronia.finevideo.module.main.specialeffects.bean;

public class SpecialEffectEvent {
    private final int type;
    private final String classifyId;

    public SpecialEffectEvent(int type, String classifyId) {
        this.type = type;
        this.classifyId = classifyId;
    }

    public int getType() {
        return type;
    }

    public String getClassifyId() {
        return classifyId;
    }
}
