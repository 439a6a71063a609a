/*
 * Shows an update dialog built from a server-supplied map: verName is the title, verContent the
 * message, and verUrl is opened by the Update button. When the map marks the update forced, back
 * and outside touches cannot dismiss the dialog, and choosing Later ends the process.
 */
package com.rk.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.teldevia.RikiPoker.R;

import java.util.HashMap;

public class UpdateManager {

    private Context mContext;
    private HashMap<String, String> mData;

    public UpdateManager(Context context, HashMap<String, String> data) {
        mContext = context;
        mData = data;
    }

    public void checkUpdateInfo() {
        // Either flag set to the string "1" forces the update. A missing key or any other value
        // leaves it optional.
        final boolean force = "1".equals(mData.get("forceUpdate")) || "1".equals(mData.get("forceOffline"));
        new AlertDialog.Builder(mContext)
                .setIcon(R.drawable.icon)
                .setTitle(mData.get("verName"))
                .setMessage(mData.get("verContent"))
                .setCancelable(!force)
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Opens verUrl with ACTION_VIEW, so whichever app handles that
                                // URI, such as a market link, takes over.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mData.get("verUrl")));
                                mContext.startActivity(intent);
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("Later",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                // In the optional case, Later just closes the dialog.
                                if (force) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }
                        })
                .show();
    }
}
