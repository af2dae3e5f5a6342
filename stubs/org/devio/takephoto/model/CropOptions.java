/*
 * Stand-in for TakePhoto's org.devio.takephoto.model.CropOptions: how a picked image is cropped.
 * With aspectX/aspectY the crop frame keeps that ratio; outputX/outputY bound the cropped image's
 * size. The crop type chooses the crop screen: CROP_TYPE_SYSTEM for the system's crop activity,
 * CROP_TYPE_OWN for the app's own crop screen (found by ACTION_OWN_CROP in the app's package).
 */
package org.devio.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {

    public static final int CROP_TYPE_SYSTEM = 1;
    public static final int CROP_TYPE_OWN = 2;

    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    private int cropType = CROP_TYPE_SYSTEM;

    private CropOptions() {
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public int getCropType() {
        return cropType;
    }

    public static class Builder {

        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public Builder setCropType(int cropType) {
            options.cropType = cropType;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
