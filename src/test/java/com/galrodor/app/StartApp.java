package com.galrodor.app;

import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.galrodor.app.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: Splash, the phone sign-in screen, AdRoll, then what MainActivity shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = AppHost.startApp("+15550100").get();
        System.out.println("Reached " + main.getClass().getSimpleName());
        for (TextView view : AppHost.all(main.getWindow().getDecorView(), TextView.class))
            if (view.isShown() && view.getText().length() > 0)
                System.out.println("  " + view.getText());
        assertNotNull(AppHost.text(main.getWindow().getDecorView(), main.getString(R.string.app_name)));
    }
}
