/*
 * Provides the shared activity base for the app's screens. onCreate builds the injector before
 * calling super, inflates the main layout, lets subclasses inject through setupInjector, and then
 * creates a navigator bound to the content frame. showFragment hands each fragment to that
 * navigator and pushes its tag onto a tag stack. getCurrentFragment reads that stack from the top.
 * Subclasses must not call showFragment before onCreate has created the navigator.
 */
package de.renmezo.seventv.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.amazon.android.Kiwi;
import com.amazon.android.activity.AmazonActivity;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.injection.ActivityInjectable;
import de.renmezo.seventv.injection.ComponentProvider;
import de.renmezo.seventv.navigation.FragmentNavigator;
import de.renmezo.seventv.navigation.LeanbackFragmentNavigator;

import java.util.Stack;

/**
 * Base class for activities.
 */
public abstract class BaseActivity extends AmazonActivity implements ActivityInjectable {

    private ActivityInjector injector;

    private FragmentNavigator navigator;

    protected Stack<String> backStack = new Stack<>();

    /**
     * Called once the injector is created, to allow custom injections.
     */
    protected void setupInjector(ActivityInjector injector) {

    }

    /**
     * Walks the tag stack from the top and pops any tag the fragment manager can no longer
     * resolve, so stale tags are discarded for good. When the stack is empty, or no tag resolves,
     * the result is null.
     */
    protected Fragment getCurrentFragment() {
        Fragment fragment = null;
        while (!backStack.empty()) {
            String tag = backStack.peek();
            fragment = getFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                break;
            } else {
                backStack.pop();
            }
        }
        return fragment;
    }

    public void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        navigator.show(fragment, tag, addToBackStack);
        backStack.add(tag);
    }

    @Override
    public ActivityInjector getInjector() {
        return this.injector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Kiwi.onCreate(this, true);
        this.injector = ComponentProvider.get(this).createInjector(new ActivityCallbacks(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupInjector(injector);
        navigator = new LeanbackFragmentNavigator(this, R.id.content_frame);
    }
}
