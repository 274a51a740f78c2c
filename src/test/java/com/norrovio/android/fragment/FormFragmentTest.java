/*
 * Checks that FormFragment enables a form's button only while all of its mandatory fields hold
 * text. The nested RegistrationForm builds three text fields and a button in code, marks fields 1
 * and 2 as mandatory through setIds, and receives the enabled state through setButtonEnabled. The
 * test adds the fragment to a started activity and types into the fields, checking the button
 * after each change.
 */
package com.norrovio.android.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrovio.android.event.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormFragmentTest {

    /** A caller's form: name and e-mail are mandatory, the note is not. */
    public static class RegistrationForm extends FormFragment {
        /**
         * Kept as a field so setButtonEnabled and the test can reach the button.
         */
        Button send;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout form = new LinearLayout(getContext());
            // Plain view ids 1 to 3 let the test find each field with findViewById.
            for (int id = 1; id <= 3; id++) {
                EditText field = new EditText(getContext());
                field.setId(id);
                form.addView(field);
            }
            send = new Button(getContext());
            // The button starts disabled, because no mandatory field holds text yet.
            send.setEnabled(false);
            form.addView(send);
            // Only fields 1 and 2 are mandatory; field 3 is the note.
            setIds(1, 2);
            return form;
        }

        /**
         * The hook through which FormFragment reports whether every mandatory field is filled.
         */
        @Override
        protected void setButtonEnabled(boolean enabled) {
            send.setEnabled(enabled);
        }
    }

    @Test
    public void buttonIsEnabledOnlyWhileAllMandatoryFieldsAreFilled() {
        FragmentActivity activity = new AppHost().start(FragmentActivity.class, new Intent());
        RegistrationForm form = new RegistrationForm();
        // commitNow creates the fragment's view at once, so getView below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        View view = form.getView();

        ((EditText) view.findViewById(1)).setText("Ada");
        ((EditText) view.findViewById(3)).setText("Stand 12");
        // Field 3 is filled but field 2 is still empty, so the button stays disabled.
        assertFalse(form.send.isEnabled());
        ((EditText) view.findViewById(2)).setText("ada@example.org");
        assertTrue(form.send.isEnabled());
        ((EditText) view.findViewById(1)).setText("");
        // Emptying any mandatory field disables the button again.
        assertFalse(form.send.isEnabled());
    }
}
