/*
 * Shows a feedback web page inside a WebView by loading a remote feedback form. Its query string
 * carries the platform, the Android release and this app's version name. If the WebView reports a
 * load error, its client swaps in a local fallback page from the raw resources. All of this
 * happens in onCreateView, so the page is requested afresh each time the view is created.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.BaseAppMenuFragment;

/**
 * Feedback view.
 */
public class SetupFeedbackFragment extends BaseAppMenuFragment {
    /**
     * New instance.
     * @return {@link ch.garvanix.securihelp.activity.fragment.subfragments.SetupFeedbackFragment}
     */
    public static SetupFeedbackFragment newInstance() { return new SetupFeedbackFragment(); }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.setup_feedback_view, container, false);
        WebView web = (WebView) fragmentView.findViewById(R.id.mainWebView);
        PackageManager manager = getActivity().getPackageManager();
        // Stays empty when the package lookup fails, so the URL is then sent with an empty
        // appversion value.
        String versionName = "";
        String osName = Build.VERSION.RELEASE;
        try {
            // Looks up ContextHolder.PACKAGE_NAME rather than the running context's package; a
            // NameNotFoundException is swallowed below and leaves versionName empty.
            PackageInfo info = manager.getPackageInfo(ContextHolder.PACKAGE_NAME, PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //load local fallback html file
                view.loadUrl("file:///android_res/raw/feedback.html");
            }
        });
        String url = String.format("https://www.feedback-host.example/securihelp/feedback.php?platform=android&version=%s&appversion=%s", osName, versionName);
        web.loadUrl(url);
        return fragmentView;
    }
}
