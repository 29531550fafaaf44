// Stand-in helper shared by the ad SDK stand-ins: a small dialog standing for a full-screen ad.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ShownAd {
    private ShownAd() {
    }

    /** Shows one small android.app.Dialog standing for a full-screen ad. */
    public static Dialog show(Context context, String label, Runnable onClick, Runnable onComplete, Runnable onClose) {
        Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView ad = new TextView(context);
        ad.setId(android.R.id.button1);
        ad.setText(label + " ad: tap to open");
        ad.setClickable(true);
        ad.setPadding(48, 48, 48, 48);
        ad.setBackgroundColor(Color.rgb(0, 0, 139));
        ad.setTextColor(Color.WHITE);
        ad.setOnClickListener(v -> run(onClick));
        layout.addView(ad);

        if (onComplete != null) {
            Button complete = new Button(context);
            complete.setId(android.R.id.button3);
            complete.setText("Watch to end");
            complete.setOnClickListener(v -> onComplete.run());
            layout.addView(complete);
        }

        Button close = new Button(context);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            run(onClose);
        });
        layout.addView(close);

        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
