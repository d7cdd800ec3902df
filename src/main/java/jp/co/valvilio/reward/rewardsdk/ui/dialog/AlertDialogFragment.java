package jp.co.valvilio.reward.rewardsdk.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;

/**
 * Simple OK dialog. The title and message come from the arguments, stored under the names that
 * AppConfig gives for "rewarddialogtitle" and "rewarddialogmessage" (see
 * ViewUtils.showLoadingDialog).
 */
@SuppressWarnings("deprecation")
public class AlertDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AppConfig config = AppConfig.getInstance();

        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(config.get("rewarddialogtitle")))
                .setMessage(args.getString(config.get("rewarddialogmessage")))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }
}
