// Small working replacement for the AndroidX Fragment: the FragmentManager of a FragmentActivity moves
// it through attach, create, view (inflated into the container found by id in the activity), start and
// resume, and back down to detach. Results and permission answers come back through the host activity.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int state = INITIALIZING;
    FragmentManager manager;
    FragmentActivity host;
    int containerId;
    String tag;
    ViewGroup container;
    View view;
    private Bundle arguments;

    public Fragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public Context getContext() {
        return host;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public View getView() {
        return view;
    }

    // No detach() transaction exists here, so a fragment is never detached from the UI on its own.
    public final boolean isDetached() {
        return false;
    }

    public final Resources getResources() {
        return requireHost().getResources();
    }

    public final String getString(int resId) {
        return requireHost().getString(resId);
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void startActivity(Intent intent) {
        requireHost().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        manager.startForResult(this, requireHost(), intent, requestCode, false);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        Intent intent = requireHost().getPackageManager().buildRequestPermissionsIntent(permissions);
        manager.startForResult(this, host, intent, requestCode, true);
    }

    private FragmentActivity requireHost() {
        if (host == null)
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return host;
    }

    void moveTo(int target) {
        while (state < target) {
            // No onAttach or onCreate callback runs here, unlike AndroidX.
            if (state == INITIALIZING) {
                host = manager.host;
            } else if (state == CREATED) {
                if (containerId != 0) {
                    container = host.findViewById(containerId);
                    if (container == null)
                        throw new IllegalArgumentException("No view found for id 0x"
                                + Integer.toHexString(containerId) + " for fragment " + this);
                }
                // savedInstanceState is always null here, while AndroidX passes saved state after
                // recreation.
                view = onCreateView(host.getLayoutInflater(), container, null);
                if (view != null)
                    showView();
            } else if (state == VIEW_CREATED) {
                onStart();
            } else {
                onResume();
            }
            state++;
        }
        // Going down calls no onPause, onStop or onDestroyView, unlike AndroidX; only onDestroy
        // and onDetach run, in that order.
        while (state > target) {
            if (state == VIEW_CREATED) {
                if (view != null)
                    hideView();
                view = null;
                container = null;
            } else if (state == CREATED) {
                onDestroy();
                onDetach();
                host = null;
            }
            state--;
        }
    }

    void showView() {
        if (container != null)
            container.addView(view);
    }

    void hideView() {
        if (container != null)
            container.removeView(view);
    }
}
