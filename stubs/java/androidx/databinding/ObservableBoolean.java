package androidx.databinding;

/**
 * Stand-in for androidx.databinding.ObservableBoolean (data binding is not served): a boolean holder.
 * Nothing observes it here, as no layout is bound.
 */
public class ObservableBoolean {
    private boolean value;

    public ObservableBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}
