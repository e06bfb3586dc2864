/*
 * A fullscreen dialog with no title bar whose only view is an ImageView on black; FIT_CENTER
 * scales the bitmap to fit inside the screen while keeping its aspect ratio, and a tap anywhere on
 * it dismisses the dialog.
 */
package com.telsabex.kuaimiao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a bitmap as large as the screen allows; a tap closes it.
 */
public class ImageDialog extends Dialog {

    public ImageDialog(Context context, Bitmap bitmap) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
    }
}
