// Stand-in for Android-Image-Cropper (see CropImage): the crop window's options.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
