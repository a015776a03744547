/*
 * Shows the privacy policy in English when Utils.selected_language is "en" and in Spanish for any
 * other value, each from its own layout. Both layouts get a back button that finishes the
 * activity. In both, each direct TextView child of the policy layout gets the medium font, and
 * those at even child indices are then set to bold.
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

public class Privacy_policy extends Activity{
    ImageView img_policy_back , img_policy_backsp;
    Typeface typeFace_med;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The font is loaded from assets once, before the language branch, and shared by both
        // layouts.
        typeFace_med = Typeface.createFromAsset(getAssets(), "StoneSansStd-Medium.otf");

        if(Utils.selected_language.equals("en")) {
            setContentView(R.layout.english_policy);

            LinearLayout myLayout_eng = (LinearLayout) findViewById(R.id.myLayout_eng_policy);

            img_policy_back = (ImageView) findViewById(R.id.img_policy_back);
            img_policy_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            // The null check skips styling when the layout lacks this container.
            if (myLayout_eng != null) {
                for (int i = 0; i < myLayout_eng.getChildCount(); i++) {
                    if (myLayout_eng.getChildAt(i) instanceof TextView) {
                        // The parity is of the child index among all children, not only TextViews,
                        // so a non-text child shifts which texts are bold. The second call passes
                        // a null face, so even-index texts end in the platform's default bold face
                        // rather than the medium font.
                        if (i % 2 == 0) {
                            ((TextView) myLayout_eng.getChildAt(i)).setTypeface(typeFace_med);
                            ((TextView) myLayout_eng.getChildAt(i)).setTypeface(null, Typeface.BOLD);
                        } else {
                            ((TextView) myLayout_eng.getChildAt(i)).setTypeface(typeFace_med);
                        }
                    }
                }
            }
        }

        else
        {
            setContentView(R.layout.spanish_policy);

            LinearLayout myLayout_span_policy = (LinearLayout) findViewById(R.id.myLayout_spanish_policy);

            img_policy_backsp = (ImageView) findViewById(R.id.img_policy_backsp);
            img_policy_backsp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            if (myLayout_span_policy != null) {
                for (int i = 0; i < myLayout_span_policy.getChildCount(); i++) {
                    if (myLayout_span_policy.getChildAt(i) instanceof TextView) {
                        // Same styling rule as the English branch: the second call replaces the
                        // medium font with the default bold face.
                        if (i % 2 == 0) {
                            ((TextView) myLayout_span_policy.getChildAt(i)).setTypeface(typeFace_med);
                            ((TextView) myLayout_span_policy.getChildAt(i)).setTypeface(null, Typeface.BOLD);
                        } else {
                            ((TextView) myLayout_span_policy.getChildAt(i)).setTypeface(typeFace_med);
                        }
                    }
                }
            }

        }
    }
}
