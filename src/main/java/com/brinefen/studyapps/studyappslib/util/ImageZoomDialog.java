/*
 * Shows one image from the app's assets folder "img/" at full display width in a dialog that a tap
 * closes. The file name comes from the "FILE_NAME" argument, or from saved state after recreation,
 * which onSaveInstanceState writes under the same key. onCreateView loads the image and records
 * its intrinsic size in imageWidth and imageHeight. onStart runs after it and reads those fields
 * to size the dialog window to the display width at the image's aspect ratio. If the asset cannot
 * be opened, a "nopic" drawable is shown and the window keeps its default size.
 */
package com.brinefen.studyapps.studyappslib.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageZoomDialog extends DialogFragment {
    private static final String TAG = ImageZoomDialog.class.getSimpleName();

    private String fileName;
    private int imageWidth;
    private int imageHeight;
    private boolean twoPane;
    /**
     * The loaded drawable is kept as a field so that onDestroy can drop the reference.
     */
    Drawable image;

    /** Creates the dialog without a title.
     * 
     * @param savedInstanceState the bundle
     * @return the new dialog
     */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The base dialog is reused with only its title bar removed, so no title takes space
            // above the image.
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            return dialog;
        }

        @Override
        public void onStart() {
                super.onStart();

                if ( getDialog() != null ) {
                        Window win = getDialog().getWindow();
                        if ( win != null ) {
                                // Dims the activity behind only lightly (10%) and makes the window
                                // background transparent so that only the image is visible.
                                WindowManager.LayoutParams lp = win.getAttributes();
                                lp.dimAmount = 0.1f;
                                lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                win.setAttributes(lp);
                                win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
 
                        // A missing display size, or a zero in either dimension, falls back to 300
                        // px, the same fallback onCreateView uses for the drawable bounds.
                        Point size = AppUtils.getDisplaySize(getActivity());
                        if ( size == null ) size = new Point(300, 300);
                        size.x = (size.x == 0 ? 300 : size.x);
                        size.y = (size.y == 0 ? 300 : size.y);
                        int width = size.x;
                        float height;
                        // imageWidth is still 0 when the asset failed to load, so the window then
                        // keeps its default size. The height is computed in int arithmetic: a 1080
                        // px display and a 400x300 image give 300*1080/400 = 810.
                        if ( imageWidth != 0 ) {
                                height = imageHeight * width / imageWidth;
                                if ( win != null )
                                        win.setLayout(width, (int)height);
                        }
                }
        }

        /* (non-Javadoc)
         * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {

                // Saved state takes precedence over the arguments, so a recreated dialog reopens
                // the same file. With neither, fileName stays null.
                if ( savedInstanceState != null )
                        fileName = savedInstanceState.getString("FILE_NAME");
                else {
                        Bundle args = getArguments();
                        if ( args != null )
                                fileName = args.getString("FILE_NAME");
                }

                Log.d(TAG, "filename: " + fileName);
                // Inflate the layout for this fragment
                View v = inflater.inflate(R.layout.dialog_image_zoom_view, container, false);

                twoPane = getResources().getBoolean(R.bool.two_pane);

                // Back or a tap outside closes the dialog, and the listener below also dismisses
                // it on a tap on the frame around the image.
                setCancelable(true);
                
                ImageView imageView = (ImageView) v.findViewById(R.id.image_zoom_view);
                FrameLayout parentFrame = (FrameLayout) v.findViewById(R.id.dialog_zoom_frame);
                if ( parentFrame != null ) {
                        parentFrame.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                        dismiss();
                                }
                        });
                }

                // try-with-resources closes the asset stream whether or not decoding succeeds.
                try (InputStream in = this.getContext().getAssets().open("img/" + fileName)) {
                        image = Drawable.createFromStream(in, null);

                        if ( image != null) {
                                imageWidth = image.getIntrinsicWidth();
                                imageHeight = image.getIntrinsicHeight();
                                Point screenSize = AppUtils.getDisplaySize(getActivity());
                                if ( screenSize == null ) screenSize = new Point(300, 300);
                                screenSize.x = (screenSize.x == 0 ? 300 : screenSize.x);
                                screenSize.y = (screenSize.y == 0 ? 300 : screenSize.y);
                                int imageDisplayWidth = screenSize.x;
                                float height = 0f;                              
                                // The bounds stretch the drawable to the display width with the
                                // same height ratio onStart uses. A zero intrinsic width skips
                                // this step so there is no division by zero.
                                if ( imageWidth != 0 ) {
                                        height = screenSize.x * 
                                                        imageHeight / imageWidth;
                                        image.setBounds(0, 0, imageDisplayWidth, (int)height);
                                }
                                AppUtils.log("TAG", "width=" + imageDisplayWidth + " height=" + height);
                        }
                } catch (IOException e) {
                        // If the asset could not be opened, the "nopic" drawable is looked up by
                        // name. If that lookup or load throws, image becomes null and the
                        // ImageView shows nothing.
                        try {
                                int id = getResources().getIdentifier("nopic", "drawable", 
                                                this.getContext().getPackageName());
                                image = ResourcesCompat.getDrawable(this.getResources(), id, null);
                        } catch (Exception ex) {
                                image = null;
                        }
                } catch (OutOfMemoryError e) {
                        // Running out of memory while decoding returns no view at all.
                        return null;
                }

                imageView.setImageDrawable(image);

                return v;
        }

        /**
         * Override so the fragment can retain the previous information
         */
        @Override
        public void onSaveInstanceState(Bundle state) {
                // Stores the name under the key that onCreateView checks first.
                state.putString("FILE_NAME", fileName);
                super.onSaveInstanceState(state);
        }

        /**
         * Override so the fragment can release the image from memory
         */
        @Override
        public void onDestroy() {
                image = null;
                super.onDestroy();
        }
}
