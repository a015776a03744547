/*
 * Shows the acceptable use policy in English when Utils.selected_language equals "en" and in
 * Spanish for any other value. Each branch inflates its own layout and wires its own back image.
 * The two fonts are loaded from assets first, then applied to the TextView children of the
 * layout's root LinearLayout: bold at positions 0 and 20 and medium elsewhere. Tapping the back
 * image calls finish, and the activity keeps no other state.
 */
package com.app.princesshouse;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.Utils;

public class Acceptable_user_policies extends Activity {
    /**
     * Both fonts are loaded once per onCreate and shared by the two language branches.
     */
    Typeface typeFace_bold, typeFace_med;
    /**
     * Only the image matching the inflated layout is set; the other stays null.
     */
    ImageView img_accpolicy_back,img_accpolicy_backsp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeFace_bold = Typeface.createFromAsset(getAssets(), "StoneSerITCStd-SemiBold.otf");
        typeFace_med = Typeface.createFromAsset(getAssets(), "StoneSansStd-Medium.otf");
        // Any other value, such as "es" or "fr", falls through to the Spanish layout.
        if (Utils.selected_language.equals("en")) {
            setContentView(R.layout.english_acceptable_user_policy);
            LinearLayout myLayout = (LinearLayout) findViewById(R.id.myLayout);
            img_accpolicy_back = (ImageView) findViewById(R.id.img_accpolicy_back);
            img_accpolicy_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            // Font styling is skipped if the inflated layout has no view with this id, so
            // findViewById returning null does not throw.
            if (myLayout != null) {
                // These calls affect the container only, because setEnabled does not carry over to
                // its children.
                myLayout.setClickable(false);
                myLayout.setEnabled(false);
                // Only direct children are visited. The index counts every child, not only
                // TextViews, so child 20 is the twenty-first view whatever its type. With fewer
                // than 21 children, only child 0 is bold.
                for (int i = 0; i < myLayout.getChildCount(); i++) {
                    // The bold children get the bold font in place of the medium font set just
                    // before it.
                    if (myLayout.getChildAt(i) instanceof TextView) {
                        // Children 0 and 20 are set bold
                        if (i == 0 || i == 20) {
                            ((TextView) myLayout
                                    .getChildAt(i))
                                    .setTypeface(typeFace_med);
                            ((TextView) myLayout
                                    .getChildAt(i))
                                    .setTypeface(typeFace_bold);

                        } else {
                            ((TextView) myLayout
                                    .getChildAt(i))
                                    .setTypeface(typeFace_med);

                        }
                    }
                }
            }

        } else {
            setContentView(R.layout.spanish_acceptable_user_policy);
            LinearLayout myLayout_spanish = (LinearLayout) findViewById(R.id.myLayout_spanish);
            img_accpolicy_backsp = (ImageView) findViewById(R.id.img_accpolicy_backsp);
            img_accpolicy_backsp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            if (myLayout_spanish != null) {
                // This is the same font loop as the English branch, without the clickable and
                // enabled calls on the container.
                for (int i = 0; i < myLayout_spanish.getChildCount(); i++) {
                    if (myLayout_spanish.getChildAt(i) instanceof TextView) {
                        // Children 0 and 20 are set bold
                        if (i == 0 || i == 20) {
                            ((TextView) myLayout_spanish
                                    .getChildAt(i))
                                    .setTypeface(typeFace_med);
                            ((TextView) myLayout_spanish
                                    .getChildAt(i))
                                    .setTypeface(typeFace_bold);

                        } else {
                            ((TextView) myLayout_spanish
                                    .getChildAt(i))
                                    .setTypeface(typeFace_med);

                        }
                    }
                }
            }


        }


    }


}
