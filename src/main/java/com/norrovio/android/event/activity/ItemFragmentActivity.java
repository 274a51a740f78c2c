/*
 * Lets an item detail screen show a percentage progress dialog while an attachment downloads, and
 * cancel that download when the dialog is dismissed. The download task calls downloadStarted,
 * which opens the dialog under a private request code. A cancelled result reaches
 * onActivityResult, which uses the helper stored through setCidm to stop the download and then
 * clears it. Cancellation only has an effect if setCidm was called before the dialog returns.
 */
package com.norrovio.android.event.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.norrovio.android.dialog.activity.PercentageProgressDialog;
import com.norrovio.android.event.R;
import com.norrovio.android.event.task.LoadAttachmentTask;
import com.norrovio.android.event.util.CommonItemDetailMethods;

public class ItemFragmentActivity extends Fragment implements LoadAttachmentTask.DownloadTaskListener {

    /**
     * Request code used to recognise the dialog's result in onActivityResult.
     */
    private static final int DOWNLOAD_ATTACHMENT = 6;

    private CommonItemDetailMethods mCidm;

    @Override
    public void downloadStarted() {

        //add percentage download progress dialog
        Intent percentageProgressDialog = new Intent(getActivity().getApplicationContext(), PercentageProgressDialog.class);
        percentageProgressDialog.putExtra("headlineText", getString(R.string.attachment_loading_title));
        percentageProgressDialog.putExtra("negativeButtonText", getString(R.string.cancel));
        startActivityForResult(percentageProgressDialog, DOWNLOAD_ATTACHMENT);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent record) {

        switch(requestCode) {
            case DOWNLOAD_ATTACHMENT:
                // Only cancellation is acted on; any other result leaves the helper and its
                // download untouched.
                if( resultCode == Activity.RESULT_CANCELED ) {
                    if( mCidm != null ) {
                        mCidm.cancelAttachmentDownload();
                        // The helper is cleared after cancelling, so a repeated cancelled result
                        // cannot cancel twice.
                        setCidm(null);
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, record);

    }

    public CommonItemDetailMethods getCidm() {
        return mCidm;
    }

    public void setCidm(CommonItemDetailMethods mCidm) {
        this.mCidm = mCidm;
    }

}
