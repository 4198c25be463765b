// Stand-in for the class the data binding compiler generates from activity_input.xml.
package com.syleto.alcometrik.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.databinding.ViewDataBinding;
import com.syleto.alcometrik.MainViewModel;
import com.syleto.alcometrik.R;

public class ActivityInputBinding extends ViewDataBinding {
    public final FrameLayout banner;
    public final Button continuarButton;
    public final Button volverButton;
    private MainViewModel inputViewModel;

    public ActivityInputBinding(View root) {
        super(root);
        banner = root.findViewById(R.id.banner);
        continuarButton = root.findViewById(R.id.continuarButton);
        volverButton = root.findViewById(R.id.volverButton);
    }

    public MainViewModel getInputViewModel() {
        return inputViewModel;
    }

    /**
     * Only stores the model; generated bindings also rebind the layout's expressions to it.
     */
    public void setInputViewModel(MainViewModel inputViewModel) {
        this.inputViewModel = inputViewModel;
    }
}
