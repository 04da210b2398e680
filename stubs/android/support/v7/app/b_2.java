// Stand-in for the support library's AppCompatActivity under a second name: the same as f.
package android.support.v7.app;

public class b_2 extends f {
}
