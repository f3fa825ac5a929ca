package app.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renritix.tiklive.R;

/**
 * Bottom sheet that shows the web page at url under title (MainActivity opens it for the privacy
 * policy).
 */
public class WebSheetFragment extends BottomSheetDialogFragment {
    public String url;
    public String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.web_sheet, container, false);
        TextView titleText = v.findViewById(R.id.titleText);
        titleText.setText(title);
        WebView webView = v.findViewById(R.id.webView);
        // Links stay inside the sheet instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return v;
    }
}
