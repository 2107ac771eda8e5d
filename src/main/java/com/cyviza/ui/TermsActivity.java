/*
 * Shows the terms text: readDisclaimer loads the raw disclaimer resource into a field and onCreate
 * renders it as HTML in the terms TextView.
 */
package com.cyviza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyviza.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TermsActivity extends Activity {

    protected static final int TIMER_RUNTIME = 10000;
    protected ProgressBar mProgressBar;
    private int progressBarStatus;
    String disclaimerText;


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_terms_condition);
        // Must run before setText, which reads the disclaimerText it fills.
        readDisclaimer();
        TextView tv = (TextView) findViewById(R.id.terms);
        tv.setText(Html.fromHtml(disclaimerText));

    }

    /**
     * Reads the raw disclaimer resource into disclaimerText.
     */
    public void readDisclaimer() {

        InputStream inputStream = getResources().openRawResource(R.raw.disclaimer);


        BufferedReader in =
                new BufferedReader(new InputStreamReader(inputStream));

        String line;
        // Reset first so a second call does not append to earlier text.
        disclaimerText = "";
        try {
            while ((line = in.readLine()) != null) disclaimerText += line;
            inputStream.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
