/*
 * Shows a single button that opens the registration web page configured in the app properties in a
 * browser. When no address is configured, the button is disabled and no listener is attached.
 */
package com.norrovio.android.event.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovio.android.event.R;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.Properties;

public class RegistrationWithLinkFragment extends Fragment
{
    /**
     * Configured address, read in onCreateView and used again when the button is clicked.
     */
    String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without a parent container nothing is inflated, and the fragment shows no view.
        if (container == null)
        {
            return null;
        }

        final View content = inflater.inflate(R.layout.registration_with_link, container, false);

        Button button = (Button) content.findViewById(R.id.registration_with_link_button);

        // is needed later on
        mUrl = Properties.getRegistrationWithLinkUrl(getActivity().getApplicationContext());

        if (!EventTextUtils.isEmpty(mUrl))
        {
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // create intent and open browser
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                    // prepend a scheme when the link has none
                    if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://"))
                    {
                        // The prefixed value is stored back, so a later click sees the scheme and
                        // does not prefix it again. Uri.parse then yields an http address the
                        // browser can open.
                        mUrl = "http://" + mUrl;
                    }

                    browserIntent.setData(Uri.parse(mUrl));
                    startActivity(browserIntent);
                }
            });
        } else
        {
            button.setEnabled(false);
        }

        return content;
    }
}
