/*
 * onCreate decodes the file named in the intent, crops it once, and keeps the crop in a field for
 * saving. The first button overwrites the source file with the crop, so the original image is gone
 * after a save. A failed decode or a failed write finishes without calling setResult, which leaves
 * the default canceled result.
 */
package com.elbevel.miramusic.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elbevel.miramusic.MMLog;

import java.io.FileOutputStream;

/**
 * Shows the image at extra "image-path" cropped to the aspectX:aspectY ratio (the largest centred
 * rectangle). Save writes it back to that path as JPEG and returns RESULT_OK with extras; cancel
 * returns RESULT_CANCELED.
 */
public class CropImage extends Activity {
    public static final String IMAGE_PATH = "image-path";
    private String mImagePath;
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        mImagePath = extras.getString(IMAGE_PATH);
        Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
        if (bitmap == null) {
            MMLog.e("CropImage", "cannot read " + mImagePath);
            finish();
            return;
        }
        // getInt's default of 0 covers missing extras and sends crop down its no-ratio branch.
        mCropped = crop(bitmap, extras.getInt("aspectX", 0), extras.getInt("aspectY", 0));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(mCropped);
        // A height of 0 with weight 1 gives the image all the vertical space the buttons leave.
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(button("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        }));
        layout.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        setContentView(layout);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Without a ratio the whole image is kept.
     */
    static Bitmap crop(Bitmap source, int aspectX, int aspectY) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return source;
        }
        // The shapes are compared by cross-multiplying in long, which avoids both division
        // rounding and int overflow. Example: for a 1000x600 image at 1:1, 1000 > 600, so width
        // becomes 600*1/1 = 600.
        if ((long) width * aspectY > (long) height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        // The offsets centre the kept rectangle: for 1000x600 cropped to 600x600, the left edge is
        // (1000-600)/2 = 200 and the top edge is 0.
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }

    private void onSaveClicked() {
        // try-with-resources closes the stream even when compress throws; 90 is the JPEG quality
        // on the 0-100 scale.
        try (FileOutputStream out = new FileOutputStream(mImagePath)) {
            mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            MMLog.e("CropImage", "cannot save " + mImagePath + ": " + e);
            finish();
            return;
        }
        // The result carries the same path, because the crop replaced the file there.
        Bundle extras = new Bundle();
        extras.putString(IMAGE_PATH, mImagePath);
        setResult(RESULT_OK, new Intent().putExtras(extras));
        finish();
    }
}
