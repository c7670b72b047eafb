// Small working replacement for the AndroidX FragmentActivity: it owns one FragmentManager, moves its
// fragments along with its own lifecycle, pops the back stack on back before leaving, and hands results
// of fragment requests (codes with upper 16 bits set) to the fragment that asked.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FragmentActivity extends Activity {

    private final FragmentManager fragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.dispatch(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.dispatch(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragments.dispatch(Fragment.VIEW_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.dispatch(Fragment.INITIALIZING);
    }

    @Override
    public void onBackPressed() {
        if (fragments.c() > 0)
            fragments.a(null, 0);
        else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!fragments.deliver(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
}
