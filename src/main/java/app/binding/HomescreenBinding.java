/*
 * Binds the drawer-based home screen, gathering its app bar, buttons, navigation views, title text
 * and ViewPager2 into typed final fields. inflate builds the tree and delegates to bind. bind
 * verifies seven children in a fixed order and also records the root DrawerLayout itself, so
 * rootView and drawerLayout refer to the same object. Any absent child stops the binding with a
 * NullPointerException naming that child's id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class HomescreenBinding {
  /**
   * Same instance as drawerLayout; kept private and returned by getRoot.
   */
  private final DrawerLayout rootView;

  public final AppBarLayout appBarLayout;

  public final ImageView btnClose;

  /**
   * Not looked up: bind assigns the root view here, so anything done through this field acts on
   * the root.
   */
  public final DrawerLayout drawerLayout;

  public final NavigationView navigation;

  public final ImageView navigationIV;

  public final BottomNavigationView navigationView;

  public final TextView tvTitle;

  public final ViewPager2 viewpager;

  private HomescreenBinding(DrawerLayout rootView, AppBarLayout appBarLayout,
      ImageView btnClose, DrawerLayout drawerLayout,
      NavigationView navigation, ImageView navigationIV,
      BottomNavigationView navigationView, TextView tvTitle,
      ViewPager2 viewpager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnClose = btnClose;
    this.drawerLayout = drawerLayout;
    this.navigation = navigation;
    this.navigationIV = navigationIV;
    this.navigationView = navigationView;
    this.tvTitle = tvTitle;
    this.viewpager = viewpager;
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent and no attaching, so no parent generates layout parameters
   * for the inflated root.
   */
  public static HomescreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomescreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the manual addView below keeps bind working on the
    // inflated DrawerLayout rather than on parent. A true attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.homescreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomescreenBinding bind(View rootView) {
    int id;
    // At each break id holds the failing lookup's id; the drawer step sets no id because a cast
    // cannot return null.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewFinder.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // A cast rather than a lookup, so a root that is not a DrawerLayout throws
      // ClassCastException here, before navigation and the remaining children are checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.navigation;
      NavigationView navigation = (NavigationView) ViewFinder.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.navigationIV;
      ImageView navigationIV = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (navigationIV == null) {
        break missingId;
      }

      id = R.id.navigationView;
      BottomNavigationView navigationView = (BottomNavigationView) ViewFinder.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = (ViewPager2) ViewFinder.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // rootView is passed twice: once as the private root and once, already cast, as
      // drawerLayout.
      return new HomescreenBinding((DrawerLayout) rootView, appBarLayout, btnClose, drawerLayout,
          navigation, navigationIV, navigationView, tvTitle, viewpager);
    }
    // Resolves the saved numeric id into its resource name; for example, if only the viewpager is
    // absent, the message names the viewpager's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
