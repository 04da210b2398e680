// Stand-in for the support library's FragmentPagerAdapter: a(int) gives the page's fragment, b()
// the page count, b(int) the page title.
package android.support.v4.b;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class r extends FragmentPagerAdapter {
    public r(n fm) {
        super(fm.manager);
    }

    public abstract i a(int position);

    public abstract int b();

    public CharSequence b(int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return b(position);
    }
}
