/*
 * Collects a registration form, checks it, and hands the entered data to a mail app as a formatted
 * message. onCreateView inflates the layout, binds the views into fields, attaches listeners,
 * styles the header from the hosting FairTabActivity and starts with the send button disabled.
 * Every edit in one of the seven mandatory fields reruns a cheap emptiness check that enables or
 * disables the button and clears that field's error mark. Pressing the button runs the stricter
 * per-field validation. Only when that passes is an HTML body built, converted to styled text and
 * sent through a chooser, with the event name and date as subject.
 */
package com.norrovio.android.event.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.Properties;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Fragment to register for the event. A mail intent opens up where the user gets displayed all fields which
 * need to be submitted to register for the event.
 */
public class RegistrationFragment extends Fragment
{
    /**
     * Root of the inflated layout. initViews looks up every other view from it, so it must be set
     * before any of them are used.
     */
    private View content;
    private EditText etLastname;
    private EditText etFirstname;
    private EditText etCompany;
    private EditText etStreetAndNo;
    private EditText etPostcodeAndCity;
    private EditText etPhone;
    private EditText etMail;
    /**
     * Optional fields have no text watcher and no validation, so they never affect the button.
     * They are copied into the mail as typed.
     */
    private EditText etSecondParticipant;
    private EditText etCouponCode;
    /**
     * Optional flag. Its checked state is flipped by the click listener and read only when the
     * mail body is built.
     */
    private CheckedTextView ctvStudentBonus;
    /**
     * Send button, enabled only while checkMandatoryFields reports all seven mandatory fields
     * non-empty.
     */
    private Button btRegistration;
    private LinearLayout llRegistrationHeader;
    private TextView tvRegistrationHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without a parent container there is nowhere to attach the view, so no layout is inflated
        // and the fragment shows nothing.
        if (container == null)
        {
            return null;
        }

        content = inflater.inflate(R.layout.registration, container, false);

        // Views must be bound first, since every following step dereferences the fields set here.
        initViews();

        setOnClickListener();

        setOnTextChangeListener();

        setHeaderTextAndColor();

        // The form starts empty, so the button starts disabled. The text watchers switch it on
        // once all mandatory fields hold text.
        disableRegistrationButton();

        return content;
    }

    /**
     * Initializes all views which are needed to be manipulated within the fragment.
     */
    private void initViews()
    {
        llRegistrationHeader = (LinearLayout) content.findViewById(R.id.llRegistrationHeader);
        tvRegistrationHeader = (TextView) content.findViewById(R.id.tvRegistrationHeader);

        etLastname = (EditText) content.findViewById(R.id.etLastname);
        etFirstname = (EditText) content.findViewById(R.id.etFirstname);
        etCompany = (EditText) content.findViewById(R.id.etCompany);
        etStreetAndNo = (EditText) content.findViewById(R.id.etStreetAndNo);
        etPostcodeAndCity = (EditText) content.findViewById(R.id.etPostcodeAndCity);
        etPhone = (EditText) content.findViewById(R.id.etPhone);
        etMail = (EditText) content.findViewById(R.id.etMail);
        etSecondParticipant = (EditText) content.findViewById(R.id.etSecondParticipant);
        etCouponCode = (EditText) content.findViewById(R.id.etCouponCode);

        ctvStudentBonus = (CheckedTextView) content.findViewById(R.id.ctvStudentBonus);
        btRegistration = (Button) content.findViewById(R.id.btRegistration);
    }

    /**
     * Sets the listeners for all buttons needed.
     */
    private void setOnClickListener()
    {
        // CheckedTextView does not change its checked state on click by itself, so the listener
        // toggles it explicitly.
        ctvStudentBonus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ctvStudentBonus.toggle();
            }
        });

        btRegistration.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The enabled state only proves the mandatory fields are non-empty. This stricter
                // pass checks length and characters and marks each failing field, and nothing is
                // sent if any field fails.
                if (validateInput())
                {
                    // The subject stays empty when the fragment has no activity. Otherwise it is
                    // the same event name and date text shown in the header.
                    String header = "";
                    FairTabActivity parent = (FairTabActivity) getActivity();

                    if (parent != null)
                    {
                        header = getHeaderText(parent);
                    }

                    String body = createEmailBody();

                    // ACTION_SEND with an HTML type and a recipient array lets mail apps prefill
                    // recipient, subject and body. The chooser lets the user pick which app sends
                    // it.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/html");
                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { Properties.getRegistrationToEmail(getActivity().getApplicationContext()) });
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, header);
                    // The body is passed as styled text rather than raw HTML, so labels appear
                    // bold and each field sits on its own line.
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, fromHtml(body));
                    startActivity(Intent.createChooser(intent, getString(R.string.reg_send_mail)));
                }
            }
        });
    }

    /**
     * Converts an HTML string to styled text and picks the API by platform level. From Android N
     * on, the two-argument form with legacy mode is used; earlier levels only have the
     * single-argument form. Example: "<b>Name:</b> A<br />" becomes a bold "Name:" followed by "A"
     * and a line break.
     */
    public Spanned fromHtml(String html)
    {
        Spanned result;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        else
        {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Sets the listeners for all input fields needed.
     */
    private void setOnTextChangeListener()
    {
        // Each of the seven mandatory fields gets the same watcher. After every edit it recomputes
        // whether all mandatory fields are filled and sets the button to match, then clears the
        // error mark validateInput may have put on this field once the field holds text. Only
        // afterTextChanged does work; the other two callbacks are required by the interface.
        etLastname.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void afterTextChanged(Editable s)
            {
                if (checkMandatoryFields())
                {
                    enableRegistrationButton();
                }
                else
                {
                    disableRegistrationButton();
                }

                // The error is cleared as soon as the field is non-empty, even if it was a length
                // or character error. validateInput sets it again on the next press if the problem
                // remains.
                if(!EventTextUtils.isEmpty(s.toString()))
                {
                    etLastname.setError(null);
                }
            }
        });
        etFirstname.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void afterTextChanged(Editable s)
            {
                if (checkMandatoryFields())
                {
                    enableRegistrationButton();
                }
                else
                {
                    disableRegistrationButton();
                }

                if(!EventTextUtils.isEmpty(s.toString()))
                {
                    etFirstname.setError(null);
                }
            }
        });
        etCompany.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void afterTextChanged(Editable s)
            {
                if (checkMandatoryFields())
                {
                    enableRegistrationButton();
                }
                else
                {
                    disableRegistrationButton();
                }

                if(!EventTextUtils.isEmpty(s.toString()))
                {
                    etCompany.setError(null);
                }
            }
        });
        etStreetAndNo.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void afterTextChanged(Editable s)
            {
                if (checkMandatoryFields())
                {
                    enableRegistrationButton();
                }
                else
                {
                    disableRegistrationButton();
                }

                if(!EventTextUtils.isEmpty(s.toString()))
                {
                    etStreetAndNo.setError(null);
                }
            }
        });
        etPostcodeAndCity.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void afterTextChanged(Editable s)
            {
                if (checkMandatoryFields())
                {
                    enableRegistrationButton();
                }
                else
                {
                    disableRegistrationButton();
                }

                if(!EventTextUtils.isEmpty(s.toString()))
                {
                    etPostcodeAndCity.setError(null);
                }
            }
        });
        // Phone and mail use the same watcher. The second participant and coupon fields get none
        // because they are optional.
        etPhone.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void afterTextChanged(Editable s)
            {
                if (checkMandatoryFields())
                {
                    enableRegistrationButton();
                }
                else
                {
                    disableRegistrationButton();
                }

                if(!EventTextUtils.isEmpty(s.toString()))
                {
                    etPhone.setError(null);
                }
            }
        });
        etMail.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void afterTextChanged(Editable s)
            {
                if (checkMandatoryFields())
                {
                    enableRegistrationButton();
                }
                else
                {
                    disableRegistrationButton();
                }

                if(!EventTextUtils.isEmpty(s.toString()))
                {
                    etMail.setError(null);
                }
            }
        });
    }

    /**
     * Sets the headline of the screen and its colors.
     */
    private void setHeaderTextAndColor()
    {
        // Header styling depends on colors and event data held by the hosting activity. When no
        // activity is attached, nothing is changed.
        FairTabActivity parent = (FairTabActivity) getActivity();

        if (parent != null)
        {
            String bgColorText = parent.getBgColor();
            String fontColorText = parent.getFontColor();

            // Both colors must be present, so the header never gets a background without a
            // matching text color. Color.parseColor throws IllegalArgumentException for a string
            // it cannot parse.
            if (bgColorText != null && fontColorText != null)
            {
                llRegistrationHeader.setBackgroundColor(Color.parseColor(bgColorText));
                tvRegistrationHeader.setTextColor(Color.parseColor(fontColorText));
            }

            String dateName = getHeaderText(parent);

            // The header row is shown only when there is text for it. Otherwise it is collapsed
            // and takes no space.
            if (!EventTextUtils.isEmpty(dateName))
            {
                llRegistrationHeader.setVisibility(View.VISIBLE);
                tvRegistrationHeader.setText(dateName);
            } else
            {
                llRegistrationHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds "<event name>, <formatted start date>". The start time in milliseconds is loaded into
     * a Calendar in the default time zone and formatted with the pattern from the date string
     * resource. Example: a name of Expo gives "Expo, " followed by the start date in the
     * resource's pattern. It is used both for the header and the mail subject, so the two always
     * match.
     */
    private String getHeaderText(FairTabActivity activity)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(activity.getEventStart());

        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.date));
        return activity.getEventName() + ", " + dateFormat.format(cal.getTime());
    }

    /**
     * Checks all mandatory fields of the registration form. When all fields are filled out,
     * the registration button is enabled. No checking is done here of the input. This method
     * is just for the enabling of the button.
     *
     * @return returns true when all fields are filled out. False otherwise.
     */
    private boolean checkMandatoryFields()
    {
        // Each field is checked even after one fails, and the result is false if any single
        // mandatory field is empty.
        boolean isValidataionSuccessfull = true;

        if (EventTextUtils.isEmpty(etLastname.getText().toString()))
        {
            isValidataionSuccessfull = false;
        }

        if (EventTextUtils.isEmpty(etFirstname.getText().toString()))
        {
            isValidataionSuccessfull = false;
        }

        if (EventTextUtils.isEmpty(etCompany.getText().toString()))
        {
            isValidataionSuccessfull = false;
        }

        if (EventTextUtils.isEmpty(etStreetAndNo.getText().toString()))
        {
            isValidataionSuccessfull = false;
        }

        if (EventTextUtils.isEmpty(etPostcodeAndCity.getText().toString()))
        {
            isValidataionSuccessfull = false;
        }

        if (EventTextUtils.isEmpty(etPhone.getText().toString()))
        {
            isValidataionSuccessfull = false;
        }

        if (EventTextUtils.isEmpty(etMail.getText().toString()))
        {
            isValidataionSuccessfull = false;
        }

        return isValidataionSuccessfull;
    }

    /**
     * Here a detailed validation is done for each field of the registration form. When one
     * field is missed or more fields are missed, the user will get detailed information of error. The
     * error is writen within the input field.
     *
     * @return returns true when all fields are filled out. False otherwise.
     */
    private boolean validateInput()
    {
        // Starts true and is cleared by any failing field. Every field is still checked, so all
        // errors show in one pass, and the method returns true only if none failed.
        boolean isValidataionSuccessfull = true;

        // Each name-like field goes through three ordered checks, and only the first one that
        // fails sets an error: empty, then length 1 to 40, then allowed characters. Example:
        // "Anna-Maria" passes and "Anna2" fails the character check. A 41-character name fails the
        // length check and never reaches the character check.
        if (EventTextUtils.isEmpty(etLastname.getText().toString()))
        {
            etLastname.setError(getString(R.string.reg_lastname_error));
            isValidataionSuccessfull = false;
        }
        else
        {
            // The dot does not match line terminators, so text containing a line break also fails
            // this length check.
            if (!etLastname.getText().toString().matches("^.{1,40}$"))
            {
                etLastname.setError(getString(R.string.reg_error_length_40));
                isValidataionSuccessfull = false;
            }
            else
            {
                // Only letters (umlauts and accents too), hyphen, dot, comma and whitespace pass.
                // Digits are rejected.
                if (!etLastname.getText().toString().matches("^[\\p{L}\\-\\.,\\s]*$"))
                {
                    etLastname.setError(getString(R.string.reg_error_character_nonumbers));
                    isValidataionSuccessfull = false;
                }
            }
        }

        if (EventTextUtils.isEmpty(etFirstname.getText().toString()))
        {
            etFirstname.setError(getString(R.string.reg_firstname_error));
            isValidataionSuccessfull = false;
        }
        else
        {
            if (!etFirstname.getText().toString().matches("^.{1,40}$"))
            {
                etFirstname.setError(getString(R.string.reg_error_length_40));
                isValidataionSuccessfull = false;
            }
            else
            {
                if (!etFirstname.getText().toString().matches("^[\\p{L}\\-\\.,\\s]*$"))
                {
                    etFirstname.setError(getString(R.string.reg_error_character_nonumbers));
                    isValidataionSuccessfull = false;
                }
            }
        }

        // Company uses the same length and character rules as the names, so a company name
        // containing digits is rejected.
        if (EventTextUtils.isEmpty(etCompany.getText().toString()))
        {
            etCompany.setError(getString(R.string.reg_company_error));
            isValidataionSuccessfull = false;
        }
        else
        {
            if (!etCompany.getText().toString().matches("^.{1,40}$"))
            {
                etCompany.setError(getString(R.string.reg_error_length_40));
                isValidataionSuccessfull = false;
            }
            else
            {
                if (!etCompany.getText().toString().matches("^[\\p{L}\\-\\.,\\s]*$"))
                {
                    etCompany.setError(getString(R.string.reg_error_character_nonumbers));
                    isValidataionSuccessfull = false;
                }
            }
        }

        if (EventTextUtils.isEmpty(etStreetAndNo.getText().toString()))
        {
            etStreetAndNo.setError(getString(R.string.reg_streetandno_error));
            isValidataionSuccessfull = false;
        }
        else
        {
            // Street and number may be up to 60 characters. Example: "Main Street 12a" passes both
            // checks, while "Main St. 12/1" fails the character check because of the slash.
            if (!etStreetAndNo.getText().toString().matches("^.{1,60}$"))
            {
                etStreetAndNo.setError(getString(R.string.reg_error_length_60));
                isValidataionSuccessfull = false;
            }
            else
            {
                // Street allows letters (umlauts and accents too), digits, dot, hyphen and
                // whitespace, but unlike the name fields, no comma.
                if (!etStreetAndNo.getText().toString().matches("^[\\p{L}0-9\\.\\-\\s]*$"))
                {
                    etStreetAndNo.setError(getString(R.string.reg_error_character_withnumbers));
                    isValidataionSuccessfull = false;
                }
            }
        }

        if (EventTextUtils.isEmpty(etPostcodeAndCity.getText().toString()))
        {
            etPostcodeAndCity.setError(getString(R.string.reg_postcodeandcity_error));
            isValidataionSuccessfull = false;
        }
        else
        {
            // Postcode and city are checked only for a length of at least 8 characters, with no
            // upper bound and any characters allowed. Example: "12345 Ab" is exactly 8 and passes,
            // while "1234 Ab" fails.
            if (!etPostcodeAndCity.getText().toString().matches("^.{8,}$"))
            {
                etPostcodeAndCity.setError(getString(R.string.reg_error_length_8));
                isValidataionSuccessfull = false;
            }
        }

        if (EventTextUtils.isEmpty(etPhone.getText().toString()))
        {
            etPhone.setError(getString(R.string.reg_phone_error));
            isValidataionSuccessfull = false;
        }
        else
        {
            // Phone needs at least 3 characters of any kind, and its content is not checked
            // further.
            if (!etPhone.getText().toString().matches("^.{3,}$"))
            {
                etPhone.setError(getString(R.string.reg_error_length_3));
                isValidataionSuccessfull = false;
            }
        }

        if (EventTextUtils.isEmpty(etMail.getText().toString()))
        {
            etMail.setError(getString(R.string.reg_mail_error));
            isValidataionSuccessfull = false;
        }
        else
        {
            // Mail length must lie between 6 and 241 characters before the format check runs.
            if (!etMail.getText().toString().matches("^.{6,241}$"))
            {
                etMail.setError(getString(R.string.reg_error_length_241));
                isValidataionSuccessfull = false;
            }
            else
            {
                if (!etMail.getText().toString().matches("^([a-zA-Z0-9\\-\\_\\+]+)([\\.][a-zA-Z0-9\\-\\_]+)*@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"))
                {
                    etMail.setError(getString(R.string.reg_mail_error_format));
                    isValidataionSuccessfull = false;
                }
            }
        }

        return isValidataionSuccessfull;
    }

    /**
     * This method creates the email body to place all the needed field from the registration
     * form into the mail.
     *
     * @return Returns the body of the email as type string.
     */
    private String createEmailBody()
    {
        // The checkbox state is turned into a localized yes or no text for the mail.
        String studentBonus = getString(R.string.no);

        if (ctvStudentBonus.isChecked())
        {
            studentBonus = getString(R.string.yes);
        }

        // using html here, so no linebreaks are needed in the text
        String body = "<b>" + getString(R.string.reg_lastname) + ":</b> " + etLastname.getText().toString() + "<br />";
        // Every field, mandatory or optional, becomes one bold label followed by its value and a
        // break. Empty optional fields still appear, with an empty value.
        body += "<b>" + getString(R.string.reg_firstname) + ":</b> " + etFirstname.getText().toString() + "<br />";
        body += "<b>" + getString(R.string.reg_company) + ":</b> " + etCompany.getText().toString() + "<br />";
        body += "<b>" + getString(R.string.reg_streetandno) + ":</b> " + etStreetAndNo.getText().toString() + "<br />";
        body += "<b>" + getString(R.string.reg_postcodeandcity) + ":</b> " + etPostcodeAndCity.getText().toString() + "<br />";
        body += "<b>" + getString(R.string.reg_phone) + ":</b> " + etPhone.getText().toString() + "<br />";
        body += "<b>" + getString(R.string.reg_mail) + ":</b> " + etMail.getText().toString() + "<br />";
        body += "<b>" + getString(R.string.reg_secondparticipant) + ":</b> " + etSecondParticipant.getText().toString() + "<br />";
        body += "<b>" + getString(R.string.reg_studentbonus) + ":</b> " + studentBonus + "<br />";
        body += "<b>" + getString(R.string.reg_couponcode) + ":</b> " + etCouponCode.getText().toString() + "<br />";

        return body;
    }

    /**
     * Disables the registration button.
     */
    private void disableRegistrationButton()
    {
        // Disabling alone would leave the text looking active, so the text color is switched to
        // the disabled color as well. getContext must be non-null, which holds while the fragment
        // is attached.
        btRegistration.setEnabled(false);
        btRegistration.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledButton));
    }

    /**
     * Enables the registration button.
     */
    private void enableRegistrationButton()
    {
        // Counterpart to disableRegistrationButton: it restores white text along with the enabled
        // state.
        btRegistration.setEnabled(true);
        btRegistration.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
    }
}
