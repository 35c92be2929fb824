package android.databinding.generated.callback;

import android.view.View;

/**
 * What the data-binding compiler generates for this app: a click listener that hands the click on
 * to its binding with the id of the view's click expression.
 */
public final class OnClickListener implements View.OnClickListener {
    /**
     * One instance is made per click expression of a binding, and sourceId tells them apart.
     */
    private final Listener listener;
    private final int sourceId;

    public OnClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        // The binding runs the expression for this sourceId on the view that was clicked.
        listener._internalCallbackOnClick(sourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
