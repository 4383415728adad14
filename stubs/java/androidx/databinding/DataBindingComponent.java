// Stand-in for the data binding runtime (not served by the registry): the binding component type.
package androidx.databinding;

public interface DataBindingComponent {
}
