package com.jalmevan.shortcut.creator.dp.url;

import android.view.View;

import com.jalmevan.shortcut.creator.dp.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * This listener shows input error messages if fields are focused.
 */
public class FieldFocusChangeListener implements View.OnFocusChangeListener {

    /**
     * The layout is used to display the prompt.
     */
    private TextInputLayout layout;

    /**
     * The text which is displayed to the user on focus.
     */
    private String helpText;

    /**
     * The default constructor to initialize a focus listener.
     *
     * @param layout   The layout is used to display the prompt.
     * @param helpText The text which will be displayed.
     */
    public FieldFocusChangeListener(TextInputLayout layout, String helpText) {
        // layout must be non-null; onFocusChange uses it unconditionally.
        this.layout = layout;
        this.helpText = helpText;
    }

    /**
     * Called if the focus is changed. Displays the error with help text or removes it.
     *
     * @param v        The calling view.
     * @param hasFocus Defines if this has focus or not.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the help text as the error message. Losing focus sets an empty error
        // text. The same appearance style is applied in both branches.
        if (hasFocus) {
            layout.setError(helpText);
            layout.setErrorTextAppearance(R.style.error_appearance_must_be_filled);
        } else {
            layout.setError("");
            layout.setErrorTextAppearance(R.style.error_appearance_must_be_filled);
        }
    }
}
