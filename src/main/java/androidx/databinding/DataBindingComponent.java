// Stands in for the interface that the data-binding compiler generates; no binding adapter here needs an instance.
package androidx.databinding;

public interface DataBindingComponent {
}
