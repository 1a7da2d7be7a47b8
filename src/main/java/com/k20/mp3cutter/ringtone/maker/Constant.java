package com.k20.mp3cutter.ringtone.maker;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * This class contains all the general constant which are used in app.
 */

public class Constant {
    public static final String TAG = "JnextMusic";
    public static final String HELP_TAG = "helptag";
    public static final String PREFERENCE_TAG = "userPref";
    /**
     * Font file names in the assets folder, for setFont.
     */
    public static final String RALEWAY_REGULER = "Raleway-Regular.ttf";
    public static final String RALEWAY_THIN = "Raleway-Thin.ttf";
    public static final String RALEWAY_SEMIBOLD = "Raleway-SemiBold.ttf";

    /**
     * @param v           any view which is instance of TextView,EditText or Button.
     * @param customFonts ttf fontname of that view
     */
    public static void setFont(View v, String customFonts) {
        // The typeface is looked up by font file name using the application context rather than
        // the view's own context. The checks are independent, so a view matching several types
        // gets the same typeface each time.
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(FontManager.get(customFonts, v.getContext().getApplicationContext()));
        }
        if (v instanceof EditText) {
            ((EditText) v).setTypeface(FontManager.get(customFonts, v.getContext().getApplicationContext()));
        }
        if (v instanceof Button) {
            ((Button) v).setTypeface(FontManager.get(customFonts, v.getContext().getApplicationContext()));
        }
    }
    /**
     * Empties the given TextView after every change to the field, including deletions and text set
     * from code, not only typing.
     */
    public static void textchangeListnerOnEdittext(EditText edittext, final TextView textview) {
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textview.setText("");
            }
        });
    }

}
