/*
 * Builds its form in code: two radio buttons for the default base and a typed base, a URL field
 * enabled only for the latter, and Cancel and Save buttons. onCreate preselects the choice from
 * the stored value. save validates the choice, stores the base and closes the screen, while Cancel
 * closes without storing anything. The stored value is the whole base URL, so endpoint paths are
 * appended to it directly.
 */
package com.norbetix.xmw.viewDraw;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetix.xmw.constants.XmwcsConstant;

/**
 * Chooses the server the app talks to. The choice is the base URL stored under "PREF_LIST" in the
 * default preferences, which the login screens read (PRODUSER_URL_BASE_CONTEXT when unset).
 * Offered are the default server and a base URL typed by the user.
 */
public class ServerSettings extends Activity {

    /**
     * Package-private key of the stored base URL in the default preferences.
     */
    static final String PREF_LIST = "PREF_LIST";

    private RadioButton defaultServer;
    private RadioButton otherServer;
    private EditText otherUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Server Settings");

        // 16 dp converted to pixels for the current screen density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        TextView heading = new TextView(this);
        heading.setText("Server");
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        layout.addView(heading);

        RadioGroup group = new RadioGroup(this);
        defaultServer = new RadioButton(this);
        // Generated ids let the group keep one button checked and let the listener compare
        // checkedId with otherServer's id.
        defaultServer.setId(View.generateViewId());
        defaultServer.setText("Default server: " + XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);
        otherServer = new RadioButton(this);
        otherServer.setId(View.generateViewId());
        otherServer.setText("Other server (base URL):");
        group.addView(defaultServer);
        group.addView(otherServer);
        layout.addView(group);

        otherUrl = new EditText(this);
        otherUrl.setSingleLine(true);
        otherUrl.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        otherUrl.setHint("http://host:port/pcdealer");
        layout.addView(otherUrl);

        // An unset key reads as the default base, so a fresh install opens with the default server
        // checked and the URL field disabled; a typed URL equal to the default also reopens as the
        // default choice.
        String current = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(PREF_LIST, XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);
        if (current.equals(XmwcsConstant.PRODUSER_URL_BASE_CONTEXT)) {
            defaultServer.setChecked(true);
            otherUrl.setEnabled(false);
        } else {
            otherServer.setChecked(true);
            otherUrl.setText(current);
        }
        // Keeps the URL field editable only while the other-server button is checked.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                otherUrl.setEnabled(checkedId == otherServer.getId());
            }
        });

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(cancel);
        buttons.addView(save);
        layout.addView(buttons);

        setContentView(layout);
    }

    /**
     * Stores the chosen base URL. A typed URL must be http(s) and is kept without a trailing '/',
     * because the endpoint paths are appended to it.
     */
    void save() {
        String url;
        if (otherServer.isChecked()) {
            url = otherUrl.getText().toString().trim();
            while (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            Uri uri = Uri.parse(url);
            // An empty entry has no scheme and fails, as does "host:8085/pcdealer", which parses
            // with scheme "host"; the error is shown on the field and nothing is stored.
            if (!("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) || TextUtils.isEmpty(uri.getHost())) {
                otherUrl.setError("Enter a base URL such as http://host:port/pcdealer");
                return;
            }
        } else {
            // Choosing the default stores the default base explicitly rather than removing the
            // key.
            url = XmwcsConstant.PRODUSER_URL_BASE_CONTEXT;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(PREF_LIST, url);
        // commit writes synchronously, so the value is stored before the screen closes.
        editor.commit();
        Toast.makeText(this, "Server set to " + url, Toast.LENGTH_SHORT).show();
        finish();
    }
}
