/*
 * Holds settings fixed for one pick, built with Builder, whose setters chain and whose build
 * copies the three values into final fields. PicturePickerActivity reads isCrop, getCropX and
 * getCropY.
 */
package com.garlerel.picturepicker.base;

/**
 * How a single picture is picked: pictureEditType 1 crops it after picking (to the cropX:cropY
 * aspect when both are set, freely otherwise); 0 takes it as it is.
 */
public class PictureConfig {

    /**
     * These are the values of pictureEditType; any other value behaves like EDIT_NONE, since
     * isCrop compares only with EDIT_CROP.
     */
    public static final int EDIT_NONE = 0;
    public static final int EDIT_CROP = 1;

    private final int pictureEditType;
    private final int cropX;
    private final int cropY;

    private PictureConfig(Builder builder) {
        this.pictureEditType = builder.pictureEditType;
        this.cropX = builder.cropX;
        this.cropY = builder.cropY;
    }

    public int getPictureEditType() {
        return pictureEditType;
    }

    public int getCropX() {
        return cropX;
    }

    public int getCropY() {
        return cropY;
    }

    public boolean isCrop() {
        return pictureEditType == EDIT_CROP;
    }

    public static class Builder {
        private int pictureEditType = EDIT_NONE;
        /**
         * Both aspect sides default to 0, which the activity treats as unset, so the crop stays
         * free.
         */
        private int cropX;
        private int cropY;

        public Builder setPictureEditType(int pictureEditType) {
            this.pictureEditType = pictureEditType;
            return this;
        }

        public Builder setCropX(int cropX) {
            this.cropX = cropX;
            return this;
        }

        public Builder setCropY(int cropY) {
            this.cropY = cropY;
            return this;
        }

        public PictureConfig build() {
            return new PictureConfig(this);
        }
    }
}
