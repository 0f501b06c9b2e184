/*
 * Builds a circular boom menu on a supplied button from three resource arrays, and turns each
 * sub-button tap into a dialog that offers to switch subject. initBoomMenu must run first, because
 * it loads the subjectNames that the dialog reads, and its body runs only once per instance.
 * Confirming the dialog stores the chosen index in selectedSubject, which the second menu item
 * later reuses. It also passes that index to the context, so the context must be an Activity that
 * implements QuizListener.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;

import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.Types.BoomType;
import com.nightonke.boommenu.Types.ButtonType;
import com.nightonke.boommenu.Types.DimType;
import com.nightonke.boommenu.Types.PlaceType;
import com.nightonke.boommenu.Util;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

public class QuizBoomMenu {

    /**
     * May be null; initBoomMenu, closeMenu and openMenu check it first, so a missing button makes
     * them do nothing.
     */
    private final BoomMenuButton boomMenuButton;
    private final Context context;
    /**
     * Compared with 50 to pick both the button colors and the dialog title.
     */
    private final int mode;
    private final PlaceType placer;
    private boolean initialized = false;
    /**
     * Subject index reused by the second menu item; set by a successful initBoomMenu and by each
     * confirmed dialog.
     */
    private int selectedSubject = 0;
    private String[] subjectNames;

    public QuizBoomMenu(Context context, BoomMenuButton boomMenuButton, int mode, PlaceType placer) {
        this.boomMenuButton = boomMenuButton;
        this.context = context;
        this.mode = mode;
        this.placer = placer;
    }


    /**
     * The initialized flag makes repeated calls do nothing. When the drawable and name arrays
     * differ in length, it logs an error and returns without setting initialized, so a later call
     * can try again. On success, start becomes the selected subject.
     */
    void initBoomMenu(int start) {
        AppUtils.log("QuizFragmentBoomMenu", "Fragment : initBoomMenu");
        if (!initialized && boomMenuButton != null) {
            TypedArray drawables = context.getResources().obtainTypedArray(R.array.arrays_quizfragment_boommenu_item_drawables);
            String[] content = context.getResources().getStringArray(R.array.arrays_quizfragment_boommenu_item_name);
            subjectNames = context.getResources().getStringArray(R.array.arrays_quizfragment_boommenu_subject_name);
            if (drawables.length() != content.length) {
                Log.e("QuizFragmentBoomMenu", "Boom menu name error");
                // The TypedArray must be released on this early exit as well as on the success
                // path.
                drawables.recycle();
                return;
            } else {
                int length = content.length;
                int[][] colorLineups = new int[length][2];
                Drawable[] drawableLineups = new Drawable[length];
                // Teal then red when mode is 50; any other mode switches to amber and light blue.
                int color2 = R.color.md_teal_400;
                int color3 = R.color.md_red_400;
                if (mode != 50) {
                    color2 = R.color.md_amber_A700;
                    color3 = R.color.md_light_blue_A400;
                }
                for (int i = 0; i < length; i++) {
                    drawableLineups[i] = drawables.getDrawable(i);
                    // The first two buttons share color2 and every later one uses color3; with
                    // five items, indices 0 and 1 get color2 and indices 2 to 4 get color3.
                    if (i < 2) {
                        colorLineups[i][1] = ContextCompat.getColor(context, color2); // defColor
                    } else {
                        colorLineups[i][1] = ContextCompat.getColor(context, color3); // defColor
                    }
                    // Column 0 is derived from column 1, so the default color has to be filled in
                    // before this line.
                    colorLineups[i][0] = Util.getInstance().getPressedColor(colorLineups[i][1]); // highlightColor
                }

                // Attaches the configured menu to the given button, and each sub-button tap
                // reaches handleMenuItem with its index.
                new BoomMenuButton.Builder()
                        .subButtons(drawableLineups, colorLineups, content)
                        .button(ButtonType.CIRCLE)

                        .boom(BoomType.PARABOLA)
                        .place(placer)
                        .subButtonsShadow(Util.getInstance().dp2px(2.0F),
                                Util.getInstance().dp2px(2.0F))
                        .duration(800)
                        .dim(DimType.DIM_7)
                        .onSubButtonClick(new BoomMenuButton.OnSubButtonClickListener() {
                            @Override
                            public void onClick(int index) {
                                handleMenuItem(index);
                            }
                        })
                        .init(boomMenuButton);

                initialized = true;
                selectedSubject = start;
                // The drawables were already taken out, so the TypedArray can be released here.
                drawables.recycle();
            }
        }
    }

    /**
     * Maps a sub-button index to a subject index: 0 opens subject 0, 1 reopens the current
     * selectedSubject, and any higher index n opens subject n - 1, so tapping index 4 asks about
     * subject 3. subjectNames therefore needs an entry for every index this produces.
     */
    private void handleMenuItem(int index) {

        AppUtils.log("QuizFragmentBoomMenu", "Fragment : isRandomMode100");
        switch (index) {
            case 0 : {
                createChangeSubjectDialog(0);
                break;
            }
            case 1 : {
                createChangeSubjectDialog(selectedSubject);
                break;
            }
            default: {
                createChangeSubjectDialog(index - 1); // 2->1 selected (1 => BM index 2)
            }
        }
    }

    public BoomMenuButton getBoomMenuButton() {
        return boomMenuButton;
    }

    public void closeMenu() {
        if (boomMenuButton != null) {
            boomMenuButton.close();
        }
    }

    /**
     * Expands the menu from code; does nothing without a button.
     */
    public void openMenu() {
        if (boomMenuButton != null) {
            boomMenuButton.boom();
        }
    }

    /**
     * Returns null when context is null. Otherwise it builds a dialog through AppUtils whose
     * message inserts subjectNames[subjectIndex] into a format string, so initBoomMenu must
     * already have loaded the names. Cancel has no listener, which leaves selectedSubject
     * unchanged.
     */
    public AppCompatDialog createChangeSubjectDialog(final int subjectIndex) {

        AppCompatDialog subjectDialog = null;
        if (context != null) {

            // The title follows the same mode 50 split as the colors.
            String dialogTitle = (mode == 50) ? context.getString(R.string.title_activity_sublist_random_final) :
                    context.getString(R.string.title_activity_sublist_challenge);
            subjectDialog = AppUtils
                    .createImageDialog((Activity) context, dialogTitle,
                            String.format(context.getString(R.string.msg_boommenu_dialog_change_subject)
                                    , subjectNames[subjectIndex]),
                            context.getString(android.R.string.ok),
                            context.getString(android.R.string.cancel),
                            R.drawable.img_dialog_app_info, R.style.MyDialogStyleOrange,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Records the choice first, so that index 1 in handleMenuItem
                                    // reopens it, and then hands the index to the host. The host
                                    // cast requires the context to implement QuizListener.
                                    selectedSubject = subjectIndex;
                                    ((QuizListener) context).onSubjectSelected(subjectIndex);
                                }
                            }, null);
        }
        return subjectDialog;
    }


}
