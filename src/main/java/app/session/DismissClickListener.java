/*
 * Button handler that only dismisses its dialog. It keeps kind, but both branches do the same
 * thing, and its two shared instances can be reused by any dialog.
 */
package app.session;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

	public final int kind;

	public static final DismissClickListener plain = new DismissClickListener(0);
	public static final DismissClickListener checkInDismiss = new DismissClickListener(1);

	public DismissClickListener(int kind) {
		this.kind = kind;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				dialog.dismiss();
				break;
			}
			default: {
				dialog.dismiss();
				break;
			}
		}
	}
}
