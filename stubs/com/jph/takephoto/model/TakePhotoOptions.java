/*
 * Stand-in for TakePhoto's picker options (no registry serves it): whether the library's own gallery is
 * wanted; the stand-in always uses the system one.
 */
package com.jph.takephoto.model;

public class TakePhotoOptions {

    private final boolean withOwnGallery;

    private TakePhotoOptions(boolean withOwnGallery) {
        this.withOwnGallery = withOwnGallery;
    }

    public static class Builder {
        private boolean withOwnGallery;

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            this.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions(withOwnGallery);
        }
    }
}
