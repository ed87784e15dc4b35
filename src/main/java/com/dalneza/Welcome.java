/*
 * Gates the app behind a one-time privacy agreement, kept as the boolean "agree_checked" in the
 * private "pref" preferences file. Each entry point returns at once once that flag is true. The
 * one-argument init shows a dialog that renders the raw policy resource as HTML; its agree button
 * sets the flag and its exit button finishes the activity. The two-argument init instead inflates
 * an inline layout into a container, whose continue button sets the flag and hides the layout,
 * with a styled policy link below. Both paths write the flag with commit, so the very next check
 * already sees it.
 */
package com.dalneza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.photosuit.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Welcome {

    /**
     * Checks the flag only to skip the call; showAlert repeats the same check, so it can also be
     * reached safely from elsewhere.
     */
    public static void init(Activity context) {
        SharedPreferences pref = context.getSharedPreferences("pref", Activity.MODE_PRIVATE);
        boolean status = pref.getBoolean("agree_checked", false);

        if (status) {
            return;
        }

        showAlert(context);
    }

    /**
     * parentContainer must be the id of a RelativeLayout in the activity's current content, or the
     * cast fails. The inflated layout must contain text_welcome and btn_continue.
     */
    public static void init(final Activity activity, int parentContainer) {
        SharedPreferences pref = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
        boolean status = pref.getBoolean("agree_checked", false);

        if (status) {
            return;
        }

        RelativeLayout container = (RelativeLayout) activity.findViewById(parentContainer);
        // attachToRoot false makes inflate return the new layout itself rather than the container,
        // so v can be hidden later; it is attached exactly once by addView.
        final View v = activity.getLayoutInflater().inflate(R.layout.layout_privacy, container, false);
        container.addView(v);

        TextView tv = (TextView) v.findViewById(R.id.text_welcome);

        View btnContinue = v.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SharedPreferences pref = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
                // commit writes synchronously, so a later init in this or a new process finds true
                // and skips the layout.
                pref.edit().putBoolean("agree_checked", true).commit();
                // Hide the whole privacy layout, not just the button
                v.setVisibility(View.GONE);
            }
        });

        // super.updateDrawState applies the default link look, then the colour is replaced with
        // blue; tapping the span performs no action.
        ClickableSpan nullMethodClickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
            }

            @Override
            public void onClick(View view) {
            }
        };

        String privacyText = "By Continueing you agreed to our ";

        SpannableStringBuilder spanTxt = new SpannableStringBuilder(privacyText);
        // privacyText is 33 characters and the appended text 15, so the builder holds 48: bold
        // italic covers 33 to 48 and the clickable range 34 to 48.
        spanTxt.append(" Privacy Policy");
        // Bold italic covers the appended " Privacy Policy", including its leading space.
        spanTxt.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC),
                privacyText.length(), spanTxt.length(), 0);

        // Only "Privacy Policy" is clickable, not the space before it.
        spanTxt.setSpan(nullMethodClickableSpan,
                spanTxt.length() - ("Privacy Policy".length()),
                spanTxt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod a ClickableSpan never receives taps; the SPANNABLE buffer
        // type keeps the spans on the displayed text.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    /**
     * The builder gets its title and buttons even when reading the policy fails, so a dialog is
     * always shown while the flag is false.
     */
    private static void showAlert(final Activity context) {
        SharedPreferences pref = context.getSharedPreferences("pref", Activity.MODE_PRIVATE);
        boolean status = pref.getBoolean("agree_checked", false);

        if (status) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Privacy Policy");

        // Reads the policy resource line by line and re-adds each newline; Html.fromHtml then
        // treats those newlines as plain whitespace.
        try {
            Resources res = context.getResources();
            InputStream is = res.openRawResource(R.raw.policy);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuilder sBuilder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sBuilder.append(line);
                sBuilder.append("\n");
            }
            reader.close();
            String msgBody = sBuilder.toString();

            ScrollView scrollView = new ScrollView(context);

            TextView tv = new TextView(context);
            // Padding values are raw pixels, not density-scaled.
            tv.setPadding(32, 10, 32, 10);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(Html.fromHtml(msgBody));
            scrollView.addView(tv);

            builder.setView(scrollView);
        } catch (Exception e) {

        }
        // If reading or rendering the policy threw, the dialog reaches here with only its title,
        // so it still offers both buttons.
        builder.setPositiveButton("I Agree",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences pref = context
                                .getSharedPreferences("pref", Activity.MODE_PRIVATE);
                        pref.edit().putBoolean("agree_checked", true).commit();

                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("Exit",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining closes the activity without setting the flag, so the next init
                        // shows the dialog again.
                        context.finish();
                    }
                });

        // Posting the show lets callers reach this from any thread; on the UI thread runOnUiThread
        // runs it immediately.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                builder.create().show();
            }
        });
    }
}
