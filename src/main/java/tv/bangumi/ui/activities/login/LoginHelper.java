/*
 * Shows a message dialog whose OK button signs the user out: it clears the saved login data and,
 * only if that succeeds, dismisses the dialog, opens LoginActivity and finishes the caller. The
 * context must be an Activity, since it is cast to finish it or to show the failure toast.
 */
package tv.bangumi.ui.activities.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import tv.bangumi.R;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.util.DialogUtils;

public class LoginHelper {

	public static void showMessageDialog(final Context mContext) {
		DialogUtils mMessageDialog = new DialogUtils(mContext, R.style.Dialog_noFrame_Dim) {
			@Override
			public void okButton() {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				if (LoginPreferences.clearData(mContext)) {
					this.dismiss();
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				} else
					Toast.makeText((Activity) mContext, "清除用户信息失败，请重试",
							Toast.LENGTH_SHORT).show();
			}

			@Override
			public void middleButton() {

			}

			@Override
			public void cancelButton() {

			}
		};
		mMessageDialog.setLayout(R.layout.dialog_message);
		mMessageDialog.show();
	}
}
