// Small working replacement for the AndroidX FragmentManager of one FragmentActivity: begin (a()),
// findFragmentByTag (a(String), added fragments only), popBackStack (a(String,int)) and the back stack
// count (c()). Transactions run synchronously; added fragments follow the activity's state. Results of
// requests started from a fragment carry (request index + 1) << 16 in their code and go back to it.
package androidx.fragment.app;

import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    public static final int POP_BACK_STACK_INCLUSIVE = 1;

    final FragmentActivity host;
    private final List<Fragment> added = new ArrayList<>();
    private final List<FragmentTransaction> backStack = new ArrayList<>();
    private final List<Fragment> requesters = new ArrayList<>();
    private final List<Boolean> permissionRequests = new ArrayList<>();
    private int state = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction a() {
        return new FragmentTransaction(this);
    }

    /**
     * AndroidX findFragmentByTag also finds fragments that were removed but are still held by a
     * back stack entry, which this search never returns.
     */
    public Fragment a(String tag) {
        for (int i = added.size() - 1; i >= 0; i--)
            if (tag != null && tag.equals(added.get(i).tag))
                return added.get(i);
        return null;
    }

    /**
     * The pop runs at once, whereas AndroidX popBackStack only queues the pop for later.
     */
    public void a(String name, int flags) {
        int keep = backStack.size() - 1;
        if (name != null) {
            keep = backStack.size();
            while (keep > 0 && !name.equals(backStack.get(keep - 1).name))
                keep--;
            if (keep == 0)
                return;
        }
        if ((flags & POP_BACK_STACK_INCLUSIVE) != 0)
            keep = name == null ? 0 : keep - 1;
        while (backStack.size() > Math.max(keep, 0))
            backStack.remove(backStack.size() - 1).reverse();
    }

    public int c() {
        return backStack.size();
    }

    int execute(FragmentTransaction transaction, boolean addToBackStack) {
        transaction.run();
        if (!addToBackStack)
            return -1;
        backStack.add(transaction);
        return backStack.size() - 1;
    }

    List<Fragment> inContainer(int containerId) {
        List<Fragment> found = new ArrayList<>();
        for (Fragment fragment : added)
            if (fragment.containerId == containerId)
                found.add(fragment);
        return found;
    }

    /**
     * Adding a fragment that is already added is silently ignored here, whereas AndroidX throws an
     * IllegalStateException.
     */
    void add(Fragment fragment) {
        if (added.contains(fragment))
            return;
        fragment.manager = this;
        added.add(fragment);
        fragment.moveTo(state);
    }

    void remove(Fragment fragment) {
        if (added.remove(fragment))
            fragment.moveTo(Fragment.INITIALIZING);
    }

    void dispatch(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<>(added))
            if (added.contains(fragment))
                fragment.moveTo(newState);
    }

    void startForResult(Fragment fragment, FragmentActivity activity, Intent intent, int requestCode,
                        boolean permissions) {
        if ((requestCode & 0xffff0000) != 0)
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        requesters.add(fragment);
        permissionRequests.add(permissions);
        activity.startActivityForResult(intent, (requesters.size() << 16) + requestCode);
    }

    boolean deliver(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >>> 16) - 1;
        if (index < 0 || index >= requesters.size())
            return false;
        Fragment fragment = requesters.set(index, null);
        if (fragment == null || fragment.host == null)
            return true;
        requestCode &= 0xffff;
        if (!permissionRequests.get(index)) {
            fragment.onActivityResult(requestCode, resultCode, data);
            return true;
        }
        String[] names = data == null ? null
                : data.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = data == null ? null
                : data.getIntArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS);
        fragment.onRequestPermissionsResult(requestCode, names == null ? new String[0] : names,
                results == null ? new int[0] : results);
        return true;
    }
}
