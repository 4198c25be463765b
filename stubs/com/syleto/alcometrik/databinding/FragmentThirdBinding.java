// Stand-in for the class the data binding compiler generates from fragment_third.xml.
package com.syleto.alcometrik.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

public class FragmentThirdBinding extends ViewDataBinding {
    public FragmentThirdBinding(View root) {
        super(root);
    }
}
