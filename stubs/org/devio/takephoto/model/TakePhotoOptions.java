/*
 * Stand-in for TakePhoto's org.devio.takephoto.model.TakePhotoOptions. withOwnGallery picks
 * through the document picker (which can select several) instead of the gallery app.
 */
package org.devio.takephoto.model;

import java.io.Serializable;

public class TakePhotoOptions implements Serializable {

    private boolean withOwnGallery;

    private TakePhotoOptions() {
    }

    public boolean isWithOwnGallery() {
        return withOwnGallery;
    }

    public static class Builder {

        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
