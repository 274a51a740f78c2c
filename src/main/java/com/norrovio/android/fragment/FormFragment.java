package com.norrovio.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Compare the number of EditText fields after text change.
 * <p/>
 * After text change, check if the text is empty. All the empty fields must contain some
 * characters to proceed.
 * <p/>
 * Mandatory Ids must be set by {@link #setIds(int ...)}
 */
@Deprecated
public abstract class FormFragment extends Fragment {

	/**
	 * Each mandatory field owns one bit of mCurrentState. The button is enabled only when every
	 * bit is set.
	 */
	private int mMandatoryFieldIds[];

	private int mMandatorySuccess = 0;
	private int mCurrentState = 0;


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTextWatcher();
	}

	/**
	 * Must be called before onViewCreated, because watchers are attached only there.
	 */
	protected final void setIds(int... ids) {
		mMandatoryFieldIds = ids;
	}

	/**
	 * @param enabled
	 * 	true - when all the fields contain some data.
	 */
	protected abstract void setButtonEnabled(boolean enabled);

	private void setTextWatcher() {
		if (getView() == null || mMandatoryFieldIds == null) {
			return;
		}
		String mandatoryString = "";

		// Field i gets bit 1 << i, and each field adds one "1" to the string. Example: three
		// fields give "111", which is 7, all three bits.
		for (int i = 0; i < mMandatoryFieldIds.length; i++) {
			((EditText) getView().findViewById(mMandatoryFieldIds[i])).addTextChangedListener
					(new MandatoryTextWatcher(1 << i));
			mandatoryString += 1;
		}

		//calculate mMandatorySuccess
		mMandatorySuccess = Integer.parseInt(mandatoryString, 2);
	}

	private class MandatoryTextWatcher implements TextWatcher {

		private int mFieldBit;

		public MandatoryTextWatcher(int fieldBit) {
			mFieldBit = fieldBit;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s)) {
				// Sets or clears only this field's bit. Example: state 5 and the field with bit 2
				// emptied stays 5, and filling it gives 7.
				mCurrentState = mCurrentState | mFieldBit;
			} else {
				mCurrentState = mCurrentState & ~mFieldBit;
			}

			// Runs after every edit, even when the state did not change.
			setButtonEnabled(mCurrentState == mMandatorySuccess);
		}

	}
}
