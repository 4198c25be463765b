/*
 * Inflates the data-bound fragment_second layout and obtains the MainViewModel scoped to the
 * hosting activity, so it shares one instance with that activity's other fragments. It registers
 * as an item-selection listener whose callbacks are empty, so a selection has no effect.
 */
package com.syleto.alcometrik

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.syleto.alcometrik.databinding.FragmentSecondBinding

class SecondFragment : Fragment(), AdapterView.OnItemSelectedListener {

    private lateinit var viewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val binding = DataBindingUtil.inflate<FragmentSecondBinding>(inflater,
                                  R.layout.fragment_second, container, false)

        // The !! throws if no activity is attached when the view is created.
        viewModel = activity?.run { ViewModelProviders.of(this).get(MainViewModel::class.java)}!!

        return binding.getRoot()
    }
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {

    }
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
