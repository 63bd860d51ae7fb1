/*
 * Carries one push policy between the push server's answer and the setting screens. Key and enable
 * come from the constructor, while name and category have no setter here.
 */
package com.callalin.platform.ui.push;

/**
 * One push policy the push server keeps for the user: its key ("1" ad push, "2" night push, any
 * other a game push), whether it is on, and for a game push its name and category.
 */
public class NUIPushPolicy {
    private String key;
    private boolean enable;
    private String name;
    private Category category;

    public NUIPushPolicy(String key, boolean enable) {
        this.key = key;
        this.enable = enable;
    }

    public String getKey() {
        return key;
    }

    public boolean getEnable() {
        return enable;
    }

    /**
     * Enable is the only field that can change after construction, and NUISetPushPolicyRequest
     * sends just this flag with the key.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public static class Category {
        public String categoryId;
        public String title;
    }
}
