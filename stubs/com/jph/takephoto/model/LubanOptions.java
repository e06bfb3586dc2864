/*
 * Stand-in for TakePhoto's compression bounds (no registry serves it): the largest file size in bytes
 * and the largest width and height in pixels (0 = no bound).
 */
package com.jph.takephoto.model;

public class LubanOptions {

    private final int maxSize;
    private final int maxWidth;
    private final int maxHeight;

    private LubanOptions(int maxSize, int maxWidth, int maxHeight) {
        this.maxSize = maxSize;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public static class Builder {
        private int maxSize;
        private int maxWidth;
        private int maxHeight;

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public LubanOptions create() {
            return new LubanOptions(maxSize, maxWidth, maxHeight);
        }
    }
}
