package androidx.databinding;

/**
 * The binding adapters' component, as the data-binding compiler generates it; the layouts use no
 * binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
