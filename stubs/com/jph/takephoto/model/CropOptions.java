/*
 * Stand-in for TakePhoto's crop options (no registry serves it): whether the library's own crop screen
 * is wanted; the stand-in always uses the system one.
 */
package com.jph.takephoto.model;

public class CropOptions {

    private final boolean withOwnCrop;

    private CropOptions(boolean withOwnCrop) {
        this.withOwnCrop = withOwnCrop;
    }

    public static class Builder {
        private boolean withOwnCrop;

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            this.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return new CropOptions(withOwnCrop);
        }
    }
}
