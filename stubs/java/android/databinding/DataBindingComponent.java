// Stand-in for the data-binding runtime's DataBindingComponent (the runtime library is not
// served). The app declares no instance binding adapters, so the component has no getters.
package android.databinding;

public interface DataBindingComponent {
}
