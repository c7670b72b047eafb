// Small working replacement for the AndroidX FragmentTransaction: add (a), replace (b), addToBackStack (a)
// and both commit forms (c, a). A commit runs at once, in call order; popping reverses the operations.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private final FragmentManager manager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<Boolean> replaces = new ArrayList<>();
    private final List<List<Fragment>> replaced = new ArrayList<>();
    private boolean addToBackStack;
    String name;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction a(int containerViewId, Fragment fragment, String tag) {
        return op(containerViewId, fragment, tag, false);
    }

    public FragmentTransaction b(int containerViewId, Fragment fragment, String tag) {
        return op(containerViewId, fragment, tag, true);
    }

    public FragmentTransaction a(String name) {
        addToBackStack = true;
        this.name = name;
        return this;
    }

    /**
     * The transaction runs at once, and a second commit runs it again. AndroidX commit schedules
     * the work instead, and throws if commit was already called.
     */
    public int c() {
        return manager.execute(this, addToBackStack);
    }

    public int a() {
        return c();
    }

    private FragmentTransaction op(int containerViewId, Fragment fragment, String tag, boolean replace) {
        // Tag and container are overwritten without checks, whereas AndroidX throws when a
        // fragment's existing tag or container id would change.
        fragment.containerId = containerViewId;
        fragment.tag = tag;
        fragments.add(fragment);
        replaces.add(replace);
        replaced.add(new ArrayList<>());
        return this;
    }

    void run() {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (replaces.get(i))
                for (Fragment old : manager.inContainer(fragment.containerId)) {
                    replaced.get(i).add(old);
                    manager.remove(old);
                }
            manager.add(fragment);
        }
    }

    void reverse() {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            manager.remove(fragments.get(i));
            for (Fragment old : replaced.get(i))
                manager.add(old);
        }
    }
}
