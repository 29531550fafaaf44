/*
 * Builds the consent screen in code, with no layout resource: a vertical column holding the
 * message and two buttons. The result leaves only through ConsentManager, which each button writes
 * before it finishes the activity.
 */
package com.tellerix.internal.consent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The consent form: agree stores status 1, decline stores 2, and either closes the form.
 */
public class ConsentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 density-independent pixels converted to pixels and truncated; at density 2.0 the
        // padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        message.setText("We and our ad partners use data about this device to show ads. "
                + "Do you agree to ads personalised to you? If you decline, you still see ads, "
                + "but they are not personalised.");
        layout.addView(message);
        // Framework ids, so code outside can find the buttons with findViewById.
        layout.addView(choice(android.R.id.button1, "Agree", 1));
        layout.addView(choice(android.R.id.button2, "Decline", 2));
        setContentView(layout);
    }

    private Button choice(int id, String text, final int status) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is stored before finish, so whatever resumes next already reads it.
                ConsentManager.getInstance(ConsentActivity.this).setConsentStatus(status);
                finish();
            }
        });
        return button;
    }
}
