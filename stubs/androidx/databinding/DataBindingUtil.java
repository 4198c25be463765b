// Stand-in for the data binding runtime, which no registry here serves: it inflates a layout and
// hands back the binding class that the data binding compiler would have generated for it.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.syleto.alcometrik.R;
import com.syleto.alcometrik.databinding.ActivityInputBinding;
import com.syleto.alcometrik.databinding.FragmentFirstBinding;
import com.syleto.alcometrik.databinding.FragmentSecondBinding;
import com.syleto.alcometrik.databinding.FragmentThirdBinding;

public class DataBindingUtil {

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(0), layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root, layoutId);
    }

    /**
     * Knows only these four layouts and throws for any other, while the library finds bindings
     * through generated mappers.
     */
    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        if (layoutId == R.layout.activity_input) return (T) new ActivityInputBinding(root);
        if (layoutId == R.layout.fragment_first) return (T) new FragmentFirstBinding(root);
        if (layoutId == R.layout.fragment_second) return (T) new FragmentSecondBinding(root);
        if (layoutId == R.layout.fragment_third) return (T) new FragmentThirdBinding(root);
        throw new IllegalArgumentException("No binding for layout " + layoutId);
    }
}
