// Stand-in for Android-Image-Cropper (see CropImage): asks the system for a picture when given none, cuts it to the
// aspect ratio asked, centred, writes it as a JPEG in the app's cache and returns its Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops at once, centred, with none of the library's window for moving or resizing the frame.
 */
public class CropImageActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.SOURCE);
        if (source == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
        } else {
            crop(source);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void crop(Uri source) {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            int ax = getIntent().getIntExtra(CropImage.ASPECT_X, picture.getWidth());
            int ay = getIntent().getIntExtra(CropImage.ASPECT_Y, picture.getHeight());
            int width = Math.min(picture.getWidth(), picture.getHeight() * ax / ay);
            int height = width * ay / ax;
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                    (picture.getHeight() - height) / 2, width, height);
            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream o = new FileOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, o);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        } catch (Exception e) {
            // The library reports a failed crop with its own error result code and the exception;
            // this stub gives only RESULT_CANCELED.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
