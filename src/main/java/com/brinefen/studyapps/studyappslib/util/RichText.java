/*
 * Puts text into a TextView in one of five modes: plain, HTML, HTML with images from the assets
 * "img/" folder, HTML with BOX tags, or HTML with both. AssetImageGetter turns each image source
 * into a drawable sized to the available width. BoxTagHandler replaces the text between BOX tags
 * with a bitmap that renderHtmlToBitmap draws from a template layout. In clickable modes,
 * linkImageSpans lays a click span over each named image so that a tap opens it in
 * ImageZoomDialog. All three assign the shared static bitmap field and use the new value right
 * away.
 */
package com.brinefen.studyapps.studyappslib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Vector;

import org.xml.sax.XMLReader;

public class RichText {

        /**
         * Holds the most recently decoded or rendered bitmap. Every decode or render overwrites
         * it, and each caller reads it immediately after assigning it.
         */
        static Bitmap bitmap;

        /**
         * Sets the TextView's Text to the mode of the text and the imageSize.
         *
         * @param context the context.
         * @param tv the TextView.
         * @param text the text.
         * @param mode the mode.
         * @param contentWidth the width available for images.
         * @param imageSize the imagesize.
         * @param clickable clickable
         */
        public static void setRichText(Context context, TextView tv, String text, int mode, 
                        int contentWidth, int imageSize, boolean clickable){
                // A null TextView is ignored. Modes outside 0 to 4 fall back to plain text, the
                // same as mode 0.
                if (tv != null){
                        switch(mode){
                                case 0: // plain text
                                        tv.setText(text);
                                        break;
                                case 1: // HTML
                                        tv.setText(AppUtils.fromHtml(text));
                                        break;
                                case 2: // HTML with asset images
                                        // The result is wrapped in a SpannableString so that
                                        // linkImageSpans can add click spans to it. contentWidth
                                        // becomes the image getter's maximum width and imageSize
                                        // its paddingPx.
                                        SpannableString spanStr = new SpannableString(
                                                        AppUtils.fromHtmlWithHandlers(
                                                                        text, 
                                                                        new AssetImageGetter(context, 
                                                                                        contentWidth, imageSize), null));
                                        if ( clickable )
                                        {
                                                // LinkMovementMethod passes taps on to
                                                // ClickableSpans; without it the added spans would
                                                // never fire.
                                                tv.setText(linkImageSpans(context, tv, spanStr), TextView.BufferType.SPANNABLE);
                                                tv.setMovementMethod(LinkMovementMethod.getInstance());
                                        }
                                        else
                                                tv.setText(spanStr, TextView.BufferType.SPANNABLE);
                                        break;
                                case 3: // HTML with 'BOX' tags
                                        // Only the BOX handler is passed in this mode, so images
                                        // are not loaded from assets and nothing is made
                                        // clickable.
                                        tv.setText(AppUtils.fromHtmlWithHandlers(
                                                        text,
                                                        null,
                                                        new BoxTagHandler(context, contentWidth, imageSize)));
                                        break;
                                case 4: // HTML with asset images and 'BOX' tags
                                        // Same as mode 2 with the BOX handler added.
                                        // linkImageSpans links only image spans that carry a
                                        // source name.
                                        spanStr = new SpannableString(
                                                        AppUtils.fromHtmlWithHandlers(
                                                                        text, 
                                                                        new AssetImageGetter(context, 
                                                                                        contentWidth, imageSize), 
                                                                        new BoxTagHandler(context, 
                                                                                        contentWidth, imageSize)));
                                        if ( clickable )
                                        {
                                                tv.setText(linkImageSpans(context, tv, spanStr), TextView.BufferType.SPANNABLE);
                                                tv.setMovementMethod(LinkMovementMethod.getInstance());
                                        }
                                        else
                                                tv.setText(spanStr, TextView.BufferType.SPANNABLE);
                                        break;
                                default:
                                        tv.setText(text);
                        }
                }
        }

        /**
         * Adds the clickable link to the images in the spanned string. Allows the images to be displayed
         * in one of the 'zoom' views.
         * @param context the context
         * @param sp the string with images that are clickable
         */
        private static SpannableString linkImageSpans(final Context context, final TextView tv, SpannableString sp) {
                sp.toString();
                // Each image span keeps the source string from its img tag. The click span is laid
                // over exactly the same range, so tapping the picture triggers it.
                ImageSpan[] imageSpans = sp.getSpans(0, sp.length(), ImageSpan.class);
                for ( ImageSpan imageSpan : imageSpans ) {
                        String fileName = imageSpan.getSource();
                        final int start = sp.getSpanStart(imageSpan);
                        final int end = sp.getSpanEnd(imageSpan);
                        if ( fileName != null ) {
                                // When AppUtils.isNumeric accepts the last five characters, they
                                // are the size suffix that AssetImageGetter also strips. For
                                // example, "chart.png05000" becomes "chart.png", the bare asset
                                // name the dialog opens.
                                int composerImgWidthIndex = fileName.length()-5;
                                if ( AppUtils.isNumeric(fileName.substring(composerImgWidthIndex)) )
                                        fileName = fileName.substring(0, fileName.length()-5);
                                final String imageName = fileName;
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                                // A new dialog is created on each tap. The name
                                                // travels in its arguments under "FILE_NAME", the
                                                // key ImageZoomDialog reads.
                                                DialogFragment newFragment = new ImageZoomDialog();
                                                Bundle args = new Bundle();
                                                args.putString("FILE_NAME", imageName);
                                                newFragment.setArguments(args);

                                                // Showing the dialog needs a FragmentActivity's
                                                // fragment manager. With any other context the tap
                                                // is only logged and nothing opens.
                                                try {
                                                        newFragment.show(((FragmentActivity)context).getSupportFragmentManager(), "dialog");
                                                } catch (ClassCastException e) {
                                                        AppUtils.log("LOG", "Can't get the fragment manager with this");
                                                }
                                        }
                                };
                                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the click range from growing if
                                // text is later inserted at its edges.
                                sp.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                }
                return sp;
        }

        /**
         * ImageGetter class for HTML getImage.
         */
        public static class AssetImageGetter implements Html.ImageGetter{


                /**
                 * Width in px that an image at 100% fills.
                 */
                final int maxWidth;
                /**
                 * Added to 3 dp to give the fixed height used when the source has a height
                 * override.
                 */
                final int paddingPx;
                final Context context;

                /**
                 * Constructor for the AssetImageGetter.
                 * @param context to get the context.
                 * @param maxWidth to set the max width.
                 * @param paddingPx to set the padding.
                 */
                 public AssetImageGetter(Context context, int maxWidth, int paddingPx) {
                         this.context = context;
                         this.maxWidth = maxWidth;
                         this.paddingPx = paddingPx;
                 }

                 /* (non-Javadoc)
                  * @see android.text.Html.ImageGetter#getDrawable(java.lang.String)
                  */
                 @Override
                          public Drawable getDrawable(String source) {
                                 // With no suffix the image takes 100% of maxWidth and has no
                                 // height override.
                                 Drawable drawable = null;
                                 int overrideWidth = 100;
                                 int overrideHeight = 0;
                                 int drawableWidth = 0;
                                 int drawableHeight = 0;
                                 if (source != null){             
                                         try{
                                                 // need to determine if width or height has been defined
                                                 int composerImgWidthIndex = source.length()-5;
                                                 int overrideHeightIndex = source.length()-2;
                                                 String fileName = source;
                                                 // A size suffix packs two values into the last five
                                                 // characters: the first three are the width as a
                                                 // percentage of maxWidth, and the last two are a
                                                 // height override. Both are set to -1 here and
                                                 // parsed once the image bounds are known.
                                                 if ( AppUtils.isNumeric(source.substring(composerImgWidthIndex)) )
                                                 {
                                                         fileName = fileName.substring(0, fileName.length()-5);
                                                         overrideWidth = -1;
                                                         overrideHeight = -1;
                                                 }
                                                 // The asset is looked up under "img/" with the
                                                 // suffix removed, the same path ImageZoomDialog
                                                 // opens.
                                                 InputStream assetStream = context.getAssets().open("img/" + fileName);
                                                 BitmapFactory.Options options = new BitmapFactory.Options();
                                                 // The first pass decodes only the bounds into
                                                 // options.outWidth and outHeight, without allocating
                                                 // pixels, so the aspect ratio is known before the
                                                 // full decode.
                                                 options.inJustDecodeBounds = true;
                                                 BitmapFactory.decodeStream(assetStream, null, options);
                                                 assetStream.close();

                                                 if ( overrideWidth == -1 ) {
                                                         // just in case parameters are not in the correct format
                                                         try {
                                                                 // The three digits before the last two give the
                                                                 // width; for example, "050" gives 50%. A value that
                                                                 // cannot be parsed falls back to 100%.
                                                                 overrideWidth = Integer.parseInt(source.substring(composerImgWidthIndex, source.length()-2));
                                                         } catch (Exception e) {
                                                                 overrideWidth = 100;
                                                         }
                                                 }
                                                 if ( overrideHeight == -1 ) {
                                                         // just in case parameters are not in the correct format
                                                         try {
                                                                 // The last two digits give the height override; any
                                                                 // value above zero switches to fixed-height sizing.
                                                                 overrideHeight = Integer.parseInt(source.substring(overrideHeightIndex));
                                                         } catch (Exception e) {
                                                                 overrideHeight = 0;
                                                         }
                                                 }
                                                 // With a fixed height, the height is paddingPx plus
                                                 // 3 dp and the width is scaled to keep the aspect
                                                 // ratio. With paddingPx 30, a 3 dp conversion of 9
                                                 // px and a 400x200 image, the height is 39 and the
                                                 // width is 400*39/200 = 78.
                                                 if ( overrideHeight > 0 ) {
                                                         drawableHeight = 
                                                                         paddingPx + AppUtils.dpToPx(context.getResources(),3);
                                                         drawableWidth = options.outWidth * drawableHeight / options.outHeight;
                                                 }
                                                 else {
                                                         // With a percentage width, maxWidth 600 and a width
                                                         // of 50 give 300 px, and a 400x200 image then gets
                                                         // 300*200/400 = 150 px of height. A zero source
                                                         // dimension makes the int division throw, which
                                                         // lands in the error branch.
                                                         drawableWidth = maxWidth * overrideWidth / 100;
                                                         drawableHeight = drawableWidth *  options.outHeight / options.outWidth;
                                                 }
                                                 // The stream was closed after the bounds pass, so
                                                 // the asset is opened again for the full decode.
                                                 assetStream = context.getAssets().open("img/" 
                                                                 + fileName);
                                                 options = new BitmapFactory.Options();
                                                 options.inJustDecodeBounds = false;
                                                 bitmap = BitmapFactory.decodeStream(assetStream, null, options);
                                                 assetStream.close();
                                                 if (bitmap != null) {
                                                         drawable = new BitmapDrawable(context.getResources(), bitmap);
                                                         // The bounds, not the bitmap's own pixel size, set
                                                         // the size at which the span is laid out.
                                                         drawable.setBounds(0,0, drawableWidth,drawableHeight);
                                                 }
                                         }
                                         catch (Exception e) {
                                                 // A missing asset or a failed sizing step shows
                                                 // img_error, using whatever bounds were computed
                                                 // before the failure. These can still be 0 by 0.
                                                 try {
                                                         drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.img_error, null);
                                                         if ( drawable != null )
                                                                 drawable.setBounds(0, 0, drawableWidth, drawableHeight);
                                                 } catch (Exception ex) {
                                                         drawable = null;
                                                 }
                                         }
                                         catch(OutOfMemoryError e){
                                                 // Running out of memory leaves no drawable, and null
                                                 // is returned.
                                                 drawable = null;
                                         }
                                 }
                                 return drawable;
                         }
        }

        /**
         * TagHandler class for 'BOX' tags.
         */
        public static class BoxTagHandler implements Html.TagHandler{

                /**
                 * The width the box rendering is based on; the bitmap is 98% of it.
                 */
                final int maxWidth;
                final int paddingPx;
                final Context context;
                private int depth = 0;
                private final Vector<String> tags = new Vector<String>();

                /**
                 * Constructor for the BoxTagHandler.
                 * @param context to get the context.
                 * @param maxWidth to set the max width.
                 * @param paddingPx to set the padding.
                 */
                public BoxTagHandler(Context context, int maxWidth, int paddingPx) {
                        this.context = context;
                        this.maxWidth = maxWidth;
                        this.paddingPx = paddingPx;
                }

                /* (non-Javadoc)
                 * @see android.text.Html.TagHandler#handleTag(boolean, java.lang.String, android.text.Editable, org.xml.sax.XMLReader)
                 */
                @Override
                public void handleTag(boolean opening, String tag, Editable output,
                                XMLReader xmlReader) {
                        // Tags other than BOX, in any letter case, are ignored here.
                        if ( tag.equalsIgnoreCase("BOX") ) {
                                if ( opening ) {
                                        // On an opening tag, a zero-length marker span is placed
                                        // at the current end of the output, flagged
                                        // SPAN_INCLUSIVE_EXCLUSIVE so the closing tag can find it.
                                        // The marker uses img_error, or blank_10px if loading
                                        // img_error runs out of memory.
                                        ImageSpan inlineImageSpan;
                                        try {
                                                inlineImageSpan = new ImageSpan(
                                                                ResourcesCompat.getDrawable(
                                                                                context.getResources(),
                                                                                R.drawable.img_error, null));
                                        } catch (OutOfMemoryError e) {
                                                inlineImageSpan = new ImageSpan(
                                                                ResourcesCompat.getDrawable(
                                                                                context.getResources(),
                                                                                R.drawable.blank_10px, null));
                                        }
                                        output.setSpan(inlineImageSpan, output.length(), output.length(),
                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                } else {
                                        // On a closing tag, the marker's start and the current end
                                        // of the output bound the text written between the tags.
                                        Object imageSpanInline = findSpanWithFlag(output, ImageSpan.class);
                                        int start = output.getSpanStart(imageSpanInline);
                                        // That text is rendered to a bitmap 98% of maxWidth wide,
                                        // for example 490 px for a maxWidth of 500. An ImageSpan
                                        // over the same range then draws the bitmap in place of
                                        // the text. If rendering runs out of memory, the text
                                        // stays as plain text.
                                        String htmlHack = output.toString().substring(start, output.length());
                                        try {
                                                bitmap = RichText.renderHtmlToBitmap(context, 
                                                                R.layout.template_box_tag_textview, 
                                                                (int)(maxWidth*.98), paddingPx, R.id.tmp_box_tag, htmlHack);
                                                ImageSpan inlineImageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM);
                                                output.setSpan(inlineImageSpan, 
                                                                start, output.length(), 0);
                                        } catch (OutOfMemoryError oome) {
                                                // continue on without 'BOX' alignment capabilities
                                        }
                                }
                        }
                }

                /**
                 * Finds the last span in the text of the given class with the flag SPAN_INCLUSIVE_EXCLUSIVE.
                 * @param text the Spanned text.
                 * @param kind the span to find.
                 * @return the found span
                 */
                private Object findSpanWithFlag(Editable text, Class kind) {
                        // Walks the spans from last to first and returns the first one whose flags
                        // equal SPAN_INCLUSIVE_EXCLUSIVE exactly, so a span with extra flags
                        // combined does not match. Returns null when nothing matches or there are
                        // no spans.
                        Object[] spans = text.getSpans(0, text.length(), kind);

                        if(spans.length != 0) {
                                for (int i = spans.length; i > 0; i--) {
                                        if(text.getSpanFlags(spans[i - 1]) == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) {
                                                return spans[i - 1];
                                        }
                                }
                                return null;
                        } else {
                                return null;
                        }
                }

        }

        /**
         * Converts the string with {TEXT} tags to HTML format and renders it in the given layout.
         * The text is shown in the layout's TextView with the given view id, if there is one.
         *
         * @param context the context.
         * @param resourceId the layout resouce id.
         * @param width the width of the bitmap.
         * @param startHeight not used.
         * @param viewId the id for the view.
         * @param htmlHack the html to render in a TextView.
         * @return the Bitmap of the HTML layout
         */
        public static Bitmap renderHtmlToBitmap(Context context, int resourceId, int width,
                        int startHeight, int viewId, String htmlHack) {
                // The view is inflated without a parent, so it is only measured and drawn off
                // screen.
                View view = LayoutInflater.from(context).inflate(resourceId, null);
                if ( htmlHack != null ) {
                        TextView htmlTextView = (TextView) view.findViewById(viewId);
                        // Brace tokens such as {B} and {/B} become the matching HTML tags, and
                        // other text passes through unchanged. A null string, or a layout with no
                        // TextView of that id, leaves the layout's own content.
                        htmlHack = htmlHack.replaceAll("\\{BR\\}", "<BR>")
                                        .replaceAll("\\{U\\}", "<U>")
                                        .replaceAll("\\{/U\\}", "</U>")
                                        .replaceAll("\\{SUP\\}", "<SUP>")
                                        .replaceAll("\\{/SUP\\}", "</SUP>")
                                        .replaceAll("\\{SUB\\}", "<SUB>")
                                        .replaceAll("\\{/SUB\\}", "</SUB>")
                                        .replaceAll("\\{SMALL\\}", "<SMALL>")
                                        .replaceAll("\\{/SMALL\\}", "</SMALL>")
                                        .replaceAll("\\{B\\}", "<B>")
                                        .replaceAll("\\{/B\\}", "</B>")
                                        .replaceAll("\\{I\\}", "<I>")
                                        .replaceAll("\\{/I\\}", "</I>");
                        if ( htmlTextView != null )
                                htmlTextView.setText(AppUtils.fromHtml(htmlHack));
                }
                // The width is forced exactly and the height is left unspecified, so the view
                // grows to fit its text.
                view.measure(
                                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, width, view.getMeasuredHeight());

                // ARGB_8888 takes 4 bytes per pixel, so a 490x120 result takes 235,200 bytes;
                // BoxTagHandler catches OutOfMemoryError around this call.
                bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                                view.getMeasuredHeight(), 
                                Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                // Draws the laid-out view into the bitmap, which is both returned and left in the
                // static field.
                view.draw(c);

                return bitmap;
        }

}
