/*
 * Shows a modal with a caller-given text and a second label picked by NeighborLogic. The
 * constructors are private, so instances come only from the static show, which builds, styles and
 * displays the dialog in one call. The dialog closes by its close button, by back, or by a touch
 * outside it.
 */
package com.telnozo.view.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnozo.xinyu.R;
import com.telnozo.zero.third.neighbor.NeighborEntry;
import com.telnozo.zero.third.neighbor.NeighborLogic;

public class QiandaoSuccessDialog extends Dialog {

    /**
     * Private, so callers cannot build an instance without the layout and styling done in show.
     */
    private QiandaoSuccessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private QiandaoSuccessDialog(Context context, int theme) {
        super(context, theme);
    }

    private QiandaoSuccessDialog(Context context) {
        super(context);
    }

    public static void show(Context context, String text) {
        final QiandaoSuccessDialog dialog = new QiandaoSuccessDialog(context, R.style.upgrade_prompt_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.qiandaosuccess, null);
        TextView fubi = (TextView) view.findViewById(R.id.fubi);
        // A null text shows as empty rather than as "null".
        fubi.setText(text == null ? "" : text);
        View vClose = view.findViewById(R.id.close);

        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView textView3 = (TextView) view.findViewById(R.id.textView3);
	    String lastLable = "";
	    // In neighbor mode the label is the current neighbor's coin unit followed directly by its
	    // coin value, with no separator; otherwise a fixed string resource is used.
	    if(NeighborLogic.getInstance().isNeighbor(context)) {
		    NeighborEntry currentNeighbor = NeighborLogic.getInstance().getCurrentNeighbor(null);
		    lastLable = currentNeighbor.appcoinunit + ""+currentNeighbor.appcoin;
	    } else {
		    lastLable = context.getString(R.string.st_text1021);
	    }
	    textView3.setText(lastLable);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // dimAmount 0.5 darkens what lies behind the dialog halfway; the attributes are set before
        // show so the first frame already uses them.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        dialog.show();

    }
}
