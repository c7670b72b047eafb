// Small working replacement for the AndroidX DialogFragment: a(manager, tag) adds it without a container,
// and its onCreateView view is shown in an android.app.Dialog. Dismissing the dialog removes the fragment.
package androidx.fragment.app;

import android.app.Dialog;

public class DialogFragment extends Fragment {

    private Dialog dialog;

    public DialogFragment() {
    }

    public void a(FragmentManager manager, String tag) {
        manager.a().a(0, this, tag).c();
    }

    @Override
    void showView() {
        // AndroidX builds the dialog in onCreateDialog; this one always uses a plain Dialog.
        Dialog shown = new Dialog(host);
        dialog = shown;
        shown.setContentView(view);
        shown.setOnDismissListener(d -> {
            if (dialog == shown) {
                dialog = null;
                manager.remove(this);
            }
        });
        shown.show();
    }

    @Override
    void hideView() {
        Dialog shown = dialog;
        dialog = null;
        if (shown != null)
            shown.dismiss();
    }
}
