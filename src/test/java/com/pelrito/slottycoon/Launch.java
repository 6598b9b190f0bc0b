package com.pelrito.slottycoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import compliance.ComplianceServer;

import static org.robolectric.Shadows.shadowOf;

//The app's start under Robolectric, as Android's launcher (or a slottycoon:// link) would start it:
//mvn test -Dtest=Launch [-Dcampaign=NAME]
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        try (ComplianceServer server = new ComplianceServer()) {
            Context app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences(app.getString(R.string.preferences), Context.MODE_PRIVATE)
                    .edit().putString("Analytics", server.complianceUrl()).commit();

            String campaign = System.getProperty("campaign", "");
            Intent intent = campaign.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent(Intent.ACTION_VIEW, Uri.parse("slottycoon://open?ref=" + Uri.encode(campaign)));
            intent.setClass(app, MainActivity.class);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

            ViewGroup mainLayout = main.findViewById(R.id.mainLayout);
            LoopbackServer.waitFor(() -> mainLayout.getChildCount() > 0 || shadowOf(main).peekNextStartedActivity() != null);

            Intent login = shadowOf(main).getNextStartedActivity();
            if (login != null) {
                LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
                System.out.println("LoginActivity started; its web view loaded " + loadedUrl(activity, R.id.loginLayout));
            } else {
                System.out.println("MainActivity's web view loaded " + loadedUrl(main, R.id.mainLayout));
            }
            System.out.println("Settings: " + Settings.getInstance());
        }
    }

    private static String loadedUrl(Activity activity, int layout) {
        ViewGroup group = activity.findViewById(layout);
        for (int i = group.getChildCount() - 1; i >= 0; i--)
            if (group.getChildAt(i) instanceof WebView)
                return ((WebView) group.getChildAt(i)).getUrl();
        return "nothing";
    }
}
