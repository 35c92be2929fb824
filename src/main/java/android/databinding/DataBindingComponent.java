package android.databinding;

/**
 * What the data-binding compiler generates for this app: the component through which bindings reach
 * binding adapters that are instance methods. This app's adapters are all static, so it has none.
 */
public interface DataBindingComponent {
}
