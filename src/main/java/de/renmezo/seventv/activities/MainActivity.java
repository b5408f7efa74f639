/*
 * Hosts the app's fragments and routes intents and keys to them. On a fresh start it shows the
 * home grid and then handles the launching intent. Later intents either quit, act as a back press,
 * reload the current fragment, or are handled like the launch intent. Search intents and deep
 * links with the app's own scheme reset to home and then push a search, show-details or clip
 * fragment. Key events go first to an optional KeyEventHandler, and selected media keys to an
 * optional keyListener, before the default handling.
 */
package de.renmezo.seventv.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.amazon.android.Kiwi;
import com.bumptech.glide.Glide;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.analytics.AnalyticsService;
import de.renmezo.seventv.brand.BrandUtils;
import de.renmezo.seventv.loader.AsyncLoader;
import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.fragments.AppUpdateFragment;
import de.renmezo.seventv.fragments.DetailsCallbacks;
import de.renmezo.seventv.fragments.HomeFragment;
import de.renmezo.seventv.fragments.SearchFragment;
import de.renmezo.seventv.fragments.TvShowDetailsFragment;
import de.renmezo.seventv.fragments.VodFragment;

import javax.inject.Inject;

public final class MainActivity extends BaseActivity {

  @Inject
  AnalyticsService analyticsService;

  private KeyEventHandler keyEventHandler;
  private boolean useTvLayout = true;
  private boolean introShown = false;
  View.OnKeyListener keyListener = null;

  @Override
  protected void setupInjector(ActivityInjector injector) {
    injector.inject(this);
  }

  public void setKeyEventHandler(KeyEventHandler keyEventHandler) {
    this.keyEventHandler = keyEventHandler;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // The handler gets the event first; super only runs when it was not consumed.
    return keyEventHandler != null
            ? keyEventHandler.onKeyEvent(event) || super.dispatchKeyEvent(event)
            : super.dispatchKeyEvent(event);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Kiwi.onCreate(this, true);

    setTheme(R.style.Theme_P7S1_Leanback);

    super.onCreate(savedInstanceState);

    if (!useTvLayout) {
      showIntroFragment();
    } else if (savedInstanceState == null) {
      showFragment(
              HomeFragment.newInstance(
                getResources().getInteger(R.integer.card_width),
                getResources().getInteger(R.integer.card_height)),
              HomeFragment.class.getSimpleName(), false);
      handleIntent(getIntent());
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    // On key down only the seek keys are offered to the listener. If the listener declines, the
    // activity's default key handling still runs.
    if (keyListener != null && (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)) {
      if (keyListener.onKey(null, keyCode, event)) {
        handled = true;
      } else {
        handled = super.onKeyDown(keyCode, event);
      }
    } else {
      handled = super.onKeyDown(keyCode, event);
    }

    return handled;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean handled = false;
    // Transport keys are offered to the listener on key up instead of key down, so each press
    // reaches it when the key is released.
    if (keyListener != null &&
            (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
            keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
            keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
            keyCode == KeyEvent.KEYCODE_MEDIA_NEXT ||
            keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS ||
             keyCode == KeyEvent.KEYCODE_MEDIA_STOP)) {
      if (keyListener.onKey(null, keyCode, event)) {
        handled = true;
      } else {
        handled = super.onKeyUp(keyCode, event);
      }
    } else {
      handled = super.onKeyUp(keyCode, event);
    }

    return handled;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Each action is compared with the literal on the left, so an intent with a null action falls
    // through to handleIntent.
    if ("quitApp".equals(intent.getAction())) {
      finish();
      System.exit(0);
    } else if ("stopPlayback".equals(intent.getAction())) {
      onBackPressed();
    } else if ("retry".equals(intent.getAction())) {
      refreshFragment();
    } else {
      handleIntent(intent);
    }
  }

  @Override
  public boolean onSearchRequested() {
    showFragment(
        SearchFragment.newInstance(
            true,
            true,
            getResources().getInteger(R.integer.card_width),
            getResources().getInteger(R.integer.card_height)),
        SearchFragment.class.getSimpleName(),
        true);
    return true;
  }

  /**
   * Returns true for a search intent or an own-scheme view intent, even when the deep link type is
   * neither tvshow nor vod. Both callers ignore the return value.
   */
  private boolean handleIntent(Intent intent) {
    boolean handled = true;
    if (intent != null) {
      if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
        // Home is rebuilt first, so the search fragment is pushed on top of a fresh home screen.
        showHome();
        onSearchRequested();
      } else if (Intent.ACTION_VIEW.equals(intent.getAction()) &&
          intent.getData() != null &&
          BrandUtils.getAppScheme(ChannelNames.getChannelName()).equals(intent.getData().getScheme())) {
        showHome();
        // Example: a link with the app's scheme and query type=tvshow&showId=42 opens details for
        // show 42. If showId is missing, getQueryParameter yields null and that null is passed to
        // the fragment.
        Uri data = intent.getData();
        if ("tvshow".equals(data.getQueryParameter("type"))) {
          showFragment(
              TvShowDetailsFragment.newInstance(
                  data.getQueryParameter("showId"),
                  getResources().getInteger(R.integer.card_width),
                  getResources().getInteger(R.integer.card_height)),
              TvShowDetailsFragment.class.getSimpleName(),
              true);
        } else if ("vod".equals(data.getQueryParameter("type"))) {
          showFragment(
              VodFragment.newInstance(
                  data.getQueryParameter("clipId"),
                  getResources().getBoolean(R.bool.debug)),
              VodFragment.class.getSimpleName(),
              true);
        }
      } else if ("restartActivity".equals(intent.getAction())) {
        // The activity is reset to home, but the intent is still reported as unhandled.
        showHome();
        handled = false;
      } else {
        handled = false;
      }
    } else {
      handled = false;
    }
    return handled;
  }

  /**
   * Immediately pops every entry on the fragment manager's back stack, so the new home fragment
   * replaces whatever was shown.
   */
  private void showHome() {
    getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    showFragment(
            HomeFragment.newInstance(
                    getResources().getInteger(R.integer.card_width),
                    getResources().getInteger(R.integer.card_height)),
            HomeFragment.class.getSimpleName(), false);
    // This also drops the home tag that showFragment just pushed. getCurrentFragment then returns
    // null, and a retry does nothing, until another fragment is shown.
    backStack.clear();
  }

  private void refreshContent() {
    AsyncLoader.load(this,
        false,
        ContentTaskFactory.create(analyticsService));
  }

  /**
   * Only fragments implementing DetailsCallbacks are reloaded. For any other fragment, or an empty
   * tag stack, a retry intent has no effect.
   */
  private void refreshFragment() {
    Fragment fragment = getCurrentFragment();
    if (fragment instanceof DetailsCallbacks) {
      ((DetailsCallbacks) fragment).reload();
    }
  }

  /**
   * The introShown flag keeps the intro fragment from being added more than once during this
   * activity's lifetime.
   */
  private void showIntroFragment() {
    if (!introShown) {
      introShown = true;
      showFragment(
          new AppUpdateFragment(),
          AppUpdateFragment.class.getSimpleName(),
          false);
    }
  }

  @Override
  protected void onStart() {
    Kiwi.onStart(this);
    // Content is reloaded on every start, not only on creation, so returning to the app refreshes
    // it.
    refreshContent();
  	super.onStart();
    Glide.with(this).resumeRequests();
  }

  @Override
  protected void onStop() {
    Kiwi.onStop(this);
    super.onStop();
    Glide.with(this).pauseRequests();
  }

  /**
   * Set through setKeyEventHandler. Returning true consumes the event and skips the activity's own
   * dispatch.
   */
  public interface KeyEventHandler {
    boolean onKeyEvent(KeyEvent event);
  }
}
