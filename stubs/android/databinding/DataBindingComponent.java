// Stand-in for android.databinding.DataBindingComponent (data-binding runtime).
package android.databinding;

public interface DataBindingComponent {
}
