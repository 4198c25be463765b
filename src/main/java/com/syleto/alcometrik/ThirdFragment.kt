/*
 * Inflates the data-bound fragment_third layout and fetches the activity-scoped MainViewModel, the
 * same instance that the other fragments of that activity receive. The !! throws if no activity is
 * attached when the view is created.
 */
package com.syleto.alcometrik

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.syleto.alcometrik.databinding.FragmentThirdBinding

class ThirdFragment : Fragment() {

    private lateinit var viewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val binding = DataBindingUtil.inflate<FragmentThirdBinding>(inflater,
                                  R.layout.fragment_third, container, false)

        viewModel = activity?.run { ViewModelProviders.of(this).get(MainViewModel::class.java)}!!

        return binding.getRoot()
    }
}
