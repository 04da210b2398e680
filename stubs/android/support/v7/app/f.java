// Stand-in for the support library's AppCompatActivity: b_() its fragment manager, a(Toolbar) sets
// the support action bar, d() its delegate, whose a() is the support ActionBar: a(boolean) home as
// up, a(float) elevation, a() and c() show.
package android.support.v7.app;

import android.support.v4.b.n;
import android.support.v7.widget.Toolbar;

public class f extends AppCompatActivity {
    public n b_() {
        return new n(getSupportFragmentManager());
    }

    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public Delegate d() {
        return new Delegate();
    }

    public class Delegate {
        public Bar a() {
            return new Bar(getSupportActionBar());
        }
    }

    public static class Bar {
        final ActionBar bar;

        Bar(ActionBar bar) {
            this.bar = bar;
        }

        public void a(boolean homeAsUp) {
            bar.setDisplayHomeAsUpEnabled(homeAsUp);
        }

        public void a(float elevation) {
            bar.setElevation(elevation);
        }

        public void a() {
            bar.show();
        }

        public void c() {
            bar.show();
        }
    }
}
