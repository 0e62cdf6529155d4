/*
 * Handler that shows text posted by TestActivity in its showTextView.
 */
package com.velrotro.tpms;

import android.os.Handler;
import android.os.Message;

final class UiHandler extends Handler
{
	final TestActivity activity;

	UiHandler(TestActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void dispatchMessage(Message msg)
	{
		// super runs the usual callback handling first; only code 999 then sets the text.
		super.dispatchMessage(msg);
		if (msg.what == 999)
		{
			String txt = (String) msg.obj;
			this.activity.showTextView.setText(txt);
		}
	}
}
