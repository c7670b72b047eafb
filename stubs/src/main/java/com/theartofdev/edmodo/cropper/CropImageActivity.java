// Small working replacement for the cropper's screen: no crop UI; it lets the user pick an image
// (ACTION_GET_CONTENT), copies it into the cache dir and returns it as a file: Uri in an ActivityResult.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * There is no crop screen: the picked image comes back whole, copied into the cache directory, and
 * any failure is returned as the error result code together with the exception.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence title = getIntent().getCharSequenceExtra("title");
        if (title != null)
            setTitle(title);
        if (savedInstanceState == null)
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri uri = null;
        Exception error = null;
        try {
            Uri source = data == null ? null : data.getData();
            if (source == null)
                throw new FileNotFoundException("No image was chosen");
            // The file name ends in .jpg, but the picked bytes are copied unchanged whatever their
            // format, since nothing is cropped or re-encoded.
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (InputStream in = getContentResolver().openInputStream(source);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null)
                    throw new FileNotFoundException("Cannot open " + source);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            }
            uri = Uri.fromFile(file);
        } catch (Exception e) {
            error = e;
        }
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(uri, error)));
        finish();
    }
}
