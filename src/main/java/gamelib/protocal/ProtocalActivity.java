/*
 * Shows an agreement page in a full-screen WebView. onCreate inflates a layout found by name, lets
 * processIntent replace the default page address with an "xml_path" extra, sets the WebView to fit
 * wide pages, loads the chosen address, and wires a close view that finishes the activity.
 */
package gamelib.protocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import gamelib.util.LayoutUtil;

public class ProtocalActivity extends Activity {

    String xml_path = "http://agreement.example/info.aspx?s=xieyi";
    boolean textZoom = true;

    private WebView webView;

    @Override
    public void onContentChanged() {

        super.onContentChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutUtil.getLayoutResourceId(this, "protocal_activity"));

        webView = findViewById(LayoutUtil.getIdResourceId(this, "webview_compontent"));


        // This must run before loadUrl below, because it may swap xml_path; a missing extra keeps
        // the default address.
        processIntent(getIntent());


        WebSettings settings = webView.getSettings();
        // Together with the wide viewport, this scales the page out so its full width fits the
        // screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.supportZoom();


        webView.loadUrl(xml_path);

        findViewById(LayoutUtil.getIdResourceId(this, "iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }


    private void processIntent(Intent intent) {

        String url = intent.getStringExtra("xml_path");
        // TextUtils.isEmpty is true for both null and "", so only a non-empty extra replaces the
        // address; ProtocalApi passes an asset file URL here.
        if (!TextUtils.isEmpty(url)) {
            xml_path = url;
            textZoom = false;
        }
    }
}
