/*
 * Stand-in for uCrop's crop screen (see UCrop): the source picture under a free crop rectangle
 * (the app's CropView); OK writes the cropped picture to the destination as PNG.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import photo.editor.crop.CropView;

public class UCropActivity extends Activity {
    public CropView cropView;
    public Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getIntent().getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, 0xFF000000));
        try (InputStream in = getContentResolver().openInputStream(getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | NullPointerException e) {
            source = null;
        }
        // If the picture can't be read, the screen closes without setting a result, so the caller
        // gets RESULT_CANCELED, and a failed write at 365 does the same; uCrop instead returns
        // UCrop.RESULT_ERROR with the error in EXTRA_ERROR.
        if (source == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        cropView = new CropView(this, null, getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels * 4 / 5, source, 1);
        root.addView(cropView);
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> crop());
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
    }

    public void crop() {
        int left = cropView.getLeftPos(), top = cropView.getTopPos();
        Bitmap cropped = Bitmap.createBitmap(source, left, top, Math.max(1, cropView.getRightPos() - left), Math.max(1, cropView.getBottomPos() - top));
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
