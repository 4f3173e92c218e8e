package androidx.databinding;

/**
 * The component that the data-binding runtime hands to every binding. It is normally generated
 * with the getters of the app's instance binding adapters; this app has none, so it is empty.
 */
public interface DataBindingComponent {
}
